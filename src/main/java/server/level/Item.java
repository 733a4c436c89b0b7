package server.level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import server.utils.Point;

/**
 * A box, named by a capital letter, that agents of its colour push and pull.
 */
public class Item extends GridEntity {

	final char letter;
	private final Color color;
	private Point position;

	/** Where the box stood before the last joint action moved it, or null */
	private Point previousPosition;

	Item(char letter, Color color) {
		this.letter = letter;
		this.color = color;
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public boolean isMovable(Agent agent) {
		// Colours come from Level, which makes unnamed ones blue, so an agent and a box that no
		// colour line names can move each other.
		return color.equals(agent.getColor());
	}

	@Override
	void setPosition(Point position) {
		this.position = position;
	}

	public Point getPosition() {
		return position;
	}

	public void setPreviousPosition(Point previousPosition) {
		this.previousPosition = previousPosition;
	}

	@Override
	public void draw(Graphics2D g2, int y, int x, float scale, float frametp) {
		// With no move this joint action the box is drawn still at its cell; otherwise it slides
		// like an agent.
		Point from = previousPosition == null ? position : previousPosition;
		drawBody(g2, new Rectangle2D.Float(), color, letter, from.getX() + (x - from.getX()) * frametp,
				from.getY() + (y - from.getY()) * frametp, scale);
	}

	public String toString() {
		return String.valueOf(letter);
	}
}
