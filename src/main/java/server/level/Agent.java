package server.level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import server.action.Action;
import server.action.Move;
import server.action.MoveBox;
import server.utils.Direction;
import server.utils.Point;

/**
 * An agent, named by a digit, that the client moves.
 */
public class Agent extends GridEntity {

	private final char name;
	private final Color color;
	private Point position;

	/** Whether the agent's last action succeeded */
	private boolean percept = true;

	/** The action that moved the agent in the last joint action, or null */
	private Action currentAction;

	/** Where the last draw put the agent, in cells, for drawFinal */
	private Graphics2D g2;
	private float drawX, drawY, scale;

	Agent(char name, Color color) {
		this.name = name;
		this.color = color;
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	void setPosition(Point position) {
		this.position = position;
	}

	public Point getPosition() {
		return position;
	}

	public Color getColor() {
		return color;
	}

	public void setPercept(boolean percept) {
		this.percept = percept;
	}

	public boolean getPercept() {
		return percept;
	}

	public void setCurrentAction(Action currentAction) {
		this.currentAction = currentAction;
	}

	@Override
	public void draw(Graphics2D g2, int y, int x, float scale, float frametp) {
		// The agent is drawn sliding from the cell it left to its cell now; with no move this
		// joint action, from equals position and it stands still.
		Point from = position;
		// A move in direction d came from the cell opposite d, e.g. Move(E) ending at (3,1) came
		// from (2,1).
		if (currentAction instanceof Move)
			from = position.move(Direction.getOpposite(((Move) currentAction).getDir()));
		else if (currentAction instanceof MoveBox)
			from = position.move(Direction.getOpposite(((MoveBox) currentAction).getAgtDir()));
		this.g2 = g2;
		this.scale = scale;
		// frametp 0 gives the old cell and 1 the new one; from x 2 to x 3 at 0.5 draws at 2.5.
		drawX = from.getX() + (x - from.getX()) * frametp;
		drawY = from.getY() + (y - from.getY()) * frametp;
		drawFinal();
	}

	/**
	 * Draws the agent again where its last draw put it, over the grid lines and the cells beside
	 * it.
	 */
	public void drawFinal() {
		// Nothing is drawn until a first draw call has supplied a Graphics2D.
		if (g2 != null)
			drawBody(g2, new Ellipse2D.Float(), color, name, drawX, drawY, scale);
	}

	public String toString() {
		return String.valueOf(name);
	}
}
