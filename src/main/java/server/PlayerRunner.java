package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import server.display.MainLoop;
import server.utils.Arguments;

/**
 * Boots the client and displays the results
 */
public class PlayerRunner {

	public static void main(String[] args) {
	    String client = null;
	    Arguments arguments = new Arguments(Arguments.Type.Player, args);

	    // Each pass replays the log from scratch with a fresh MainLoop. The loop exits only when
	    // stdin reaches end of input, the log is played with no further input, or the log cannot
	    // be copied.
	    while (true) {
	    	MainLoop l = new MainLoop();

	        l.setUsegui(true);
	        l.setPlay(!arguments.getPaused());
	        l.setTimeslice(arguments.getTimeSlice());
	    	l.setFpts(arguments.getFpts());
	        
		    try {

		        File log = arguments.getLog();

		        // Replay level in temp file
		        File file = File.createTempFile("02285", ".lvl");

		        FileWriter out = new FileWriter(file);
		        LineNumberReader in = new LineNumberReader(new FileReader(log));

		        String line;
		        // The level is the log's leading lines up to the first blank line. They are copied
		        // to a temp file that the MainLoop loads.
		        while ((line = in.readLine()) != null && !line.isEmpty()) {
		            out.write(line + System.getProperty("line.separator"));
		        }
		        
		        out.close();
		        in.close();

		        // The client command receives the log path as its last argument.
		        client = arguments.getClient() + " " + log.getPath();
		        
		        l.setClient(client);
		        l.setLevel(file);
		        
		    } catch (IOException e) {
		        e.printStackTrace();
		        return;
		    }

		    l.start();
		    
	        // wait requires l's monitor. Done() is rechecked after every wake-up.
	        synchronized (l) {
		        try {		        	
		        	while (!l.Done()) l.wait();
		        	
					System.out.println("Log played, press enter to replay (Control+C to exit)");
		        	BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		        	
		        	if (br.readLine() != null) {
						System.out.println("** Restarting");
			        	l.dispose();

			        	Thread.sleep(200);
			        	continue;
		        	}
		        	
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
	        }
	        
	        l.dispose();
			break;
	    }
	}

}
