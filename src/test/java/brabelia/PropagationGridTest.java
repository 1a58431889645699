package brabelia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The default range and model calls, which the window doesn't use. */
public class PropagationGridTest {

	private static String picture(PropagationGrid grid) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		grid.print(new PrintStream(bytes, true));
		// Line separators are normalised so the expected pictures hold on any platform.
		return bytes.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void squareDefaultCountsOverlapsOnceAndClipsAtTheEdge() {
		PropagationGrid grid = new PropagationGrid(4, 3, 1, PropagationModelEnum.Square);
		grid.updateCoverage(0, 0); // clipped to 2x2
		assertEquals(4, grid.getCoveredCells());
		grid.updateCoverage(1, 1); // 3x3, the first 4 among them
		assertEquals(9, grid.getCoveredCells());
		// Rows print from the highest y down, with a left border and a dashed bottom edge.
		assertEquals("|xxx \n|xxx \n|xxx \n ----\n", picture(grid));
		// reset clears both the marks and the count.
		grid.reset();
		assertEquals(0, grid.getCoveredCells());
		assertEquals("|    \n|    \n|    \n ----\n", picture(grid));
	}

	@Test
	public void omnidirectionalDefaultUsesTheCircleMask() {
		PropagationGrid grid = new PropagationGrid(5, 5, 2, PropagationModelEnum.Ommidirectional);
		grid.updateCoverage(2, 2); // the 5x5 mask less its four corners
		assertEquals(21, grid.getCoveredCells());
		grid.updateCoverage(0, 0); // clipped to 8 cells, of which only (0,0) is new
		assertEquals(22, grid.getCoveredCells());
		// The last row is y = 0, so the cell added at (0,0) is its leftmost.
		assertEquals("| xxx \n|xxxxx\n|xxxxx\n|xxxxx\n|xxxx \n -----\n", picture(grid));
	}
}
