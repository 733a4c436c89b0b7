package server.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;

import server.level.Agent;
import server.level.Environment;
import server.level.Goal;
import server.level.GridEntity;
import server.level.Level;
import server.utils.Point;

/**
 * A class whose sole purpose is to draw the current state of the game on the screen.
 */
public class LevelDisplayer
{
	/** The scale to draw the level on the screen with */
	private float scale;

	/** The environment instance to access the state being drawn */
	private Environment env;

	/** The time that this program was started when the displayer is created. */
	private long startTime;

	// The internal panel to draw on
	JPanel level;

	// The frame that creates the window for the map to be drawn in.
	JFrame frame;
	
	/** The current frame number in the current JA animation */
	private int currframe = 0;

	/**
	 * The amount of time in milliseconds that each change in state should take
	 * to move between.
	 */
	private int timeslice;

	/**
	 * The amount of time in MS that the display will wait to toggle to the next
	 * frame
	 */
	private int sleeptime;

	/** The frames per joint action that the display will display */
	private int fpts;

	// Fairly self-explanatory colour handlers
	public static final Color emptyCol = new Color(0.82f, 0.82f, 0.82f);
	public static final Color unknownCol = new Color(0.40f, 0.40f, 0.40f);
	protected static final Color visCol = Color.WHITE;

	// The size of the visibility dot as a fraction of cell size
	private static final float visDiameter = 0.07f;

	/**
	 * Creates a new LevelDisplayer instance, which automatically opens its own
	 * window.
	 * 
	 * @param env
	 *            the Environment instance to use for this instance
	 * @param timeslice
	 *            the timeslice in ms to initialize with
	 * @param fpts
	 *            the frames per joint action to initialize with.
	 */
	public LevelDisplayer(Environment env, int timeslice, int fpts)
	{
		// Set the initial "iterating" variables.
		setAnimationProps(timeslice, fpts);

		// Set the environment instance
		this.env = env;

		// Create the frame.
		frame = new JFrame();
		frame.setLocation(10, 10);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

		Level lvl = env.getLevel();
		DisplayMode d = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDisplayMode();

		// Compute the size of the grid elements on the screen.
		scale = Math.min(d.getWidth() / lvl.getWidth() * 0.7f, d.getHeight()
				/ lvl.getGridRowCount() * 0.7f);

		// Create the main panel to draw on.
		startTime = System.currentTimeMillis();
		level = new JPanel()
		{
			/**
			 * Simple overridden paint panel that uses
			 * startTime to calculate elapsed time since
			 * the application started.
			 */
			public void paint(Graphics g)
			{
				// Update the actions taken and elapsed time.
				frame.setTitle(String.format(
						"Actions taken: %5d | Elapsed time: %5ds",
						env.getNumActions(), (System.currentTimeMillis() - startTime) / 1000));
				
				// Get an anti-aliased graphics object.
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);

				// Draw.
				this.setBackground(emptyCol);
				draw(g2);
			}
		};
		// The panel's preferred size follows the scale so pack fits the window to the whole grid.
		level.setPreferredSize(new Dimension((int) (lvl.getWidth() * scale),
				(int) (lvl.getGridRowCount() * scale)));

		// Gives the user the ability to resize the level.
		frame.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				Dimension d = frame.getSize();
				// Here scale uses integer division with no 0.7 factor, so it snaps to whole pixels
				// per cell and fills the resized frame, e.g. 800 / 25 = 32.
				scale = Math.min(d.width / lvl.getWidth(), d.height
						/ lvl.getGridRowCount());
				frame.repaint();
			}
		});
		frame.setResizable(true);
		frame.getContentPane().add(level);
		frame.pack();
	}

	/**
	 * Majority of work done by the instance, draws the level as seen by a level
	 * client by combining the data represented by the state instance and the
	 * agent's internal understanding of the level.
	 * 
	 * @param g2
	 *            the graphics instance used to draw with
	 */
	private void draw(Graphics2D g2)
	{

		try
		{
			// Draw items, goals, and currvis
			Level lvl = env.getLevel();


			for(Map.Entry<Character, Set<Goal>> goalset : env.getGoals().entrySet())		
			{
				for(Goal g : goalset.getValue())
				{
					g.draw(g2, scale, env.getItems(goalset.getKey()));
				}
			}
			
			// Zero means no animation frame is in progress, so entities are drawn at their final
			// position (fraction 1).
			float frametp = 1;
			if(currframe > 0)
			{
				// Fraction of the move already shown, e.g. frame 3 of 10 gives 0.3.
				frametp = ((float) currframe) / fpts;				
			}

			// Draw visibility and entities
			for (int y = 0; y < lvl.getGridRowCount(); y++)
			{
				GridEntity[] buff = lvl.getGridRow(y);
				for (int x = 0; x < buff.length; x++)
				{
					GridEntity e = buff[x];
					Point point = new Point(x, y);

					// Draw a dot if in reachable area that is not vis
					if (!env.getVisited().contains(point)
							&& lvl.getReachables().contains(point)
							&& !env.isGoalAt(point))
					{
						g2.setColor(Color.black);
						g2.fill(new Ellipse2D.Float(
								(point.getX() + (1 - visDiameter) / 2) * scale,
								(point.getY() + (1 - visDiameter) / 2) * scale,
								scale * visDiameter, scale * visDiameter));
					}

					if (e != null)
					{
						e.draw(g2, y, x, scale, frametp);
					}

				}
			}

			g2.setColor(Color.black);

			// Each reachable cell gets its own outline, so shared edges are drawn twice.
			for (Point p : lvl.getReachables())
			{
				float x1 = p.getX() * scale;
				float x2 = (p.getX() + 1) * scale;
				float y1 = p.getY() * scale;
				float y2 = (p.getY() + 1) * scale;
				g2.draw(new Line2D.Float(x1, y1, x2, y1));
				g2.draw(new Line2D.Float(x1, y2, x2, y2));
				g2.draw(new Line2D.Float(x1, y1, x1, y2));
				g2.draw(new Line2D.Float(x2, y1, x2, y2));
			}
			
			// Draws final visualization if necessary.
			for(Agent a : env.getAgents())
			{
				a.drawFinal();
			}

		}
		catch (NullPointerException npe)
		{

		}
	}

	/**
	 * Called by MainLoop to update the level class to draw the
	 * most recent state of the game.
	 */
	public void update()
	{
		// If we don't need to animate
		if (timeslice == 0)
		{
			frame.repaint();
		}

		// If we need an animation
		else
		{
			// Iterate through all frames
			try
			{
				// Frames run from 1 to fpts, so the last frame has fraction 1 and the move ends in
				// its final place.
				for (int i = 1; i <= fpts; i++)
				{
					// Increment the current frame
					currframe = i;

					// Make a note of the time before drawing
					long drawtime = System.currentTimeMillis();
					
					// Draw the level
					frame.repaint();
					
					// Compute how long to sleep. If this time is negative, that
					// means the application is struggling to keep up but is the user's choice. So sleep
					// for no time at all.
					long sleeptime = this.sleeptime - (System.currentTimeMillis() - drawtime);
								
					// If we need to sleep, sleep.							
					if (sleeptime > 0) Thread.sleep(sleeptime);
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from MainLoop whenever the timeslice fpts are updated.
	 * 
	 * @param timeslice
	 *            The length of the animation in ms.
	 * @param fpts
	 *            The frames per joint action to display
	 */
	public void setAnimationProps(int timeslice, int fpts)
	{
		// If the sleekness of the animation needs to be set
		if (timeslice > 0 && fpts > 0)
			sleeptime = timeslice / fpts;
		this.timeslice = timeslice;
		this.fpts = fpts;
		// A frame number counted under the old fpts means nothing under the new one.
		currframe = 0;
	}
	
	/**
	 * Public getter method, used to get the timeslice
	 * @return the timeslice
	 */
	public int getTimeSlice()
	{
		return timeslice;
	}
	
	/**
	 * Public getter method, used to get fpts
	 * @return the frames per joint action
	 */
	public int getFpts()
	{
		return fpts;
	}
	/**
	 * Public getter method, used to get x location of top
	 * right corner of the frame which is used to launch the GUI
	 * controls in MainLoop.
	 * @return x location of top right of frame
	 */
	public int getRightTopX()
	{
		return frame.getWidth() + frame.getX();
	}
	/**
	 * Public getter method, used to get y location of top
	 * right corner of the frame which is used to launch the GUI
	 * controls in MainLoop.
	 * @return y location of top right of frame
	 */
	public int getRightTopY()
	{
		return frame.getY();
	}
	
	/**
	 * Simple method that closes the window.
	 */
	public void dispose()
	{
		frame.dispose();
	}
}
