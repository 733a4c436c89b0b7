package server.level;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.RectangularShape;

import server.utils.Point;

/**
 * What a cell of the level holds: a wall, an agent, a box or nothing.
 */
public abstract class GridEntity {

	/**
	 * @return whether nothing may enter the cell that holds this
	 */
	public abstract boolean isBlocking();

	/**
	 * @return whether the agent may push or pull this
	 */
	public boolean isMovable(Agent agent) {
		// Item overrides this; Wall, Empty and Agent keep false.
		return false;
	}

	/**
	 * Called by Level.setEntity when this is put at position.
	 */
	void setPosition(Point position) {}

	/**
	 * Draws this as the content of the cell at column x, row y.
	 * 
	 * @param scale
	 *            the size of a cell in pixels
	 * @param frametp
	 *            the fraction of the last joint action's move to show, 1 for all of it
	 */
	public abstract void draw(Graphics2D g2, int y, int x, float scale, float frametp);

	/**
	 * Fills shape in color over the cell whose top left corner is at (x, y), in cells, leaving a
	 * margin, and writes label on it.
	 */
	static void drawBody(Graphics2D g2, RectangularShape shape, Color color, char label, float x, float y, float scale) {
		// A margin of 0.1 cell on each side: at scale 20, the cell at x 2 is filled from pixel 42
		// to 58.
		shape.setFrame((x + 0.1f) * scale, (y + 0.1f) * scale, 0.8f * scale, 0.8f * scale);
		g2.setColor(color);
		g2.fill(shape);
		drawLabel(g2, label, color, x, y, scale);
	}

	/**
	 * Writes label centred on the cell whose top left corner is at (x, y), in cells, in black or
	 * white, whichever stands out on background.
	 */
	static void drawLabel(Graphics2D g2, char label, Color background, float x, float y, float scale) {
		String text = String.valueOf(label);
		// A channel sum below 384, about half of 3 × 255, means a dark background and a white
		// label.
		g2.setColor(background.getRed() + background.getGreen() + background.getBlue() < 384 ? Color.WHITE : Color.BLACK);
		g2.setFont(g2.getFont().deriveFont(scale / 2));
		FontMetrics metrics = g2.getFontMetrics();
		// Centred across by the text's width; the baseline sits half of ascent minus descent below
		// the cell's middle.
		g2.drawString(text, x * scale + (scale - metrics.stringWidth(text)) / 2,
				y * scale + (scale + metrics.getAscent() - metrics.getDescent()) / 2);
	}
}
