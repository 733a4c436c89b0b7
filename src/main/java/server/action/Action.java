package server.action;

import server.level.Agent;
import server.level.Environment;

/**
 * One agent's step within a joint action. Subclasses set agent in their constructors, and Apply
 * changes the level.
 */
public abstract class Action {
	protected Agent agent;
	
	
	/**
	 * Applies the action to the environment
	 * 
	 * @param environment
	 *            The environment to apply the action to
	 */
	public abstract void Apply(Environment environment);
	
	/**
	 * A string representation of the move
	 * 
	 * @return A string representing the move
	 */
	public abstract String toString();

	/**
	 * @return the agent
	 */
	public Agent getAgent() {
		return agent;
	}


}
