/*
 * Drives the instance window through one open-and-compute session on the Swing event thread: it
 * writes a 5 by 4 Square instance with three transmitters, opens it through the window's file
 * chooser, then presses the coverage buttons and reads the results. Private widgets are reached by
 * reflection on their field names, so renaming a field in the window breaks these lookups at run
 * time, not at compile time.
 */
package brabelia;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The window's coverage jobs; needs a display (xvfb-run). */
public class InstanceValidatorTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private InstanceValidator frame;

	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		Field f = InstanceValidator.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(frame);
	}

	private String text(String name) throws Exception {
		return this.<JTextComponent>field(name).getText();
	}

	private void click(String button) throws Exception {
		AbstractButton b = field(button);
		// doClick runs the button's listeners before returning, so the fields can be read straight
		// after.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Approves the file chooser that Browse... opens with the given file, once it shows. */
	private static void approveChooserWith(File file) {
		// The open action runs inside invokeAndWait and waits on the chooser, so approval has to
		// come from another thread: this one polls every 50 ms for a showing dialog that holds a
		// chooser, then queues the approval on the event thread.
		new Thread(() -> {
			for (;;) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog dialog
							&& dialog.getContentPane().getComponent(0) instanceof JFileChooser chooser) {
						SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFile(file);
							chooser.approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	/**
	 * The timeout ends the test if the chooser never shows and the open call waits forever.
	 */
	@Test(timeout = 60000)
	public void computesMaximumAndSolutionCoverage() throws Exception {
		File xml = new File(InstanceInfoTest.instance(dir.getRoot(), InstanceInfoTest.SQUARE_5X4, "0,0,\n1,1,\n4,3\n"));
		SwingUtilities.invokeAndWait(() -> frame = new InstanceValidator("test"));
		approveChooserWith(xml);
		// Returns only after the chooser has been approved and the instance loaded.
		SwingUtilities.invokeAndWait(() -> frame.actionPerformed(new ActionEvent(frame, 0, "open")));
		// The file holds " Demo " and the field shows it trimmed.
		assertEquals("Demo", text("nameField"));
		assertEquals("3", text("numberOfTransmittersField"));

		// Square, range 1, from the file: 4 + 9 (4 shared) + 4 cells of 20
		click("maxCoverageButton");
		assertEquals("65", text("maxCoverageField"));
		assertEquals("13", text("maxCellsField"));
		JTextComponent solution = field("solutionField");
		SwingUtilities.invokeAndWait(() -> solution.setText("1 01")); // the space is stripped
		click("coverageButton");
		assertEquals("101", solution.getText());
		// The digits pick transmitters in file order, so 101 keeps (0,0) and (4,3): 4 + 4 cells
		// with no overlap.
		assertEquals("40", text("solutionCoverageField"));
		assertEquals("8", text("solutionCellsField"));

		// Omnidirectional, range 1: 3 + 5 (3 shared) + 3 cells
		click("omniRB");
		click("maxCoverageButton");
		assertEquals("45", text("maxCoverageField"));
		assertEquals("9", text("maxCellsField"));
		// This reuses the 101 still in the field; under Omnidirectional its two corner
		// transmitters cover 3 + 3 cells.
		click("coverageButton");
		assertEquals("30", text("solutionCoverageField"));
		assertEquals("6", text("solutionCellsField"));
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
