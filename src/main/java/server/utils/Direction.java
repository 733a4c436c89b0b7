package server.utils;

/**
 * The four directions of the grid, named by the letters that the client's actions use. y grows
 * southwards.
 */
public enum Direction {
	N(0, -1), E(1, 0), S(0, 1), W(-1, 0);

	final int dx, dy;

	private Direction(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * @return the direction that points the other way, e.g. S for N
	 */
	public static Direction getOpposite(Direction direction) {
		// This relies on the N, E, S, W order: E at 1 gives (1 + 2) % 4 = 3, which is W.
		return values()[(direction.ordinal() + 2) % 4];
	}
}
