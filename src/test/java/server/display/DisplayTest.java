/*
 * Builds the real level window and control frame, then checks them by painting into images and by
 * setting their fields directly. paint renders the level component into an ARGB image of its
 * current size and returns its pixels, so two paints can be compared.
 */
package server.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import server.ControllerProcess;
import server.level.Environment;
import server.logger.NullLogger;

/**
 * The window and its control panel; needs a display (xvfb-run).
 */
public class DisplayTest {

	private static int[] paint(LevelDisplayer display) {
		// The image takes the component's size, so both paints must see the same size to be
		// comparable.
		BufferedImage image = new BufferedImage(display.level.getWidth(), display.level.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		display.level.paint(image.getGraphics());
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	public void fewerFramesAfterMoveKeepEntitiesInTheirCells() throws Exception {
		ControllerProcess client = new ControllerProcess("cat stubs/FOSAexample.plan");
		Environment env = new Environment(new File("levels/FOSAexample.lvl"), client, new NullLogger());
		LevelDisplayer display = new LevelDisplayer(env, 20, 10);
		try {
			// One update applies the first joint action, so the agent and the box have a start
			// cell to animate from.
			env.update();
			display.update();
			// Both paints in one event-queue task, so no resize or repaint of the window comes between.
			int[][] images = new int[2][];
			SwingUtilities.invokeAndWait(() -> {
				images[0] = paint(display);
				// Changing the animation settings after the move must not shift where any entity
				// is drawn.
				display.setAnimationProps(0, 5);
				images[1] = paint(display);
			});
			assertArrayEquals(images[0], images[1]);
		} finally {
			display.dispose();
			client.close();
		}
	}

	@Test
	public void playWithEmptyFieldKeepsValuesAndResumes() {
		// It starts with a time slice of 150 and 10 frames, the values checked after Play.
		GuiControl controls = new GuiControl(150, 10, false, 0, 0);
		try {
			List<JTextField> fields = new ArrayList<JTextField>();
			// Finds the displayable Controls frame among all frames and collects its text fields
			// in layout order.
			for (Frame frame : Frame.getFrames()) {
				if ("Controls".equals(frame.getTitle()) && frame.isDisplayable())
					for (Component c : ((JFrame) frame).getContentPane().getComponents())
						if (c instanceof JTextField)
							fields.add((JTextField) c);
			}
			fields.get(0).setText("40");
			fields.get(1).setText("");
			// With the second field empty, Play keeps both earlier values, ignoring the 40 as
			// well, and still starts playing.
			controls.playPauseCommand("Play");
			assertTrue(controls.isPlaying());
			assertEquals(150, controls.getTs());
			assertEquals(10, controls.getFpts());
		} finally {
			controls.dispose();
		}
	}
}
