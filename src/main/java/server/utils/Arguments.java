/*
 * Parses the command line with jopt-simple into typed values that the getters return. In Player
 * mode neither -t nor -g is registered, so the timeout is 0 and the window is always on. -p starts
 * paused, and -s and -f default to 150 and 10.
 */
package server.utils;

import java.io.File;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

/**
 * The command line options of Runner (Type Regular) and PlayerRunner (Type Player). A missing or
 * unknown option, or a file that does not exist, prints one error line and ends the program.
 */
public class Arguments {

	public enum Type {
		Regular, Player
	}

	private File level;
	private String client;
	private long timeout;
	private boolean useGui;
	private boolean paused;
	private int timeSlice;
	private int fpts;

	public Arguments(Type type, String[] args) {
		OptionParser parser = new OptionParser();
		// required() turns a missing -l or -c into an OptionException, which die reports below.
		OptionSpec<File> l = parser.accepts("l")
				.withRequiredArg().ofType(File.class).required();
		OptionSpec<String> c = parser.accepts("c").withRequiredArg().required();
		OptionSpec<Void> p = parser.accepts("p");
		OptionSpec<Integer> s = parser.accepts("s").withRequiredArg()
				.ofType(Integer.class).defaultsTo(150);
		OptionSpec<Integer> f = parser.accepts("f").withRequiredArg()
				.ofType(Integer.class).defaultsTo(10);
		// These stay null in Player mode and are read only when the type is Regular.
		OptionSpec<Long> t = null;
		OptionSpec<Void> g = null;
		if (type == Type.Regular) {
			t = parser.accepts("t").withRequiredArg().ofType(Long.class).defaultsTo(0L);
			g = parser.accepts("g");
		}

		try {
			OptionSet options = parser.parse(args);
			level = options.valueOf(l);
			client = options.valueOf(c);
			paused = options.has(p);
			timeSlice = options.valueOf(s);
			fpts = options.valueOf(f);
			// t is read only for Regular, because the spec is null in Player mode.
			timeout = type == Type.Regular ? options.valueOf(t) : 0;
			useGui = type == Type.Player || options.has(g);
		} catch (OptionException e) {
			Utils.die("[ERROR] %s", e.getMessage());
		}
		// This runs only after parsing succeeded, since die exits on an option error; -l is
		// required, so level is set here.
		if (!level.isFile())
			Utils.die("[ERROR] File does not exist: %s", level);
	}

	public File getLevel() {
		return level;
	}

	public File getLog() {
		return level;
	}

	public String getClient() {
		return client;
	}

	public long getTimeout() {
		return timeout;
	}

	public boolean getUseGui() {
		return useGui;
	}

	public boolean getPaused() {
		return paused;
	}

	public int getTimeSlice() {
		return timeSlice;
	}

	public int getFpts() {
		return fpts;
	}
}
