/*
 * Accepts every logger call and does nothing, for runs whose log is not kept.
 */
package server.logger;

import java.util.List;

import server.action.JointAction;
import server.level.Agent;

/**
 * A logger that logs nothing.
 */
public class NullLogger implements Logger {

	@Override
	public void logJointAction(JointAction action, List<Agent> agents) {}

	@Override
	public void end(boolean solved) {}
}
