/*
 * Starts Runner, TournamentRunner and PlayerRunner as child JVMs on this test's classpath and
 * checks their stdout, stderr and output files. The client command runs stubs/PlanClient.java as a
 * single-file source program, and each test appends the plan file it replays. start builds the
 * command and closes the child's input. run waits up to a minute for the end and reads both
 * streams back. runToSuccess polls stderr for success, for window runs that do not end by
 * themselves.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Test;

import server.level.Environment;
import server.logger.TournamentLogger;

/**
 * Runs each program of the build in its own JVM, as its users start it, with the stand-in client.
 * The window tests need a display (xvfb-run).
 */
public class JobsTest {

	/**
	 * The trailing space lets each test append a plan path; the absolute path keeps the command
	 * valid when a test runs in another directory.
	 */
	private static final String CLIENT = "java " + new File("stubs/PlanClient.java").getAbsolutePath() + " ";

	/** Starts main class with args in dir, its input closed; stdout and stderr go to files. */
	private static Process start(File dir, File out, File err, String... args) throws Exception {
		// java.home and java.class.path reuse this JVM and its classpath, so the child sees the
		// built classes and their libraries.
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir).redirectOutput(out).redirectError(err).start();
		// Closing stdin means a read from it by the child ends at once instead of blocking.
		process.getOutputStream().close();
		return process;
	}

	/** Runs main class with args in dir to its end: returns its stdout and stderr. */
	private static String[] run(File dir, String... args) throws Exception {
		// Output goes to temp files rather than pipes, so a child that writes a lot cannot fill a
		// pipe and stall.
		File out = File.createTempFile("out", ".txt"), err = File.createTempFile("err", ".txt");
		// waitFor returns false if the child still runs after 60 seconds, which fails the test
		// instead of hanging it.
		assertTrue("program ended", start(dir, out, err, args).waitFor(60, TimeUnit.SECONDS));
		return new String[] { Files.readString(out.toPath()), Files.readString(err.toPath()) };
	}

	/** Starts main class with args and waits for success on its stderr, then stops it. */
	private static void runToSuccess(String... args) throws Exception {
		File err = File.createTempFile("err", ".txt");
		Process process = start(new File("."), File.createTempFile("out", ".txt"), err, args);
		try {
			// Polls every 200 ms for up to 60 seconds, since the window run keeps going after it
			// reports success.
			long end = System.currentTimeMillis() + 60000;
			while (!Files.readString(err.toPath()).contains("success") && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			// The message is the whole stderr, so a failure shows what the run printed.
			assertTrue(Files.readString(err.toPath()), Files.readString(err.toPath()).contains("success"));
		} finally {
			// destroy in finally ends the child whether or not success appeared.
			process.destroy();
		}
	}

	@Test
	public void textRunSolvesLevel() throws Exception {
		String[] result = run(new File("."), "server.Runner", "-l", "levels/FOMAexample.lvl", "-c",
				CLIENT + "stubs/FOMAexample.plan");
		assertTrue(result[0], result[0].startsWith("Initial State\n+++++++\n+0A  a+\n+1B  b+\n"));
		// In the last grid each box stands on its goal at column 5, where Level.toString shows the
		// box rather than the goal letter.
		assertTrue(result[0], result[0].endsWith("+++++++\n+   0A+\n+   1B+\n+++++++\n\n"));
		// At least one step had both agents' actions succeed.
		assertTrue(result[1], result[1].contains("<From Client> [true, true]\n"));
		assertTrue(result[1], result[1].contains("success\n"));
	}

	@Test
	public void failedActionsGoOnAndInvalidLineEndsRun() throws Exception {
		File plan = File.createTempFile("plan", ".txt");
		// From their start cells, north for agent 0 and west for agent 1 both lead into walls;
		// Jump is no known action, and NoOp follows it.
		Files.writeString(plan.toPath(), "[Move(N),Move(W)]\n[Jump(N)]\n[NoOp]\n");
		String[] result = run(new File("."), "server.Runner", "-l", "levels/FOMAexample.lvl", "-c", CLIENT + plan);
		// The failed moves give false percepts, but the run goes on to the next line.
		assertTrue(result[1], result[1].contains("<From Client> [false, false]\n"));
		assertTrue(result[1], result[1].contains("[ERROR] Invalid command read: [Jump(N)]\n"));
		// The invalid line ends the run before the level is solved.
		assertFalse(result[1], result[1].contains("success"));
	}

	@Test
	public void argumentErrorsPrintOneLineAndStartNothing() throws Exception {
		// The cases are a missing -l, an unknown -z and a level file that does not exist.
		String[][] cases = { { "-c", "x" }, { "-l", "levels/FOSAexample.lvl", "-c", "x", "-z" },
				{ "-l", "nothing.lvl", "-c", "x" } };
		// This is the text each error line must contain: the missing option in brackets, the
		// unknown option, and the file name.
		String[] named = { "[l]", "z", "nothing.lvl" };
		for (int i = 0; i < cases.length; i++) {
			List<String> args = new ArrayList<String>(Arrays.asList("server.Runner"));
			args.addAll(Arrays.asList(cases[i]));
			String[] result = run(new File("."), args.toArray(new String[0]));
			// Nothing reaches stdout, so the run stopped before it printed a level.
			assertEquals("", result[0]);
			assertTrue(result[1], result[1].startsWith("[ERROR] ") && result[1].contains(named[i]));
			// Each failure prints exactly one stderr line.
			assertEquals(result[1], 1, result[1].split("\n").length);
		}
	}

	@Test
	public void failedStartEndsRunAndClient() throws Exception {
		File level = File.createTempFile("bad", ".lvl");
		// '#' is no level character, so Level throws while reading the file.
		Files.writeString(level.toPath(), "+++\n+0#\n+++\n");
		String[] result = run(new File("."), "server.Runner", "-l", level.getPath(), "-c", CLIENT + "stubs/FOSAexample.plan");
		assertTrue(result[1], result[1].startsWith("[ERROR] Invalid character '#'"));

		// Under headless AWT the window cannot open; the run must report an [ERROR] line rather
		// than end in a NullPointerException.
		result = run(new File("."), "-Djava.awt.headless=true", "server.Runner", "-g", "-l", "levels/FOSAexample.lvl", "-c",
				CLIENT + "stubs/FOSAexample.plan");
		assertTrue(result[1], result[1].contains("[ERROR] ") && !result[1].contains("NullPointerException"));
	}

	@Test
	public void windowRunReachesSuccess() throws Exception {
		// The short time slice and two frames a step make the run reach success well inside
		// runToSuccess's minute.
		runToSuccess("server.Runner", "-g", "-s", "20", "-f", "2", "-l", "levels/FOMAexample.lvl", "-c",
				CLIENT + "stubs/FOMAexample.plan");
	}

	@Test
	public void tournamentZipsOneLogALevel() throws Exception {
		// The run gets a fresh working directory with copies of two levels, because
		// TournamentRunner writes output.out into its working directory.
		Path dir = Files.createTempDirectory("tournament");
		Files.createDirectory(dir.resolve("levels"));
		for (String level : new String[] { "FOSAexample.lvl", "FOMAexample.lvl" }) {
			Files.copy(Path.of("levels", level), dir.resolve("levels").resolve(level));
		}
		// The plan solves FOSAexample only, so the multi-agent level ends unsolved.
		run(dir.toFile(), "server.TournamentRunner", CLIENT + new File("stubs/FOSAexample.plan").getAbsolutePath(),
				"levels", "--send-level-type");

		try (ZipFile zip = new ZipFile(dir.resolve("output.out").toFile())) {
			assertEquals(2, zip.size());
			String solved = new String(zip.getInputStream(zip.getEntry("FOSAexample.lvl.log")).readAllBytes());
			// A log starts with the level file, a blank line and then the first joint action.
			assertTrue(solved, solved.startsWith(Files.readString(Path.of("levels/FOSAexample.lvl")) + "\n[Push(E,E)]\n"));
			assertTrue(solved, solved.endsWith("[Pull(S,N)]\nLevel solved\n"));
			String unsolved = new String(zip.getInputStream(zip.getEntry("FOMAexample.lvl.log")).readAllBytes());
			assertTrue(unsolved, unsolved.endsWith("\nLevel not solved\n"));
		}
		// After zipping, no per-level log is left in the working directory.
		assertFalse(Files.exists(dir.resolve("FOSAexample.lvl.log")));
		assertFalse(Files.exists(dir.resolve("FOMAexample.lvl.log")));
	}

	@Test
	public void playerReplaysLog() throws Exception {
		File log = File.createTempFile("FOSAexample", ".log");
		TournamentLogger logger = new TournamentLogger("levels/FOSAexample.lvl", log.getPath());
		// Writes the log in this JVM, with cat replaying the plan as the client, as
		// EnvironmentTest does.
		Environment environment = new Environment(new File("levels/FOSAexample.lvl"),
				new ControllerProcess("cat stubs/FOSAexample.plan"), logger);
		// Each update applies one joint action and logs it, until the plan solves the level.
		while (!environment.isSolved()) {
			environment.update();
		}
		logger.end(true);

		// PlayerRunner replays the log given as -l; the client command gets no plan.
		String[] result = run(new File("."), "server.PlayerRunner", "-s", "20", "-f", "2", "-l", log.getPath(), "-c",
				CLIENT.trim());
		assertTrue(result[1], result[1].contains("success\n"));
		assertTrue(result[0], result[0].contains("Log played"));
	}
}
