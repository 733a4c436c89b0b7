package server.level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import server.utils.Point;

/**
 * A goal cell, named by a small letter, for a box of that letter.
 */
public class Goal {

	/**
	 * Both backgrounds are light enough for a black label, e.g. goalCol sums to 255 + 230 + 128 =
	 * 613 and metCol to 128 + 217 + 128 = 473, both at least 384.
	 */
	private static final Color goalCol = new Color(1f, 0.9f, 0.5f);
	private static final Color metCol = new Color(0.5f, 0.85f, 0.5f);

	final char letter;
	private final Point position;

	Goal(char letter, Point position) {
		this.letter = letter;
		this.position = position;
	}

	/**
	 * @return whether one of items stands on the goal
	 */
	public boolean isMet(Collection<Item> items) {
		// Any box of the goal's letter counts; which one does not matter.
		for (Item item : items) {
			if (item.getPosition().equals(position))
				return true;
		}
		return false;
	}

	/**
	 * Marks the goal's cell with its letter, in another colour when one of items stands on it.
	 */
	public void draw(Graphics2D g2, float scale, Collection<Item> items) {
		Color background = isMet(items) ? metCol : goalCol;
		g2.setColor(background);
		g2.fill(new Rectangle2D.Float(position.getX() * scale, position.getY() * scale, scale, scale));
		GridEntity.drawLabel(g2, letter, background, position.getX(), position.getY(), scale);
	}

	public String toString() {
		return String.valueOf(letter);
	}
}
