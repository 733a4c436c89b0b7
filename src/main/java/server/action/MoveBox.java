/*
 * Checks and applies one push or pull, in which an agent moves one cell while an adjacent Item
 * also moves one cell. The grid changes only when every check passes, and the agent's percept
 * records whether the action succeeded.
 */
package server.action;

import server.level.Agent;
import server.level.Empty;
import server.level.Environment;
import server.level.GridEntity;
import server.level.Item;
import server.level.Level;
import server.utils.Direction;
import server.utils.Point;
import server.utils.Utils;

public class MoveBox extends Action {
	
	public static final String identifier = "MoveBox(";

	private String rep;
	/**
	 * agtDir is where the agent steps, itemDir is where the item sits relative to the agent, and
	 * moveDir is where the item steps.
	 */
	private Direction agtDir, itemDir, moveDir;
	
	public MoveBox(String rep, Agent agent) {
		this.rep = rep;
		// Reads the letters at positions 8, 10 and 12, so "MoveBox(N,E,S)" gives N, E and S.
		agtDir = Direction.valueOf(rep.substring(8, 9));
		itemDir = Direction.valueOf(rep.substring(10, 11));
		moveDir = Direction.valueOf(rep.substring(12, 13));
		this.agent = agent;
	}
	
	public MoveBox(String rep, Agent agent, Direction agtDir, Direction second) {
		this.rep = rep;
		this.agent = agent;
		// In a push the item sits where the agent steps, so "Push(E,S)" places the box east of the
		// agent and moves it south.
		if (rep.startsWith("Push")) {
			this.agtDir = agtDir;
			this.itemDir = agtDir;
			this.moveDir = second;
		} else {
			// In a pull the item moves by getOpposite of its own direction, so for "Pull(W,E)" the
			// box east of the agent is moved toward the agent's old cell; Apply checks that it
			// lands exactly there.
			this.agtDir = agtDir;
			this.itemDir = second;
			this.moveDir = Direction.getOpposite(second);
		}
	}	
	
	public Direction getAgtDir()
	{
		return this.agtDir;
	}

	public Direction getItemDir()
	{
		return this.itemDir;
	}

	public Direction getMoveDir()
	{
		return this.moveDir;
	}
	
	@Override
	public void Apply(Environment environment) {
		
		Point oldAgtPos = agent.getPosition();
		Point newAgtPos = agent.getPosition().move(agtDir);
		Point oldItemPos = agent.getPosition().move(itemDir);
		Point newItemPos = oldItemPos.move(moveDir);
		
		Level level = environment.getLevel();
		
		Utils.printDebug("Relevant movepoints for agent/item "+this.agent+": current="+oldAgtPos+", new="+newAgtPos+", icurrent="+oldItemPos+", inew="+newItemPos);

		GridEntity objectToMove = level.getEntity(oldItemPos);
		GridEntity agtEntityNew = level.getEntity(newAgtPos);
		GridEntity itemEntityNew = level.getEntity(newItemPos);

		// Every check runs even after one has failed, so each reason is logged, and any single
		// failure makes the move invalid.
		boolean validMove = true;
		if (!(objectToMove  instanceof Item))
		{ 
		    validMove = false;
		    Utils.printDebug ("Agent " + agent + " is not adjacent to item in direction " + itemDir);
		} else {
	        // A push is recognised when the agent's new cell is the item's old cell; the agent's
	        // target needs no check because the item leaves it.
	        if (newAgtPos.equals(oldItemPos)) {
	            // We are pushing
	            if (!objectToMove.isMovable(agent)) {
	                Utils.printDebug("Agent " + agent + " and item color do not match");
	                validMove = false;
	            }
	            if (itemEntityNew.isBlocking()) {
	                Utils.printDebug("Agent " + agent + " cannot push item towards " + moveDir);
	                validMove = false;
	            }
	            // The item's target must also not be reported by oldPositionUsed, the same test
	            // that Move applies to an agent's target.
	            if (environment.oldPositionUsed(newItemPos)) {
	                Utils.printDebug("Agent " + agent + "'s moved item has a concurrency overlap with position " + newItemPos);
	                validMove = false;
	            }
	        } else if (newItemPos.equals(oldAgtPos)) {
	            // We are pulling
	            if (!objectToMove.isMovable(agent)) {
	                Utils.printDebug("Agent " + agent + " and item color do not match");
	                validMove = false;
	            }
	            // In a pull the item lands on the cell the agent leaves, so only the agent's new
	            // cell needs a blocking check.
	            if (agtEntityNew.isBlocking()) {
	                Utils.printDebug("No room for agent " + agent + " to move " + agtDir);
	                validMove = false;
	            }
	            if (environment.oldPositionUsed(newAgtPos)) {
	                Utils.printDebug("Agent " + agent + " has a concurrency overlap with position " + newAgtPos);
	                validMove = false;
	            }
	        } else {
	            // We have an illegal move
				validMove = false;
	            // Reached when agtDir and itemDir form neither a push nor a pull.
	            Utils.printDebug("Not a legitimate push or a pull");
	        }
		} 
		
		agent.setPercept(validMove);
			
	    if (validMove) {
            agent.setCurrentAction(this);
	    	// Remember the items previous position
			Item itm = (Item) objectToMove;
            itm.setPreviousPosition(oldItemPos);
			
            // Both old cells are cleared before the new ones are written. In a push the agent's
            // new cell is the item's old cell, and in a pull the item's new cell is the agent's
            // old cell, so clearing afterwards would erase a piece that had just been placed.
            level.setEntity(oldAgtPos, Empty.INSTANCE);
            level.setEntity(oldItemPos, Empty.INSTANCE);
            level.setEntity(newAgtPos, agent);
            level.setEntity(newItemPos, objectToMove);
        }
	}

	public String toString() {
		return this.rep;
	}

}
