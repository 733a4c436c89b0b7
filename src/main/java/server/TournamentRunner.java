/*
 * Runs a client command against every ".lvl" file in a directory, one level at a time, then zips
 * the per-level logs into "output.out" and deletes them. Each level gets its own client process,
 * TournamentLogger and Environment. The environment is updated until the level is solved, the time
 * limit passes or the action limit is reached, and afterwards the logger end call and the process
 * close always run.
 */
package server;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import server.level.Environment;
import server.logger.Logger;
import server.logger.TournamentLogger;
import server.utils.Utils;

public class TournamentRunner {
    
    /**
     * Wall-clock limit for each level in milliseconds; 300000 ms is five minutes.
     */
    public static final long TIMEOUT = 300000;
    /**
     * The largest number of environment updates made for one level.
     */
    public static final int ACTION_LIMIT = 20000;
    
    public static void main(String[] args) throws Exception {
        try {
        // Parse input arguments
        if (2 > args.length || args.length > 3) {
            Utils.die("Usage: java -jar tserver.jar <command> <leveldir> [--send-level-type]");
        }

        File directory = new File(args[1]);
        if (!directory.isDirectory()) {
            Utils.die("%s is not a directory.", args[1]);
        }

        File[] levels = directory.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isFile() && file.getName().matches(".*\\.lvl");
            }
        });

        for (File level : levels) {
            // The level-type flag is sent only when a third argument is present and equals
            // "--send-level-type" exactly.
            runLevel(level, args[0], (args.length == 3 && args[2].equals("--send-level-type")));
        }

        File[] logfiles = new File[levels.length];
        for (int i = 0; i < levels.length; i++) {
            // These are the same relative names given to each TournamentLogger, so the files are
            // looked up in the working directory.
            logfiles[i] = new File(levels[i].getName() + ".log");
        }
        Utils.zipFiles(logfiles, "output.out");
        for (File logfile : logfiles) {
        	logfile.delete();
        }
        } catch (Exception e)
        {
        	System.err.println("[ERROR] "+e.getMessage());
        }
	}
	
	private static void runLevel(File level, String client, boolean sendLevelType) {
		Logger logger = null;
	    ControllerProcess process = null;
	    boolean verified = false;
	    boolean timeout = false;

	    int steps = 0;
        System.out.println("Processing " + level.getPath());
		try {
            logger = new TournamentLogger(level.getPath(), level.getName() + ".log");

            process = new ControllerProcess(client);
            Environment environment = new Environment(level, process, logger, sendLevelType);

            // The name check runs only after the client has started and the environment has been
            // built; a name such as "FOSA01.lvl" passes.
            if (!level.getName().matches("(FOSA|FOMA|POSA|POMA).*")) {
                Utils.die("Illegal filename: %s\n", level.getName());
            }

            long roundStartTime = System.currentTimeMillis();

            // Run until solved, timed out or the action limit is reached
            while (!verified && !timeout && steps < ACTION_LIMIT) {
                environment.update();

                // Time is checked after each update, so an update that is running when the limit
                // passes still finishes and counts as a step.
                timeout = System.currentTimeMillis() - roundStartTime > TIMEOUT;
                steps++;

                verified = environment.isSolved();
            }

        } catch (Exception e)
        {
        	System.err.println("[ERROR] "+e.getMessage());
        } finally {
        	// Runs after success and after any exception, so the logger is told whether the level
        	// was solved even if the client failed.
        	if (logger != null)
        		logger.end(verified);
            if (process != null) {
                try {
                    process.close();
                } catch (IOException e) {}
            }
        }
	}

}
