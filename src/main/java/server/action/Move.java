/*
 * Applies one agent step in one direction. The target cell must not block and must not be reported
 * by environment.oldPositionUsed. Only then is the agent moved on the grid, with its percept set
 * to true; otherwise the percept is false and the grid stays as it was.
 */
package server.action;

import server.level.Agent;
import server.level.Empty;
import server.level.Environment;
import server.level.GridEntity;
import server.level.Level;
import server.utils.Direction;
import server.utils.Point;

public class Move extends Action {

	public static final String identifier = "Move(";
	
	private String rep;
	private Direction dir;

	public Move(String rep, Agent agent) {
		this.rep = rep;
		this.agent = agent;
		
		// Reads the letter after "Move(", so "Move(N)" gives N.
		dir = Direction.valueOf(rep.substring(5,6));
	}

	@Override
	public void Apply(Environment environment) {
		
		Point oldPos = agent.getPosition();
		Point newPos = agent.getPosition().move(dir);
		Level level = environment.getLevel();

		GridEntity newEntity = level.getEntity(newPos);

		agent.setPercept(newEntity.isBlocking() == false && !environment.oldPositionUsed(newPos));
		
		if (agent.getPercept()) {
			agent.setCurrentAction(this);
			level.setEntity(oldPos, Empty.INSTANCE);
			level.setEntity(newPos, agent);
		} 
	}
	
	public Direction getDir()
	{
		return dir;
	}
	
	public String toString() {
		return this.rep;
	}

}
