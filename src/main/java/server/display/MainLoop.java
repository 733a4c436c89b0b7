package server.display;

import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

import server.ControllerProcess;
import server.level.Environment;
import server.logger.Logger;
import server.logger.NullLogger;

/**
 * The main loop of the application used to listen to the system and
 * terminate when finished. Runs as a separate thread to allow for display and
 * game loops to be on the same thread of control.
 */
public class MainLoop extends Thread
{
	/** name of client when a client is being used */
	private String client;

	/** The level to run the program with */
	private File level;

	/** The number of ms between individual JAs. */
	private int timeslice = 0;

	/** The number of frames per joint action to display */
	private int fpts = 0;

	/** Whether to remain frozen on initial state or play upon launch */
	private boolean play = true;

	/** The timeout to stop the execution at */
	private long timeout = Integer.MAX_VALUE;

	/** Whether to use the gui or not. */
	private boolean usegui = false;

	/** The logger to use - no logging by default */
	private Logger logger = new NullLogger();

	/** Instances of controls and displays */
	private GuiControl controls;
	private LevelDisplayer display;

	/** For use by external processes */
	private boolean done;

	/**
	 * Used to set the client field
	 * 
	 * @param client
	 *            the client's command to set
	 */
	public void setClient(String client)
	{
		this.client = client;
	}

	/**
	 * Used to set the level field.
	 * 
	 * @param level
	 *            the level to set the field to
	 */
	public void setLevel(File level)
	{
		this.level = level;
	}

	/**
	 * Used to set the timeslice field
	 * 
	 * @param timeslice
	 *            The value to set timeslice to
	 */
	public void setTimeslice(int timeslice)
	{
		this.timeslice = timeslice;
	}

	/**
	 * Used to set the frames per joint action field
	 * 
	 * @param fpts
	 *            The value to set fpts to
	 */
	public void setFpts(int fpts)
	{
		this.fpts = fpts;
	}

	/**
	 * Whether the to start simulation upon initialization of a GUI.
	 * 
	 * @param playpause
	 *            The value to set play to
	 */
	public void setPlay(boolean playpause)
	{
		this.play = playpause;
	}

	/**
	 * Used to set the timeout field
	 * 
	 * @param timeout
	 *            The value to set timeout to.
	 */
	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Used to set the usegui field
	 * 
	 * @param usegui
	 *            The value to set usegui to
	 */
	public void setUsegui(boolean usegui)
	{
		this.usegui = usegui;
	}

	/**
	 * Used to set the logger instance to use.
	 * 
	 * @param logger
	 *            the logger instance to use
	 */
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	/**
	 * Used to dispose of the graphics created independently of the main loop.
	 * Useful for batch processing of levels.
	 */
	public void dispose()
	{
		if (controls != null)
			controls.dispose();
		if (display != null)
			display.dispose();
	}

	/**
	 * Runs the loop in the thread and initializes the environment using several
	 * of the fields in this class.
	 */
	@Override
	public void run()
	{
		try
		{
			ControllerProcess cProcess = new ControllerProcess(client);
			try
			{
				Environment env = new Environment(level, cProcess, logger);
				if (usegui == true)
				{
					try
					{
						// Set the awt interface for the controls
						UIManager.setLookAndFeel(UIManager
								.getSystemLookAndFeelClassName());

						// Launch the display
						display = new LevelDisplayer(env, timeslice, fpts);

						// Slight wait so the display is placed before aligning the controls.
						Thread.sleep(200);
					
						// Create controls
						controls = new GuiControl(timeslice, fpts, play,
								display.getRightTopX(), display.getRightTopY());

					}
					catch (Exception e)
					{
						e.printStackTrace();
						// The run cannot go on without its window, so it ends as a failed start does.
						throw e;
					}
				}
				else
				{
					System.out.println("Initial State");
					System.out.println(env.getLevel().toString());
				}

				// Timeout comes in seconds and is compared against milliseconds below.
				timeout *= 1000;

				long startTime = System.currentTimeMillis();
				do
				{
					if (usegui == true)
					{
						// Freeze if we need to
						while (!controls.isPlaying())
						{
							// Wait for controls to be clicked on using the
							// controls object as the semaphore
							synchronized (controls)
							{
								controls.wait();
							}
						}
						env.update();
						// Only a changed value is pushed to the display, so its sleep time is
						// recomputed only when the user applies new values.
						if (display.getFpts() != controls.getFpts()
								|| display.getTimeSlice() != controls.getTs())
						{
							// Update the display's animation properties
							display.setAnimationProps(controls.getTs(),
									controls.getFpts());
						}
						// In gui mode this returns only after every animation frame has been drawn
						// and slept, which sets the pace of the run.
						display.update();
					}
					else
					{
						env.update();
						System.out.println(env.getLevel().toString());
					}

				}
				// While the environment has not been solved continue looping
				while (!env.isSolved()
						// Loop forever if no timeout, otherwise check time
						// elapsed
						&& (timeout <= 0 || System.currentTimeMillis()
								- startTime <= timeout));
				if (env.isSolved())
					System.err.println("success");
				else
					System.err.println("timeout");
			}
			catch (NullPointerException e)
			{
				// Only a null pointer raised inside ControllerProcess is taken as the controller
				// having closed its streams; any other one is rethrown.
				if (e.getStackTrace()[0].getClassName().endsWith(
						"ControllerProcess"))
				{
					// This happens when the controller crashes and closes the
					// streams
					// simply ignore the exception as we know the goal has not
					// been achieved.
				}
				else
				{
					throw e;
				}
			}
			catch (Exception e)
			{
				System.err.println("[ERROR] " + e.getMessage());
			}
			finally
			{
				if (cProcess != null)
				{
					try
					{
						// Reached on success, timeout and errors alike, so the controller process
						// is always closed once it was created.
						cProcess.close();
					}
					catch (IOException e)
					{
						// we're quitting anyway, so don't bother
					}
				}
			}

		}
		catch (IOException e)
		{
			System.err.println("[ERROR] " + e.getMessage());
		}
		// Set on every exit path so an outside thread waiting on this object via Done can return.
		done = true;
		synchronized (this)
		{
			this.notify();
		}
	}

	public boolean Done()
	{
		return done;
	}
}
