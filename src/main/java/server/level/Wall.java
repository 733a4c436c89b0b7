/*
 * One shared wall cell that blocks every move and fills its whole cell in dark grey.
 */
package server.level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A wall cell.
 */
public class Wall extends GridEntity {

	/**
	 * Level.getEntity also returns this for points outside the grid, and its reachability search
	 * stops here.
	 */
	public static final Wall INSTANCE = new Wall();

	private static final Color wallCol = new Color(0.25f, 0.25f, 0.25f);

	private Wall() {}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public void draw(Graphics2D g2, int y, int x, float scale, float frametp) {
		g2.setColor(wallCol);
		g2.fill(new Rectangle2D.Float(x * scale, y * scale, scale, scale));
	}

	public String toString() {
		return "+";
	}
}
