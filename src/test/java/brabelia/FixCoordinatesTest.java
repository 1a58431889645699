/*
 * Checks the coordinate-rewriting command on a 4 by 3 grid: each run writes the input to a new
 * temporary file, calls the command's main method and reads back what it wrote to out.txt.
 */
package brabelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FixCoordinatesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Runs FixCoordinates on a 4x3 grid and returns what it wrote. */
	private String run(String input, String swap) throws IOException {
		File in = dir.newFile(), out = new File(dir.getRoot(), "out.txt");
		Files.writeString(in.toPath(), input);
		// Arguments: input path, output path, width 4, height 3, swap flag.
		FixCoordinates.main(new String[] { in.getPath(), out.getPath(), "4", "3", swap });
		return Files.readString(out.toPath());
	}

	@Test
	public void rewritesOnePairALine() throws IOException {
		// Blank lines, line breaks and spaces are ignored: 0 1 2 0 3 2 become three pairs, one per
		// CRLF line, with a comma after all but the last.
		assertEquals("0,1,\r\n2,0,\r\n3,2", run("0,1,\n\n2,\n0, 3 ,2\n", "false"));
	}

	@Test
	public void swapReadsEachPairAsYX() throws IOException {
		// The input 2,3 is read as y=2, x=3 and written as 3,2.
		assertEquals("3,2,\r\n0,1", run("2,3,1,0", "true"));
	}

	@Test
	public void rejectedInputLeavesNoOutput() {
		// outside the grid, a duplicate, an odd count
		for (String input : new String[] { "4,0", "0,1,0,1", "0,1,2" }) {
			assertThrows(RuntimeException.class, () -> run(input, "false"));
			assertFalse(new File(dir.getRoot(), "out.txt").exists());
		}
	}
}
