package server.utils;

/**
 * An immutable cell position: x is the column, y the row.
 */
public class Point {
	private final int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * @return the neighbouring point in the given direction
	 */
	public Point move(Direction direction) {
		return new Point(x + direction.dx, y + direction.dy);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
	}

	@Override
	public int hashCode() {
		// Equal points hash alike, as HashSet and HashMap keys need; (1,0) and (0,31) also share a
		// hash, and equals tells them apart.
		return 31 * x + y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
