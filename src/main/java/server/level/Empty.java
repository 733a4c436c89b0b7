/*
 * One shared free cell that blocks nothing and draws nothing.
 */
package server.level;

import java.awt.Graphics2D;

/**
 * A free cell.
 */
public class Empty extends GridEntity {

	/**
	 * Level.toString finds free cells by identity with this instance.
	 */
	public static final Empty INSTANCE = new Empty();

	private Empty() {}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public void draw(Graphics2D g2, int y, int x, float scale, float frametp) {}

	public String toString() {
		return " ";
	}
}
