package server.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import server.ControllerProcess;
import server.logger.NullLogger;
import server.utils.Point;

/**
 * The game's rules, applied by Environment to the joint actions that a client sends.
 */
public class EnvironmentTest {

	/** An Environment on level whose client sends the joint action lines. */
	private static Environment start(String level, String... lines) throws Exception {
		File levelFile = File.createTempFile("FOMAtest", ".lvl");
		File plan = File.createTempFile("plan", ".txt");
		Files.writeString(levelFile.toPath(), level);
		// Each line is one joint action; the client command is cat, so the plan's lines are what
		// the client sends.
		Files.writeString(plan.toPath(), String.join("\n", lines) + "\n");
		return new Environment(levelFile, new ControllerProcess("cat " + plan), new NullLogger());
	}

	/** Applies the client's next joint action; returns the level and the agents' percepts. */
	private static String step(Environment environment) throws Exception {
		environment.update();
		String percepts = "";
		for (Agent agent : environment.getAgents()) {
			// One letter per agent in digit order: T for success, F for failure.
			percepts += agent.getPercept() ? "T" : "F";
		}
		return environment.getLevel() + percepts;
	}

	@Test
	public void pushAndPullMoveAgentAndBox() throws Exception {
		Environment environment = start("+++++\n+0A +\n+++++\n", "[Push(E,E)]", "[Push(E,E)]", "[Pull(W,E)]");
		assertEquals("+++++\n+ 0A+\n+++++\nT", step(environment));
		// The box is against the wall, so the second push fails and nothing moves.
		assertEquals("+++++\n+ 0A+\n+++++\nF", step(environment));
		// Pull(W,E): the agent steps west and the box follows from the east.
		assertEquals("+++++\n+0A +\n+++++\nT", step(environment));
		assertEquals(3, environment.getNumActions());
		assertTrue(environment.getVisited().contains(new Point(2, 1)));
	}

	@Test
	public void boxMovesOnlyForAgentOfItsColour() throws Exception {
		// Agent 0 and box B are red and box A is blue: A refuses the push, and B goes along on the
		// pull.
		Environment environment = start("red: 0, B\n+++++\n+0A +\n+ B +\n+++++\n", "[Push(E,E)]", "[Move(S)]",
				"[Pull(N,E)]");
		assertEquals("+++++\n+0A +\n+ B +\n+++++\nF", step(environment));
		assertEquals("+++++\n+ A +\n+0B +\n+++++\nT", step(environment));
		assertEquals("+++++\n+0A +\n+B  +\n+++++\nT", step(environment));
	}

	@Test
	public void blockedAndHeldCellsRefuseMoves() throws Exception {
		Environment environment = start("+++++\n+01 +\n+++++\n+2 3+\n+++++\n", "[Move(W)]",
				"[Move(E),Move(E),Move(E),Move(W)]");
		// Only agent 0 has an action; the others succeed without one.
		assertEquals("+++++\n+01 +\n+++++\n+2 3+\n+++++\nFTTT", step(environment));
		// Agent 0 may not follow into the cell that agent 1 held when the step began, and of
		// agents 2 and 3 only one gets the cell between them.
		String result = step(environment);
		assertTrue(result, result.startsWith("+++++\n+0 1+\n+++++\n"));
		assertTrue(result, result.endsWith("FTTF") || result.endsWith("FTFT"));
		assertEquals(result.endsWith("FTTF") ? "+ 23+" : "+23 +", result.split("\n")[3]);
	}

	@Test
	public void solvedWhenEveryGoalHasBoxOfItsLetter() throws Exception {
		// A box on a goal of another letter does not count.
		Environment other = start("+++++\n+0Ab+\n+++++\n", "[Push(E,E)]");
		step(other);
		assertFalse(other.isSolved());

		Environment environment = start("++++++\n+0Aa +\n+ A a+\n++++++\n", "[Push(E,E)]", "[Move(W)]",
				"[Move(S)]", "[Push(E,E)]", "[Push(E,E)]");
		assertFalse(environment.isSolved());
		for (int i = 0; i < 4; i++) {
			step(environment);
			assertFalse(environment.isSolved());
		}
		// The level counts as solved only once each a goal has an A box on it.
		assertEquals("++++++\n+  A +\n+  0A+\n++++++\nT", step(environment));
		assertTrue(environment.isSolved());
	}
}
