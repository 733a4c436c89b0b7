package server.level;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.ControllerProcess;
import server.action.Action;
import server.action.JointAction;
import server.logger.Logger;
import server.utils.Point;

/**
 * The state of a run: the level, its agents, boxes and goals, and the client that plays it.
 */
public class Environment {

	private final ControllerProcess process;
	private final Logger logger;
	private final Level level;

	/** The agents in the order of their digits */
	private final List<Agent> agents;

	/** The goals and the boxes, both keyed by the box letter */
	private final Map<Character, Set<Goal>> goals = new HashMap<Character, Set<Goal>>();
	private final Map<Character, List<Item>> items = new HashMap<Character, List<Item>>();

	/** The cells that agents have stood on */
	private final Set<Point> visited = new HashSet<Point>();

	/** The cells held by agents and boxes when the current joint action began */
	private final Set<Point> held = new HashSet<Point>();

	private int numActions;

	public Environment(File file, ControllerProcess process, Logger logger) throws IOException {
		this(file, process, logger, false);
	}

	/**
	 * Reads the level file and sends it to the client: its type (the first four letters of the
	 * file name) first when sendLevelType is set, then its lines and an empty line.
	 */
	public Environment(File file, ControllerProcess process, Logger logger, boolean sendLevelType)
			throws IOException {
		this.process = process;
		this.logger = logger;

		List<String> lines = Files.readAllLines(file.toPath());
		level = new Level(lines);
		agents = level.agents;
		// Sorts the level's own list in place by digit, so percepts and logs follow digit order,
		// not grid order.
		agents.sort(Comparator.comparing(Agent::toString));
		for (Goal goal : level.goals.values()) {
			// Goals use small letters and boxes capitals, so the key is upper-cased to match a
			// goal with its boxes.
			goals.computeIfAbsent(Character.toUpperCase(goal.letter), k -> new HashSet<Goal>()).add(goal);
		}
		for (Item item : level.items) {
			items.computeIfAbsent(item.letter, k -> new ArrayList<Item>()).add(item);
		}
		for (Agent agent : agents) {
			visited.add(agent.getPosition());
		}

		PrintStream out = process.getOutbound();
		if (sendLevelType)
			out.println(file.getName().substring(0, 4));
		for (String line : lines) {
			out.println(line);
		}
		out.println();
		out.flush();
	}

	/**
	 * Reads one joint action from the client, applies it, logs it and sends the percepts.
	 */
	public void update() throws IOException {
		JointAction jointAction = process.getJointAction(this);

		// held is a snapshot from before any action applies, so an agent cannot enter a cell that
		// another agent or box leaves in the same joint action.
		held.clear();
		for (Agent agent : agents) {
			// Reset each step: an agent without an action keeps percept true, and last step's
			// moves are not animated again.
			agent.setPercept(true);
			agent.setCurrentAction(null);
			held.add(agent.getPosition());
		}
		for (Item item : level.items) {
			item.setPreviousPosition(null);
			held.add(item.getPosition());
		}

		for (Action action : jointAction.getActions()) {
			action.Apply(this);
		}
		numActions++;

		// Added after the actions, so visited holds the start cells and every cell an agent ended
		// a step on.
		for (Agent agent : agents) {
			visited.add(agent.getPosition());
		}
		logger.logJointAction(jointAction, agents);
		process.sendPercepts(agents);
	}

	/**
	 * @return whether every goal has a box of its letter on it
	 */
	public boolean isSolved() {
		// A level without goals counts as solved.
		for (Map.Entry<Character, Set<Goal>> goalset : goals.entrySet()) {
			for (Goal goal : goalset.getValue()) {
				if (!goal.isMet(getItems(goalset.getKey())))
					return false;
			}
		}
		return true;
	}

	/**
	 * @return whether an agent or a box held p when the current joint action began
	 */
	public boolean oldPositionUsed(Point p) {
		return held.contains(p);
	}

	public Level getLevel() {
		return level;
	}

	public List<Agent> getAgents() {
		return agents;
	}

	public int getNumActions() {
		return numActions;
	}

	public Map<Character, Set<Goal>> getGoals() {
		return goals;
	}

	/**
	 * @return the boxes of the letter
	 */
	public List<Item> getItems(Character letter) {
		// A letter without boxes gets an empty list, so its goals are never met.
		return items.getOrDefault(letter, new ArrayList<Item>());
	}

	public Set<Point> getVisited() {
		return visited;
	}

	public boolean isGoalAt(Point p) {
		return level.goals.containsKey(p);
	}
}
