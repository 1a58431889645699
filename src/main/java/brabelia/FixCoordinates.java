/*
 * Reads integers separated by commas or line breaks from the input file and pairs them into grid
 * coordinates, optionally swapping each pair's order. Any coordinate outside the grid, or any cell
 * used twice, throws. Valid pairs are written to the output file one per line as "x,y,". All
 * checks run before the output file is opened, so bad input never creates it.
 */
package brabelia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FixCoordinates {

	public static void main(String[] args) throws IOException {
		ArrayList<Integer> list;
		BufferedReader br;
		BufferedWriter bw;
		
		br = null;
		bw = null;
		if (args.length != 5) {
			System.out.println("Invalid number of arguments. Usage:");
			System.out.format("%s <input dataset> <output dataset> <gridSizeX> <gridSizeY> <swap>\n\n", FixCoordinates.class.getName());
			System.exit(1);
		}
		
		int x, y;
		int gridSizeX = Integer.parseInt(args[2]);
		int gridSizeY = Integer.parseInt(args[3]);
		boolean swap = Boolean.parseBoolean(args[4]);
		
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new FileReader(args[0]));
			
			for (String line; (line = br.readLine()) != null; sb.append(line.trim()).append(','));
		
			String[] coordinates = sb.toString().split(",");
			list = new ArrayList<Integer>();
			for(int i=0; i<coordinates.length; i++){
				String s = coordinates[i].trim();
				if (s.length() != 0) list.add(Integer.parseInt(s));
			}
			
			// An odd count would leave the second next() call in the loop with no value.
			if((list.size() % 2) != 0) throw new RuntimeException("Invalid pair");
			
			sb.setLength(0);
			Iterator<Integer> it = list.iterator();
			// Marks the cells already used, to detect duplicated coordinates
			int[] matrix = new int[gridSizeX*gridSizeY];
			while(it.hasNext()){
				// With swap set, the input pair "3,1" becomes x=1, y=3.
				if(swap){
					y = it.next();
					x = it.next();
				} else {
					x = it.next();
					y = it.next();
				}
					
				if(x < 0 || x >= gridSizeX) throw new RuntimeException("Invalid x coordinate: " + x );
				if(y < 0 || y >= gridSizeY) throw new RuntimeException("Invalid y coordinate: " + y );
				// Cells are stored column-major with stride gridSizeY, e.g. on a 4x3 grid (2,1) is
				// index 2*3+1 = 7.
				if(matrix[x*gridSizeY+y] == 1) throw new RuntimeException("Duplicated coordinate: ("+x+","+y+")");
				
				matrix[x*gridSizeY+y] = 1;
				sb.append(x).append(',').append(y).append(",\r\n");
			}
			
			// Drops the final ",\r\n" (three characters), so the file ends with "x,y". With no
			// pairs the output file is empty.
			if(sb.length() > 0) sb.setLength(sb.length() - 3);
		
			bw = new BufferedWriter(new FileWriter(args[1]));
			bw.write(sb.toString());
			
		} finally {
			if (br != null) br.close();
			if (bw != null) bw.close();
		}


	}

}
