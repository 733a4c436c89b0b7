package server.logger;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.action.JointAction;
import server.level.Agent;

/**
 * Writes a run to a log file: the level file's lines, one blank line, one joint action a line and
 * a last line that says whether the level was solved.
 */
public class TournamentLogger implements Logger {

	private PrintWriter out;

	public TournamentLogger(String levelPath, String logName) throws IOException {
		// FileWriter replaces any existing file of that name.
		out = new PrintWriter(new FileWriter(logName));
		for (String line : Files.readAllLines(Paths.get(levelPath))) {
			out.println(line);
		}
		out.println();
		out.flush();
	}

	@Override
	public void logJointAction(JointAction action, List<Agent> agents) {
		// getActions() shuffles, so the actions are looked up per agent to keep the client's order.
		List<String> actions = new ArrayList<String>();
		for (int i = 0; i < action.actionCount(); i++) {
			// This assumes no more actions than agents, with the i-th agent taken in digit order.
			actions.add(action.ofAgent(agents.get(i)).toString());
		}
		out.println("[" + String.join(",", actions) + "]");
		// Flushed per line, so the file holds every step so far even when end is never called.
		out.flush();
	}

	@Override
	public void end(boolean solved) {
		out.println(solved ? "Level solved" : "Level not solved");
		out.close();
	}
}
