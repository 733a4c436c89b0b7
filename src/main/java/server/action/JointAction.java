package server.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.level.Agent;

public class JointAction {

	private List<Action> actions = new ArrayList<Action>();

	public void addAction(Action action) {

		
		actions.add(action);
	}
	
	public int actionCount()
	{
		return this.actions.size();
	}

	/**
	 * Shuffles the stored list in place on every call, so two calls can return different orders.
	 */
	public List<Action> getActions()
	{
		// Shuffle the moves. If agent moves could collide, this shuffles the order in which they are processed.
		Collections.shuffle(this.actions);
		
		return actions;
	}

	/**
	 * Returns the first action for the agent, or null if it has none.
	 */
	public Action ofAgent(Agent agent)
	{
		for (Action action : this.actions) {
			if (action.agent.equals(agent))
				return action;
		}

		return null;
	}

	public String toString() {
		return "" + actions;
	}
}
