/*
 * Accumulates coverage counts on a gridSizeX by gridSizeY grid of cells stored column by column in
 * one flat array. Each updateCoverage call adds one to every cell within range of a point, using a
 * clamped square window, a cached circular mask, or a per-cell distance test. coveredCells counts
 * cells as their count rises from zero, and reset clears both so the grid can be reused.
 */
package brabelia;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;

public class PropagationGrid {
	
	/**
	 * Cell (x, y) sits at x * gridSizeY + y, so with gridSizeY 4 cell (2, 3) is index 11; each
	 * value counts the updates that reached the cell.
	 */
	public int[] grid;
	
	private int gridSizeX;
	private int gridSizeY;
	
	private int gridSize;
	
	private int defaultRange;
	private PropagationModelEnum defaultModel;
	private int[] defaultMask;
	
	/**
	 * Incremented when an update lifts a cell from 0 to 1, so overlapping updates don't count the
	 * same cell twice.
	 */
	private int coveredCells;
	
	/**
	 * Circle masks keyed by range, so each radius is built once.
	 */
	private HashMap<Integer, int[]> ommidirectionalMaskCache;
	
	public PropagationGrid(int gridSizeX, int gridSizeY) {
		this(gridSizeX, gridSizeY, 0, null);
	}

	public PropagationGrid(int gridSizeX, int gridSizeY, int defaultRange, PropagationModelEnum defaultModel) {
		this.gridSizeX = gridSizeX;
		this.gridSizeY = gridSizeY;
		this.gridSize = gridSizeY * gridSizeX;
		
		this.grid = new int[gridSize];
		
		this.defaultRange = defaultRange;
		this.defaultModel = defaultModel;
		
		this.ommidirectionalMaskCache = new HashMap<Integer, int[]>();
		
		this.defaultMask = null;
		// Only the omnidirectional default needs a precomputed mask; the square model works from
		// range alone.
		if (defaultModel == PropagationModelEnum.Ommidirectional) {
			this.defaultMask = getOmmidirectionalMask(defaultRange);
		}
	}
	
	public void reset() {
		Arrays.fill(grid, 0);
		
		this.coveredCells = 0;
	}
	
	public void set(int x, int y) {
		grid[x * gridSizeY + y] = 1;
		this.coveredCells++;
	}
	
	public void updateCoverage(int x, int y) {
		// Switching on a null defaultModel, which the two-argument constructor leaves, throws
		// NullPointerException; Sectorial reaches the default branch.
		switch (defaultModel) {
			case Square:
				updateCoverageUsingSquareModel(x, y, defaultRange);
				break;
				
			case Ommidirectional:
				updateCoverageUsingOmmidirectionalModel(x, y, defaultRange, defaultMask);
				break;
				
			default:
				throw new UnsupportedOperationException("Model not yet supported");
		}		
	}
	
	public void updateCoverage(int x, int y, int range, PropagationModelEnum model) {
		switch (model) {
			case Square:
				updateCoverageUsingSquareModel(x, y, range);
				break;
				
			case Ommidirectional:
				// This overload tests distance for each cell instead of using a mask, so any range
				// works without building or caching one.
				updateCoverageUsingOmmidirectionalModel2(x, y, range);
				break;
				
			default:
				throw new UnsupportedOperationException("Model not yet supported");
		}
	}
	
	public int getCoveredCells() {
		return this.coveredCells;
	}
	
	public void print(PrintStream stream) {
		// Rows print from the highest y down so y grows upward on screen; nonzero cells show as x.
		for (int y = gridSizeY - 1; y >= 0; y--) {
			stream.print('|');
			
			for (int x = 0; x < gridSizeX; x++) {
				stream.print(grid[x * gridSizeY + y] != 0 ? 'x' : ' ');
			}
				
			stream.println();

		}		
		
		stream.print(' ');
		for (int x = 0; x < gridSizeX; x++) {
			stream.print('-');
		}
		stream.println();
	}
	
	private void updateCoverageUsingSquareModel(int x, int y, int range) {
		int minX, maxX, minY, maxY, val;
		
		// Clamp the window to the grid: with x 0, range 2 and gridSizeX 10 it spans x 0 to 2.
		minX = Math.max(0, x - range);
		maxX = Math.min(gridSizeX - 1, x + range);
		minY = Math.max(0, y - range);
		maxY = Math.min(gridSizeY - 1, y + range);
		
		for (int x1 = minX; x1 <= maxX; x1++) {
			for (int y1 = minY; y1 <= maxY; y1++) {
				// Pre-increment and then check for 1, so a cell is counted only on its first
				// coverage.
				val = ++grid[x1 * gridSizeY + y1];
				if (val == 1) {
					this.coveredCells ++;
				}
			}
		}
	}

	private void updateCoverageUsingOmmidirectionalModel(int x, int y, int range, int[] mask) {
		int inc, maxX, maxY;
		int maskSize = range*2 + 1;
		
		maxX = x+range;
		maxY = y+range;

		// maskX and maskY advance even for skipped cells because continue still runs the loop
		// update, which keeps the mask aligned with the window; the mask must have been built for
		// this same range.
		for (int x1 = x-range, maskX = 0; x1 <= maxX; x1++, maskX++) {
			if (x1 < 0 || x1 >= gridSizeX) {
				continue;
			}
			
			for (int y1 = y-range, maskY = 0; y1 <= maxY; y1++, maskY++) {
				if (y1 < 0 || y1 >= gridSizeY) {
					continue;
				}
				
				inc = mask[maskX*maskSize + maskY];
				
				grid[x1 * gridSizeY + y1] += inc;
				
				// Mask entries are 0 or 1, so a cell is newly covered only when this update added
				// 1 and the cell now holds 1.
				if (inc != 0 && grid[x1 * gridSizeY + y1] == 1) {
					coveredCells++;
				}
			}
		}
	}
	
	private void updateCoverageUsingOmmidirectionalModel2(int x, int y, int range) {
		double h;
		int minX, maxX, minY, maxY, val;
		
		minX = Math.max(0, x - range);
		maxX = Math.min(gridSizeX - 1, x + range);
		minY = Math.max(0, y - range);
		maxY = Math.min(gridSizeY - 1, y + range);
		
		for (int x1 = minX; x1 <= maxX; x1++) {
			for (int y1 = minY; y1 <= maxY; y1++) {
				// Euclidean distance from the centre; with range 1 the four neighbours at distance
				// 1 are covered, but diagonals at about 1.414 are not.
				h = Math.sqrt(Math.pow(x - x1, 2) + Math.pow(y - y1, 2));
				
				if (h <= range) {
					val = ++grid[x1 * gridSizeY + y1];
					if (val == 1) {
						this.coveredCells ++;
					}
				}
			}
		}
	}
	
	private final int[] getOmmidirectionalMask(int range) {
		int[] mask = this.ommidirectionalMaskCache.get(range);
		if (mask == null) {
			mask = createCircleMask(range);
			this.ommidirectionalMaskCache.put(range, mask);
		}
		return mask;
	}
	
	private final int[] createCircleMask(int radius) {
		int maskSize = radius * 2 + 1;
		int[] mask = new int[maskSize*maskSize];
		
		int x0 = radius;
		int y0 = radius;
		// Midpoint circle walk over one octant, where the sign of f picks the next step and each
		// step fills four horizontal spans mirrored across both axes to give a filled disk; for
		// radius 1 only the centre and its four neighbours get 1.
		int f = 1 - radius;
		int ddF_x = 1;
		int ddF_y = -2 * radius;
		int x = 0;
		int y = radius;
		 
		// The centre row and column are filled up front because the loop starts past them.
		setLine(mask, maskSize, x0 - radius, y0, x0 + radius, y0);
		setLine(mask, maskSize, x0, y0 - radius, x0, y0 + radius);
		 
		while (x < y) {
			// ddF_x == 2 * x + 1;
			// ddF_y == -2 * y;
			// f == x*x + y*y - radius*radius + 2*x - y + 1;
			if (f >= 0) {
				// A nonnegative error means the point lies outside the circle, so y steps inward.
				y--;
				ddF_y += 2;
				f += ddF_y;
			}
			x++;
			ddF_x += 2;
			f += ddF_x;    
			
			setLine(mask, maskSize, x0 - x, y0 + y, x0 + x, y0 + y);
			setLine(mask, maskSize, x0 - x, y0 - y, x0 + x, y0 - y);
			setLine(mask, maskSize, x0 - y, y0 + x, x0 + y, y0 + x);
			setLine(mask, maskSize, x0 - y, y0 - x, x0 + y, y0 - x);
		}
		return mask;
	}
	
	/**
	 * Fills the inclusive rectangle x0..x1 by y0..y1; callers pass equal ends on one axis, so each
	 * call fills a straight span.
	 */
	private final void setLine(int[] mask, int maskSize, int x0, int y0, int x1, int y1) {
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				mask[x*maskSize + y] = 1;
			}
		}
	}
}
