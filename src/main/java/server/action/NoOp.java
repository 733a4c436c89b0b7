/*
 * Represents an agent that does nothing; Apply changes neither the grid nor the agent's percept.
 */
package server.action;

import server.level.Agent;
import server.level.Environment;

public class NoOp extends Action {

	public static final String identifier = "NoOp";
	
	public NoOp(String current, Agent agent) {
		this.agent = agent;
	}

	@Override
	public void Apply(Environment environment) {}
	
	public String toString() {
		return "NoOp";
	}

}
