package server.logger;

import java.util.List;

import server.action.JointAction;
import server.level.Agent;

/**
 * Records a run: each joint action that Environment applies, then whether the level was solved.
 */
public interface Logger {

	/**
	 * Logs a joint action in agent order, as the client sent it.
	 */
	void logJointAction(JointAction action, List<Agent> agents);

	/**
	 * Ends the log.
	 * 
	 * @param solved
	 *            whether the level was solved
	 */
	void end(boolean solved);
}
