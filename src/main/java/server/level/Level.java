package server.level;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.utils.Direction;
import server.utils.Point;

/**
 * The grid of a level: what each cell holds, and where the goals are.
 */
public class Level {

	/** The rows of the grid, each as long as its line in the level file */
	private final GridEntity[][] grid;
	private int width;
	private final Set<Point> reachables = new HashSet<Point>();

	final List<Agent> agents = new ArrayList<Agent>();
	final List<Item> items = new ArrayList<Item>();
	final Map<Point, Goal> goals = new HashMap<Point, Goal>();

	/**
	 * Reads a level from the lines of its file: the colour lines, e.g. "red: 0, A", then the rows.
	 * Agents and boxes that no colour line names are blue.
	 */
	Level(List<String> lines) throws IOException {
		Map<Character, Color> colors = new HashMap<Character, Color>();
		int first = 0;
		// Colour lines are the leading lines with a colon; the first line without one starts the
		// grid, and a later line with a colon is read as a row.
		for (; first < lines.size() && lines.get(first).contains(":"); first++) {
			String[] colorLine = lines.get(first).split(":");
			Color color;
			try {
				// The name is looked up as a static field of Color, e.g. "red" gives Color.red;
				// any other name fails the read.
				color = (Color) Color.class.getField(colorLine[0].trim()).get(null);
			} catch (ReflectiveOperationException e) {
				throw new IOException("Unknown colour: " + colorLine[0]);
			}
			for (String name : colorLine[1].split(",")) {
				// Only the first character of each name counts; a name listed twice takes the
				// later colour.
				colors.put(name.trim().charAt(0), color);
			}
		}

		grid = new GridEntity[lines.size() - first][];
		for (int y = 0; y < grid.length; y++) {
			String row = lines.get(first + y);
			// Rows keep their own lengths, so the grid may be ragged; getEntity checks each row's
			// length.
			grid[y] = new GridEntity[row.length()];
			width = Math.max(width, row.length());
			for (int x = 0; x < row.length(); x++) {
				char c = row.charAt(x);
				Color color = colors.getOrDefault(c, Color.BLUE);
				Point p = new Point(x, y);
				GridEntity entity = Empty.INSTANCE;
				if (c == '+') {
					entity = Wall.INSTANCE;
				} else if ('0' <= c && c <= '9') {
					Agent agent = new Agent(c, color);
					agents.add(agent);
					entity = agent;
				} else if ('A' <= c && c <= 'Z') {
					Item item = new Item(c, color);
					items.add(item);
					entity = item;
				} else if ('a' <= c && c <= 'z') {
					// A goal cell holds nothing else: the goal goes into goals and the cell stays
					// Empty.
					goals.put(p, new Goal(c, p));
				} else if (c != ' ') {
					throw new IOException("Invalid character '" + c + "' in the level at " + p);
				}
				setEntity(p, entity);
			}
		}

		// Every cell that is not a wall and joins an agent's start cell is reachable.
		Deque<Point> todo = new ArrayDeque<Point>();
		for (Agent agent : agents) {
			todo.add(agent.getPosition());
		}
		while (!todo.isEmpty()) {
			Point p = todo.pop();
			// Walls, and every point outside the grid, stop the search; add returning false skips
			// cells already reached. With no agents nothing is reachable.
			if (getEntity(p) == Wall.INSTANCE || !reachables.add(p))
				continue;
			for (Direction d : Direction.values()) {
				todo.add(p.move(d));
			}
		}
	}

	/**
	 * @return what p holds; a wall where p lies outside the grid
	 */
	public GridEntity getEntity(Point p) {
		if (p.getY() < 0 || p.getY() >= grid.length || p.getX() < 0 || p.getX() >= grid[p.getY()].length)
			return Wall.INSTANCE;
		return grid[p.getY()][p.getX()];
	}

	/**
	 * Puts entity at p; an agent or a box moved there learns its new position.
	 */
	public void setEntity(Point p, GridEntity entity) {
		// There is no bounds check here, so p must lie inside its row.
		grid[p.getY()][p.getX()] = entity;
		entity.setPosition(p);
	}

	/**
	 * @return the length of the longest row
	 */
	public int getWidth() {
		return width;
	}

	public int getGridRowCount() {
		return grid.length;
	}

	public GridEntity[] getGridRow(int y) {
		return grid[y];
	}

	/**
	 * @return the cells that the agents can reach from their start cells through cells that are
	 *         not walls
	 */
	public Set<Point> getReachables() {
		return reachables;
	}

	/**
	 * @return the grid in the level file's characters, a goal shown where its cell is free
	 */
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < grid.length; y++) {
			for (int x = 0; x < grid[y].length; x++) {
				Goal goal = goals.get(new Point(x, y));
				// Goals print only on free cells; a box or agent on a goal hides its letter.
				s.append(grid[y][x] == Empty.INSTANCE && goal != null ? goal : grid[y][x]);
			}
			s.append('\n');
		}
		return s.toString();
	}
}
