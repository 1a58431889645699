/*
 * Builds a Swing window that loads a transmitter-placement instance from an XML file and reports
 * how much of the instance's grid is covered, either with every available location switched on or
 * with a user-typed 0/1 selection of locations. Loading a file fills the read-only info fields,
 * sizes the two bit sets and the propagation grid, and enables the compute controls through
 * fillInfo. Both compute actions feed a bit set, the current range and the selected propagation
 * model into computeCoverRate, which replays each chosen transmitter onto a reset grid. Changing
 * the range or the model clears every shown result, so a displayed rate always matches the current
 * settings.
 */
package brabelia;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.BitSet;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public class InstanceValidator extends JFrame implements ActionListener, PropertyChangeListener, DocumentListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Action commands attached to the buttons; actionPerformed dispatches on these strings, so
	 * each must stay unique.
	 */
	private static final String CMD_OPEN = "open";

	private static final String CMD_RADIO_OMNI = "radio_omni";

	private static final String CMD_RADIO_SQUARE = "radio_square";

	private static final String CMD_MAX_COV = "compute_max_coverage";

	private static final String CMD_SOL_COV = "compute_sol_coverage";
	
	private static final String ENCODED_TOOLTIP = "Expects a sequence of 1's and 0's. Example: 111100010010001111001111";

	private JTextField xmlFileField;

	private JTextField nameField;

	private JTextArea descriptionField;

	private JTextField gridSizeXField;

	private JTextField gridSizeYField;

	private JTextField numberOfTransmittersField;

	private JFormattedTextField rangeField;

	private JTextField maxCoverageField;

	private JTextField maxCellsField;

	private JTabbedPane tabbedPane;

	private JButton maxCoverageButton;

	private JTextArea solutionField;

	private JTextField solutionCoverageField;

	private JTextField solutionCellsField;

	private JLabel encodedLabel;

	private JButton coverageButton;

	private File currentFolder = new File(".");

	/**
	 * Matches any run of characters other than 0 and 1, so replacing matches with the empty string
	 * leaves only the digits of an encoded solution.
	 */
	private Pattern encodedSolutionRegex = Pattern.compile("[^01]+");

	private InstanceInfo instance;

	/**
	 * Has all of the instance's location bits set by fillInfo; the maximum coverage action passes
	 * it to computeCoverRate.
	 */
	private BitSet encodedFullSet;

	/**
	 * Overwritten bit by bit from the typed solution before each solution coverage run; bit i
	 * selects available location i.
	 */
	private BitSet solutionSet;

	/**
	 * Created once per loaded instance with its grid size, then reset at the start of every
	 * coverage computation.
	 */
	private PropagationGrid grid;

	/**
	 * Starts as omnidirectional to match the radio button selected in the constructor; a loaded
	 * instance or either radio button can replace it.
	 */
	private PropagationModelEnum model;

	private int defaultRange = 30;

	private JRadioButton omniRB;

	private JRadioButton squareRB;

	/**
	 * pack must run before setLocationRelativeTo, because centering on the screen uses the size
	 * that pack computes.
	 */
	public static void main(String[] args) throws Exception {
		JFrame frame = new InstanceValidator("RND Instance Validator");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Lays out the file chooser row, the instance info panel, the range and model controls, and a
	 * two-tab result area. The window is the listener for every button, radio button, range value
	 * change and solution text edit. Both compute buttons start disabled and the solution tab
	 * starts disabled, so nothing that reads the instance can run before a file is loaded.
	 */
	public InstanceValidator(String title) {

		super(title);
		xmlFileField = new JTextField(20);
		xmlFileField.setEditable(false);
		// Capping the height at the preferred height stops BoxLayout from stretching this field
		// vertically when the window grows; the same pattern is used for the other rows.
		xmlFileField.setMaximumSize(new Dimension(Short.MAX_VALUE,
				xmlFileField.getPreferredSize().height));

		JButton xmlFileButton = new JButton("Browse...");
		xmlFileButton.setActionCommand(CMD_OPEN);
		xmlFileButton.setMnemonic(KeyEvent.VK_B);
		xmlFileButton.addActionListener(this);

		JPanel xmlFilePane = new JPanel();
		xmlFilePane.setLayout(new BoxLayout(xmlFilePane, BoxLayout.LINE_AXIS));
		xmlFilePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		xmlFilePane.add(new JLabel("XML Instance Definition File:"));
		xmlFilePane.add(Box.createRigidArea(new Dimension(5, 0)));
		xmlFilePane.add(xmlFileField);
		xmlFilePane.add(Box.createRigidArea(new Dimension(5, 0)));
		xmlFilePane.add(xmlFileButton);

		nameField = new JTextField(20);
		nameField.setEditable(false);
		nameField.setMaximumSize(new Dimension(Short.MAX_VALUE, nameField
				.getPreferredSize().height));
		gridSizeXField = new JTextField(10);
		gridSizeXField.setEditable(false);
		gridSizeYField = new JTextField(10);
		gridSizeYField.setEditable(false);
		numberOfTransmittersField = new JTextField(10);
		numberOfTransmittersField.setEditable(false);
		descriptionField = new JTextArea(6, 0);
		descriptionField.setEditable(false);
		// Make the text area look like the other fields
		descriptionField.setBackground(gridSizeXField.getBackground());

		JPanel centerPane = new JPanel();
		centerPane.setLayout(new BoxLayout(centerPane, BoxLayout.PAGE_AXIS));

		JPanel infoPane = new JPanel();
		infoPane.setLayout(new BoxLayout(infoPane, BoxLayout.PAGE_AXIS));
		infoPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED), "Instance"));

		JPanel auxPane = new JPanel();
		auxPane.setLayout(new BoxLayout(auxPane, BoxLayout.LINE_AXIS));
		auxPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		auxPane.add(new JLabel("Name:"));
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(nameField);
		infoPane.add(auxPane);

		auxPane = new JPanel();
		auxPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		auxPane.add(new JLabel("Grid Size X:"));
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(gridSizeXField);
		auxPane.add(new JLabel("Grid Size Y:"));
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(gridSizeYField);
		auxPane.setMaximumSize(new Dimension(Short.MAX_VALUE, auxPane
				.getPreferredSize().height));
		infoPane.add(auxPane);

		auxPane = new JPanel();
		auxPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		auxPane.add(new JLabel("Number Of Available Locations:"));
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(numberOfTransmittersField);
		auxPane.setMaximumSize(new Dimension(Short.MAX_VALUE, auxPane
				.getPreferredSize().height));
		infoPane.add(auxPane);

		auxPane = new JPanel();
		auxPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		auxPane.add(new JLabel("Description:"));
		auxPane.setMaximumSize(new Dimension(Short.MAX_VALUE, auxPane
				.getPreferredSize().height));
		infoPane.add(auxPane);

		auxPane = new JPanel();
		auxPane.setLayout(new BoxLayout(auxPane, BoxLayout.LINE_AXIS));
		auxPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		JScrollPane sp = new JScrollPane(descriptionField);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		auxPane.add(sp);
		infoPane.add(auxPane);

		centerPane.add(infoPane);

		rangeField = new JFormattedTextField();
		rangeField.setValue(new Integer(defaultRange));
		rangeField.setColumns(10);
		// Listening only to the value property means the handler runs when an edit is committed,
		// not on every keystroke.
		rangeField.addPropertyChangeListener("value", this);

		ButtonGroup group = new ButtonGroup();
		squareRB = new JRadioButton("Square");
		squareRB.setMnemonic(KeyEvent.VK_Q);
		squareRB.setActionCommand(CMD_RADIO_SQUARE);
		squareRB.addActionListener(this);
		group.add(squareRB);
		// Set here alongside omniRB.setSelected(true) so that the field and the visible selection
		// agree before any file is loaded.
		model = PropagationModelEnum.Ommidirectional;
		omniRB = new JRadioButton("Ommnidirectional");
		omniRB.setMnemonic(KeyEvent.VK_O);
		omniRB.setActionCommand(CMD_RADIO_OMNI);
		omniRB.addActionListener(this);
		omniRB.setSelected(true);
		group.add(omniRB);

		auxPane = new JPanel();
		auxPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED),
				"Propagation model"));
		auxPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel("Range:");
		label.setDisplayedMnemonic(KeyEvent.VK_R);
		label.setLabelFor(rangeField);
		auxPane.add(label);
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(rangeField);
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(new JLabel("Model:"));
		auxPane.add(squareRB);
		auxPane.add(omniRB);
		rangeField.setMaximumSize(new Dimension(Short.MAX_VALUE, rangeField
				.getPreferredSize().height));
		auxPane.setMaximumSize(new Dimension(Short.MAX_VALUE, auxPane
				.getPreferredSize().height));

		centerPane.add(auxPane);

		tabbedPane = new JTabbedPane();
		maxCoverageButton = new JButton("Compute");
		maxCoverageButton.setMnemonic(KeyEvent.VK_C);
		maxCoverageButton.setActionCommand(CMD_MAX_COV);
		maxCoverageButton.addActionListener(this);
		maxCoverageButton.setEnabled(false);
		maxCoverageField = new JTextField(60);
		maxCoverageField.setEditable(false);
		maxCoverageField.setMaximumSize(new Dimension(Short.MAX_VALUE,
				maxCoverageField.getPreferredSize().height));
		maxCellsField = new JTextField(10);
		maxCellsField.setEditable(false);
		maxCellsField.setMaximumSize(new Dimension(Short.MAX_VALUE,
				maxCellsField.getPreferredSize().height));

		auxPane = new JPanel();
		auxPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		auxPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		auxPane.add(new JLabel("Cover Rate:"));
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(maxCoverageField);
		auxPane.add(new JLabel("Covered Cells:"));
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(maxCellsField);
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(maxCoverageButton);
		tabbedPane.add("Maximum coverage", auxPane);
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_M);

		coverageButton = new JButton("Compute");
		coverageButton.setMnemonic(KeyEvent.VK_C);
		coverageButton.setActionCommand(CMD_SOL_COV);
		coverageButton.addActionListener(this);
		coverageButton.setEnabled(false);
		solutionCoverageField = new JTextField(60);
		solutionCoverageField.setEditable(false);
		solutionCoverageField.setMaximumSize(new Dimension(Short.MAX_VALUE,
				solutionCoverageField.getPreferredSize().height));
		solutionCellsField = new JTextField(10);
		solutionCellsField.setEditable(false);
		solutionCellsField.setMaximumSize(new Dimension(Short.MAX_VALUE,
				solutionCellsField.getPreferredSize().height));

		solutionField = new JTextArea(4, 1);
		// Unlike the result fields, the solution area is allowed to grow in height as well as width.
		solutionField.setMaximumSize(new Dimension(Short.MAX_VALUE,
				Short.MAX_VALUE));
		solutionField.setToolTipText(ENCODED_TOOLTIP);
		solutionField.setLineWrap(true);
		// Every edit to the solution text reaches insertUpdate, removeUpdate or changedUpdate,
		// which filter the text and refresh the length label and the compute button.
		solutionField.getDocument().addDocumentListener(this);
		sp = new JScrollPane(solutionField);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel solutionPane = new JPanel();
		solutionPane.setLayout(new BoxLayout(solutionPane,
				BoxLayout.PAGE_AXIS));
		label = new JLabel("Encoded solution:");
		label.setDisplayedMnemonic(KeyEvent.VK_E);
		label.setLabelFor(solutionField);
		// Shows the count of digits typed; its color is recomputed by updateEncodedLabel against
		// the instance's number of locations.
		encodedLabel = new JLabel("(0)");
		encodedLabel.setForeground(Color.RED);
		auxPane = new JPanel();
		auxPane.setLayout(new BoxLayout(auxPane, BoxLayout.LINE_AXIS));
		auxPane.add(label);
		auxPane.add(Box.createHorizontalGlue());
		auxPane.add(encodedLabel);
		solutionPane.add(auxPane);
		solutionPane.add(sp);
		auxPane = new JPanel();
		auxPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		auxPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		auxPane.add(new JLabel("Cover Rate:"));
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(solutionCoverageField);
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(new JLabel("Covered Cells:"));
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(solutionCellsField);
		auxPane.add(Box.createRigidArea(new Dimension(5, 0)));
		auxPane.add(coverageButton);
		solutionPane.add(auxPane);
		tabbedPane.add("Solution coverage", solutionPane);
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_S);
		// Kept disabled until fillInfo runs, so the solution listeners, which read the instance,
		// cannot be driven before an instance exists.
		tabbedPane.setEnabledAt(1, false);

		centerPane.add(tabbedPane);

		Container mainPane = getContentPane();
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.PAGE_AXIS));
		mainPane.add(xmlFilePane);
		mainPane.add(centerPane);
	}

	/**
	 * Rejects a committed range of zero or less by restoring the previous value; that setValue
	 * fires this handler again with the valid value. In both cases all four result fields are
	 * cleared, since any shown coverage was computed with another range.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		Object source = e.getSource();
		if (source == rangeField) {
			int value = ((Integer) rangeField.getValue()).intValue();
			if (value <= 0) {
				rangeField.setValue(e.getOldValue());
			}
			maxCoverageField.setText("");
			maxCellsField.setText("");
			solutionCoverageField.setText("");
			solutionCellsField.setText("");
		}
	}

	/**
	 * Routes every button and radio button action by its command string.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(CMD_OPEN)) {
			// getParentFile can return null, so the chooser falls back to the working folder.
			if (currentFolder == null) {
				currentFolder = new File(".");
			}
			JFileChooser fs = new JFileChooser(currentFolder);
			fs.setFileFilter(XMLFileFilter.singleton);
			int retVal = fs.showOpenDialog(this);
			if (retVal == JFileChooser.APPROVE_OPTION) {
				try {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					currentFolder = fs.getSelectedFile().getParentFile();
					String filename = fs.getSelectedFile().getAbsolutePath();
					// If parsing throws, the previous instance and all fields stay as they were,
					// because the file name and fillInfo are only reached after a successful
					// parse.
					this.instance = InstanceInfo.parse(filename);
					xmlFileField.setText(filename);
					fillInfo();
				} catch (SAXException ex) {
					JOptionPane
							.showMessageDialog(this,
									"The file is not a valid RND instance definition.",
									"RND Instance Error",
									JOptionPane.ERROR_MESSAGE);
				} catch (JAXBException ex) {
					JOptionPane
							.showMessageDialog(this,
									"The file is not a valid RND instance definition.",
									"RND Instance Error",
									JOptionPane.ERROR_MESSAGE);
				} catch (Exception ex) {
					JOptionPane
							.showMessageDialog(this,
									"An unexpected error ocurred.\n"
											+ ex.getMessage(),
									"RND Instance Error",
									JOptionPane.ERROR_MESSAGE);
				} finally {
					// Restores the cursor whether the load succeeded or ended in one of the error
					// dialogs.
					setCursor(Cursor.getDefaultCursor());
				}
			}
		} else if (e.getActionCommand().equals(CMD_RADIO_SQUARE)) {
			model = PropagationModelEnum.Square;
			// Invalidate any coverage already computed
			maxCoverageField.setText("");
			maxCellsField.setText("");
			solutionCoverageField.setText("");
			solutionCellsField.setText("");
		} else if (e.getActionCommand().equals(CMD_RADIO_OMNI)) {
			model = PropagationModelEnum.Ommidirectional;
			// Invalidate any coverage already computed
			maxCoverageField.setText("");
			maxCellsField.setText("");
			solutionCoverageField.setText("");
			solutionCellsField.setText("");
		} else if (e.getActionCommand().equals(CMD_MAX_COV)) {
			computeCoverRate(maxCoverageField, maxCellsField, encodedFullSet,
					((Number) rangeField.getValue()).intValue());
		} else if (e.getActionCommand().equals(CMD_SOL_COV)) {		
			// Non-binary characters such as spaces or line breaks are dropped first. For five
			// locations, "1 0 1 1 0" becomes "10110", which passes the length check and sets bits
			// 0, 2 and 3.
			String encoded = encodedSolutionRegex.matcher(solutionField
					.getText()).replaceAll("");
			int n = instance.getNumberOfTransmitters();
			if (encoded.length() != n) {
				JOptionPane
						.showMessageDialog(
								this,
								"The size of the sequence must be equal to the number of transmitters ("
										+ n
										+ ").\nCurrent size: "
										+ encoded.length(),
								"RND Solution Error",
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Every bit below n is written explicitly, so bits left from an earlier solution are
			// cleared rather than kept.
			for (int i = 0; i < n; i++) {
				solutionSet.set(i, encoded.charAt(i) == '1');
			}
			computeCoverRate(solutionCoverageField, solutionCellsField,
					solutionSet, ((Number) rangeField.getValue()).intValue());
		}
	}

	/**
	 * Copies the loaded instance into the form and prepares per-instance state. A model or a
	 * positive range stored in the instance overrides the current controls; otherwise the user's
	 * choices stay. Setting the range fires propertyChange, which also clears the results.
	 */
	private void fillInfo() {
		if (instance.getPropagationModel() != null) {
			model = instance.getPropagationModel();
			omniRB.setSelected(model == PropagationModelEnum.Ommidirectional);
			squareRB.setSelected(model == PropagationModelEnum.Square);
		}

		if (instance.getRange() > 0) {
			rangeField.setValue(new Integer(instance.getRange()));
		}
		int gridSizeX = instance.getGridSizeX(), gridSizeY = instance
				.getGridSizeY();
		nameField.setText(instance.getName().trim());
		gridSizeXField.setText(String.valueOf(gridSizeX));
		gridSizeYField.setText(String.valueOf(gridSizeY));
		numberOfTransmittersField.setText(String.valueOf(instance
				.getNumberOfTransmitters()));
		descriptionField.setText(instance.getDescription().trim());

		int n = instance.getNumberOfTransmitters();
		// Both sets are sized to the instance's location count; only encodedFullSet is filled,
		// giving the all-locations case for maximum coverage.
		encodedFullSet = new BitSet(n);
		solutionSet = new BitSet(n);
		encodedFullSet.set(0, n);
		grid = new PropagationGrid(gridSizeX, gridSizeY);

		maxCoverageButton.setEnabled(true);
		maxCoverageField.setText("");
		maxCellsField.setText("");
		tabbedPane.setEnabledAt(1, true);
		// The solution area is cleared next, so the compute button stays off until new text is
		// typed.
		coverageButton.setEnabled(false);
		solutionCoverageField.setText("");
		solutionField.setText("");
		solutionCellsField.setText("");
		// Recolors the label against the new location count, showing (0) in red for an empty
		// solution.
		updateEncodedLabel(solutionField.getText().length());
	}

	/**
	 * Resets the grid, then applies each selected transmitter with the given range and current
	 * model, and shows the covered share as a percentage. The location array holds x,y pairs, so
	 * bit i reads entries 2i and 2i+1: with bits 0 and 2 set and locations [3,4,10,1,7,7],
	 * transmitters go at (3,4) and (7,7). The loop stops at set.length(), one past the highest set
	 * bit.
	 */
	private void computeCoverRate(JTextField rateField, JTextField cellField,
			BitSet set, int range) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		grid.reset();
		int[] transmitters = instance.getAvailableTransmitters();
		for (int i = 0; i < set.length(); i++) {
			if (set.get(i)) {
				grid.updateCoverage(transmitters[i * 2],
						transmitters[i * 2 + 1], range, model);
			}
		}
		// Multiplying by 100d first forces floating point division. On a 20 by 25 grid with 250
		// cells covered this gives 100 * 250 / 500 = 50.0.
		double coverRate = (100d * grid.getCoveredCells())
				/ (instance.getGridSizeX() * instance.getGridSizeY());
		setCursor(Cursor.getDefaultCursor());
		// The BigDecimal is built from the double itself, so it prints the double's exact binary
		// value: 50.0 shows as 50, while a rate like one third shows a long run of digits.
		rateField.setText(new BigDecimal(coverRate).toString());
		cellField.setText(String.valueOf(grid.getCoveredCells()));
	}

	/**
	 * A document cannot be changed from inside its own listener, so filtered text is written back
	 * later on the event thread. The label is only updated here when the text is already clean;
	 * otherwise TextAreaUpdateTask updates it after rewriting the text.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		String text = solutionField.getText();
		String newText = encodedSolutionRegex.matcher(text).replaceAll("");
		if (!text.equals(newText)) {
			SwingUtilities.invokeLater(new TextAreaUpdateTask(newText));
		} else {
			updateEncodedLabel(text.length());
		}
		updateCoverageButton();
	}

	/**
	 * Same filtering as changedUpdate; typing or pasting a character other than 0 or 1 schedules a
	 * rewrite without that character.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		String text = solutionField.getText();
		String newText = encodedSolutionRegex.matcher(text).replaceAll("");
		if (!text.equals(newText)) {
			SwingUtilities.invokeLater(new TextAreaUpdateTask(newText));
		} else {
			updateEncodedLabel(text.length());
		}
		updateCoverageButton();
	}

	/**
	 * Removing characters cannot add invalid ones, so no filtering is needed and the label is
	 * updated at once.
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		updateCoverageButton();
		updateEncodedLabel(solutionField.getText().length());
	}

	/**
	 * Any edit clears the shown solution rate, which described the previous text. The button is
	 * enabled for any non-blank text; the length check waits until the button is pressed.
	 */
	private void updateCoverageButton() {
		solutionCoverageField.setText("");
		coverageButton.setEnabled(solutionField.getText().trim().length() > 0);
	}

	/**
	 * Red means fewer digits than the instance's locations, yellow more, green an exact match. It
	 * reads the instance, so it must only run after a file has been loaded.
	 */
	private void updateEncodedLabel(int n) {
		encodedLabel.setText("(" + n + ")");
		int t = instance.getNumberOfTransmitters();
		if (n < t) {
			encodedLabel.setForeground(Color.RED);
		} else if (n > t) {
			encodedLabel.setForeground(Color.YELLOW);
		} else {
			encodedLabel.setForeground(Color.GREEN);
		}
	}

	/**
	 * Rewrites the solution area with filtered text once the current document notification has
	 * finished. setText fires removeUpdate and insertUpdate again, but the text is then clean, so
	 * no further task is scheduled.
	 */
	private class TextAreaUpdateTask implements Runnable {

		private String text;

		private TextAreaUpdateTask(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			solutionField.setText(text);
			updateEncodedLabel(text.length());
		}
	}
}
