/*
 * Launches a client program as a child process and talks to it one line at a time. sendPercepts
 * writes a bracketed list of agent percepts to the client's standard input. getJointAction reads
 * one bracketed line of actions from the client's standard output and builds a JointAction from
 * it, pairing the i-th action with the i-th agent. A background thread copies the client's
 * standard error to this process's standard error, and close destroys the process and closes all
 * three streams.
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.action.JointAction;
import server.action.Move;
import server.action.MoveBox;
import server.action.NoOp;
import server.level.Agent;
import server.level.Environment;
import server.utils.Direction;

public class ControllerProcess {
	public static final String DIRS = "[NESW]";
	public static final String PARM1 = "\\("+DIRS+"\\)";
	public static final String PARM2 = "\\("+DIRS+","+DIRS+"\\)";
	public static final String PARM3 = "\\("+DIRS+","+DIRS+","+DIRS+"\\)";

    /**
     * Matches one action token, such as "Move(N)", "Push(E,S)", "Pull(W,N)" or "NoOp".
     */
    public static final String ACTION_PATTERN = "Move"+PARM1+"|"
	        						+"Push"+PARM2+"|"
	        						+"Pull"+PARM2+"|NoOp";

    /**
     * Matches a whole joint-action line, anchored at both ends, such as "[Move(N),NoOp]"; the line
     * must hold at least one action.
     */
    public static final String JOINT_ACTION_PATTERN = "^\\[("+
            ACTION_PATTERN+")(,("+ACTION_PATTERN+"))*\\]$";
	
    private Process process;
	private BufferedReader in;
    private BufferedReader err;
	private PrintStream out;
	
    private Thread errPrinter;
    
	/**
	 * Creates and handles proper IO with the client program
	 * 
	 * @param ClientProgram
	 *            The command to start the client program
	 * @throws IOException
	 */
	public ControllerProcess(String ClientProgram) throws IOException {
		// Runtime.exec with a single string splits the command on whitespace, so no single
		// argument can contain a space.
		process = Runtime.getRuntime().exec(ClientProgram);

		in = new BufferedReader(new InputStreamReader(process
				.getInputStream()));
	
		err = new BufferedReader(new InputStreamReader(process.getErrorStream()));

		out = new PrintStream(process.getOutputStream());
		
		// Reads standard error on its own thread and tags each line, stopping when the stream ends
		// or a read fails.
		errPrinter = new Thread(new Runnable()
		{

			@Override
			public void run() {
				try {
					String line;
					while((line = err.readLine()) != null)
					{
						System.err.println("<From Client> "+line);
					}
					
				} catch (IOException e) {
					System.err.println("<Client IOException> "+e.getMessage());
				}
				
			}
			
		});
		
		errPrinter.start();
		
	}

	/**
	 * Provides way to send outbound communications to the client
	 * 
	 * @return A handle to the PrintStream for client communications
	 */
	public PrintStream getOutbound() {
		return out;
	}

	/**
	 * Closes streams and destroys the client process
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		process.destroy();

		in.close();
		out.close();
		err.close();
	}

	public void sendPercepts(List<Agent> agents) {
	    String s = "[";
	    for (Agent agent : agents) {
		    s += agent.getPercept() + ", ";
		}

		// Drops the trailing ", " and closes the list, so two agents with percepts true and false
		// give "[true, false]\n".
		s = s.substring(0, s.length() - 2) + "]\n";

		out.print(s);
		// Flushing makes the client receive the whole line now rather than when the buffer fills.
		out.flush();
	}

	public JointAction getJointAction(Environment environment) throws IOException
	{
		String CommandIn = in.readLine();

		// Spaces are removed before matching, so "[Move(N), NoOp]" is accepted as
		// "[Move(N),NoOp]".
		CommandIn = CommandIn.replace(" ", "");

		if (!Pattern.compile(JOINT_ACTION_PATTERN).matcher(CommandIn).matches())
			throw new RuntimeException("Invalid command read: "+CommandIn);

		JointAction action = new JointAction();

        Matcher m = Pattern.compile(ACTION_PATTERN).matcher(CommandIn);

        // idx counts the matched tokens, so the first action goes to the first agent from
        // getAgents, the second to the second, and so on.
        int idx = 0;
        List<Agent> agents = environment.getAgents();
		while (m.find()) {
			String current = m.group();

			Agent actAgt = agents.get(idx);
			
	        if (current.startsWith(Move.identifier)) {
				action.addAction(new Move(current, actAgt));
	        } else if (current.startsWith(MoveBox.identifier)) {
	            action.addAction(new MoveBox(current, actAgt));
	        } else if (current.startsWith("Push(") || current.startsWith("Pull(")) {
	        	// Characters 5 and 7 are the two direction letters, so "Push(E,S)" gives E and S;
	        	// MoveBox uses the Push or Pull prefix to decide what they mean.
	        	action.addAction(new MoveBox(current, actAgt, Direction.valueOf(current.substring(5,6)), Direction.valueOf(current.substring(7,8))));
	        } else if (current.startsWith(NoOp.identifier)) {
	            action.addAction(new NoOp(current, actAgt));
	        } else {
				throw new RuntimeException(
						"Error in ControllerProcess.java. Should never reach this point");
			}
	        
			idx++;
		}

		return action;
	}
}
