package server.display;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A small display which allows for user to manipulate game play.
 * 
 */
public class GuiControl
{
	/** Used to determine whether MainLoop should keep executing */
	private boolean playing;
	
	/** The number of frames drawn for every joint action */
	private int fpts = 10;

	/** The number of milliseconds between each joint action executed */
	private int ts = 150;

	/** The JFrame that this class is drawn on */
	private JFrame frame;
	
	/** The button which initializes animation properties */
	private JButton animation;
	
	/** The field used to update the value of frames per JA */
	private JTextField fptsField;
	
	/** The field used to update the timeslice between JAs */
	private JTextField timesliceField;
	
	/** Button to freeze/start action */
	private JButton playPause;
	
	// Simple hashmap of colors most often used.
	final HashMap<String, Color> colors = new HashMap<String, Color>();
	
	/** Used to close the window. */
	public void dispose()
	{
		frame.dispose();
	}
	
	/**
	 * Creates and shows the new controls.
	 * @param ts the timeslice to initialize with
	 * @param fpts the fpts to initalize with
	 * @param p whether executing should initally begin or wait for the user
	 * @param x the x coordinate to initially place controls
	 * @param y the y coordinate to initially place controls
	 */
	public GuiControl(int ts, int fpts, boolean p, int x, int y)
	{
		// Set up the colors
		colors.put("Play", new Color(0.2f, 0.7f, 0.2f));
		colors.put("Pause", new Color(0.9f, 0.3f, 0.3f));
		
		// Get the initial properties set.
		this.ts = ts;
		this.fpts = fpts;
		this.playing = p;
		
		// Make the frame.
		frame = new JFrame("Controls");
		frame.setLocation(x, y);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		
		// Set up the play/pause button.
		String text = (p ? "Pause" : "Play");
		playPause = new JButton(text);
		playPause.setBackground(colors.get(text));
		playPause.setForeground(colors.get(text));
		playPause.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The button's current text, not the playing flag, decides which branch runs.
				playPauseCommand(playPause.getText());
			}
		});

		// Generic key listener that only allows digits to be typed in
		// and stops accepting them once the field holds five characters.
		KeyAdapter filter = new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent k)
			{
				JTextField field = (JTextField) k.getSource();
				char c = k.getKeyChar();
				// Enter applies both fields at once, the same as pressing Apply Values.
				if (c == '\n')
				{
					updateAnimation();
				}
				else if (!('0' <= c && c <= '9') || field.getText().length() > 4)
				{
					// Consuming the event stops the character from reaching the field, so letters,
					// signs and spaces never get in.
					k.consume();
				}
			}
		};
		
		// Set up the frames per joint action textfield
		fptsField = new JTextField(Integer.toString(fpts), 3);
		fptsField.setHorizontalAlignment(SwingConstants.RIGHT);
		fptsField.addKeyListener(filter);

		// Set up the timeslice textfield
		timesliceField = new JTextField(Integer.toString(ts), 5);
		timesliceField.setHorizontalAlignment(SwingConstants.RIGHT);
		timesliceField.setSize(75, 15);
		timesliceField.addKeyListener(filter);

		// Set up the button to set the animation properties from the textfield.
		animation = new JButton("Apply Values");
		animation.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateAnimation();
			}
		});

		// Layout the controls.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints g = new GridBagConstraints();
		Container pane = frame.getContentPane();
		pane.setLayout(layout);

		g.insets = new Insets(5, 5, 5, 5);

		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 2;
		pane.add(playPause, g);
		g.gridwidth = 1;
		
		g.gridy++;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 0.5;
		pane.add(timesliceField, g);
		g.fill = GridBagConstraints.NONE;
		g.gridx++;
		pane.add(new JLabel("ms per joint action"), g);

		g.gridy++;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 0.5;
		g.gridx = 0;
		pane.add(fptsField, g);
		g.fill = GridBagConstraints.NONE;
		g.gridx++;
		pane.add(new JLabel("frames per joint action"), g);

		g.gridwidth = 2;
		g.gridy++;
		g.gridx = 0;
		pane.add(animation, g);

		frame.pack();
	}

	/**
	 * Parses and executes a button pressed within the class.
	 * @param command the command of the button that was pressed.
	 */
	protected void playPauseCommand(String command)
	{
		if(command.equals("Play"))
		{
			// Reading the fields before waking the loop makes the resumed run use any values typed
			// while paused.
			updateAnimation();
			playing = true;
			// MainLoop waits on this object while paused; notify needs its monitor, and playing is
			// already true so the woken loop leaves its wait.
			synchronized(this)
			{
				this.notify();
			}
			playPause.setText("Pause");
			playPause.setBackground(colors.get("Pause"));
			playPause.setForeground(colors.get("Pause"));					
		}
		else
		{
			playing = false;
			playPause.setText("Play");
			playPause.setBackground(colors.get("Play"));
			playPause.setForeground(colors.get("Play"));					
		}
	}

	/**
	 * Method that updates the animation properties to the values within the
	 * textfields.
	 */
	public synchronized void updateAnimation()
	{
		// Both fields are parsed before either value changes, so an empty field keeps both values.
		try
		{
			int newTs = Integer.parseInt(timesliceField.getText());
			fpts = Integer.parseInt(fptsField.getText());
			ts = newTs;
		}
		catch (NumberFormatException e)
		{
		}
	}
	
	/**
	 * Public getter method, returns current value of playing.
	 * @return current value of playing.
	 */
	public boolean isPlaying()
	{
		return playing;
	}
	
	/**
	 * Public getter method, returns the current value of frames per
	 * joint action.
	 * @return the current value of frames per joint action.
	 */
	public synchronized int getFpts()
	{
		return fpts;
	}
	
	/**
	 * Public getter method, returns the current value of timeslice.
	 * @return the current value of timeslice.
	 */
	public synchronized int getTs()
	{
		return ts;
	}
}
