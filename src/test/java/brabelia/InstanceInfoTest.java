/*
 * Checks parsing of an instance XML file and the transmitters file it names: each test writes both
 * into a temporary folder and calls the parser, then expects either the values read or an
 * exception. Schema breaches surface as JAXBException, while bad transmitter coordinates surface
 * as a runtime exception.
 */
package brabelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.xml.bind.JAXBException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstanceInfoTest {

	/**
	 * A 5 by 4 grid with range 1 and the Square model, so valid coordinates run 0..4 by 0..3.
	 */
	static final String SQUARE_5X4 = "<gridSizeX>5</gridSizeX><gridSizeY>4</gridSizeY>"
			+ "<range>1</range><propagationModel>Square</propagationModel>";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Writes an instance with the given grid elements, and its transmitters file beside it. */
	static String instance(File folder, String grid, String transmitters) throws IOException {
		// The instance names its transmitters file by bare name, so that file is written into the
		// same folder; each call overwrites both files.
		Files.writeString(new File(folder, "t.txt").toPath(), transmitters);
		File xml = new File(folder, "i.xml");
		Files.writeString(xml.toPath(), "<instance><name> Demo </name><description>Three locations</description>"
				+ grid + "<availableTransmittersFile>t.txt</availableTransmittersFile></instance>");
		return xml.getPath();
	}

	@Test
	public void parseReadsTheInstanceAndItsTransmitters() throws Exception {
		InstanceInfo info = InstanceInfo.parse(instance(dir.getRoot(), SQUARE_5X4, "0,0,\n1,1,\n4,3\n"));
		// The parser keeps the spaces around the name.
		assertEquals(" Demo ", info.getName());
		assertEquals(5, info.getGridSizeX());
		assertEquals(4, info.getGridSizeY());
		assertEquals(1, info.getRange());
		assertEquals(PropagationModelEnum.Square, info.getPropagationModel());
		// Transmitters come back as one flat x,y array across lines, and the count is the number
		// of pairs; (4,3) is the far corner and still inside the grid.
		assertArrayEquals(new int[] { 0, 0, 1, 1, 4, 3 }, info.getAvailableTransmitters());
		assertEquals(3, info.getNumberOfTransmitters());
	}

	@Test
	public void schemaViolationsAreRejected() {
		// The first set omits gridSizeX, range and the model; the second omits range and names a
		// model Circle.
		for (String grid : new String[] { "<gridSizeY>4</gridSizeY>",
				"<gridSizeX>5</gridSizeX><gridSizeY>4</gridSizeY><propagationModel>Circle</propagationModel>" }) {
			assertThrows(JAXBException.class, () -> InstanceInfo.parse(instance(dir.getRoot(), grid, "0,0")));
		}
	}

	@Test
	public void transmittersOutsideTheGridOrRepeatedAreRejected() {
		// (5,0) lies one past the last column; the second input repeats (0,0) across a line break.
		for (String transmitters : new String[] { "0,0,5,0", "0,0,\n0,0" }) {
			assertThrows(RuntimeException.class,
					() -> InstanceInfo.parse(instance(dir.getRoot(), SQUARE_5X4, transmitters)));
		}
	}
}
