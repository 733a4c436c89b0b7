// A stand-in for a player's client program (outside code): it plays no game of its own, but sends
// the joint actions of a plan file, or of a log that the tournament wrote, one a line.
// Run as: java stubs/PlanClient.java <file>; it ends at the file's end or when the server stops.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PlanClient {

	public static void main(String[] args) throws IOException {
		BufferedReader server = new BufferedReader(new InputStreamReader(System.in));

		// The server sends the level first, ended by an empty line.
		String line;
		while ((line = server.readLine()) != null && !line.isEmpty()) {}

		for (String action : Files.readAllLines(Paths.get(args[0]))) {
			if (!action.startsWith("["))
				continue;
			System.out.println(action);
			System.out.flush();
			String percept = server.readLine();
			if (percept == null)
				break;
			System.err.println(percept);
		}
	}
}
