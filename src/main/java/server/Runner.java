package server;

import server.display.MainLoop;
import server.utils.Arguments;

/**
 * Boots the client and displays the results
 */
public class Runner {

	/**
	 * Parses input parameters and initializes MainLoop (and GUI) and Client processes before starting the main loop.
	 * @param args
	 */
	public static void main(String[] args) {
		Arguments arguments = new Arguments(Arguments.Type.Regular, args);
		boolean start = true;
		MainLoop l = new MainLoop();
		
		// Any setter failure prints a single error line, and the main loop is then never started.
		try {
			l.setLevel(arguments.getLevel());
			l.setClient(arguments.getClient());
			l.setTimeout(arguments.getTimeout());
	        l.setUsegui(arguments.getUseGui());
			l.setPlay(!arguments.getPaused());
	        l.setTimeslice(arguments.getTimeSlice());
	    	l.setFpts(arguments.getFpts());
		} catch (Exception e) {
			System.err.println("[ERROR] " + e.getMessage());
			start = false;
		}
		
		if (start) l.start();
	}
}
