package brabelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/** Stores some information about an instance.
 * 
 * Besides the basic information of the number of transmitters and grid
 * size, it also stores the description of the instance and its name.
 * 
 *
 */
@XmlRootElement(name = "instance")
public class InstanceInfo {
	
	/** Instance name. */
	@XmlElement(name = "name", required =  true, nillable = false)
	private String name;
	
	/** Instances description (can be empty). */
	@XmlElement(name = "description")
	private String description = "";
	
	/** Size of the grid X dimension. */
	@XmlElement(name = "gridSizeX", required = true, nillable = false)
	private int gridSizeX;
	
	/** Size of the grid Y dimension. */
	@XmlElement(name = "gridSizeY", required = true, nillable = false)
	private int gridSizeY;
	
	/** Range (number of cells that a transmitter can reach). */
	@XmlElement(name = "range", required = true, nillable = false)
	private int range;
	
	/** Propagation model used. */
	@XmlElement(name = "propagationModel", required = true, nillable = false)
	private PropagationModelEnum propagationModel;
	
	/** Path to the file with list of transmitters, relative to the instance file. */
	@XmlElement(name = "availableTransmittersFile", required = true, nillable = false)
	private String transmittersFile;
	
	@XmlTransient
	/** Set of transmitters parsed from *transmittersFile*. */
	private int[] availableTransmitters;
	
	/** Number of cells of the grid. */
	@XmlTransient
	private int numberOfCells;
	
	/** Number of transmitters of the instance. */
	@XmlTransient
	private int numberOfTransmitters;
	
	
	public String getName() {
		return name;
	}


	public String getDescription() {
		return description;
	}


	public int getGridSizeX() {
		return gridSizeX;
	}


	public int getGridSizeY() {
		return gridSizeY;
	}

	
	public int getRange() {
		return range;
	}


	public PropagationModelEnum getPropagationModel() {
		return propagationModel;
	}
	
	
	public int[] getAvailableTransmitters(){
		return availableTransmitters;
	}


	public int getNumberOfCells() {
		return numberOfCells;
	}


	public int getNumberOfTransmitters() {
		return numberOfTransmitters;
	}


	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName()).append('{');
		sb.append("name=").append(name).append("; ");
		sb.append("gridSizeX=").append(gridSizeX).append("; ");
		sb.append("gridSizeY=").append(gridSizeY).append("; ");
		sb.append("numberOfTransmitters=").append(numberOfTransmitters).append("; ");
		sb.append('}');
		
		return sb.toString();
	}
	
	
	/**
	 * Reads the instance XML, validated against the bundled schema, then loads its transmitter
	 * file and rejects any transmitter outside the grid or repeated.
	 */
	public static InstanceInfo parse(String xmlFilename) throws IOException, JAXBException, SAXException{
		File f = new File(xmlFilename);
		JAXBContext context = JAXBContext.newInstance(InstanceInfo.class);
		SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		
		Unmarshaller um = context.createUnmarshaller();
		um.setSchema(sf.newSchema(InstanceInfo.class.getResource("/xsd/InstanceInfo.xsd")));
		
		InstanceInfo ins;
		FileReader reader = null;
		try {
			reader = new FileReader(f);
			ins = (InstanceInfo) um.unmarshal(reader);
		} finally {
			if (reader != null) reader.close();
		}
		
		// The transmitters file path is resolved against the directory of the XML file, not the
		// working directory.
		f = new File(f.getParent(), ins.transmittersFile);
		ins.availableTransmitters = _readInstance(f.getAbsolutePath());
		ins.numberOfCells = ins.gridSizeX * ins.gridSizeY;
		// The array holds flat x,y pairs, so its length is twice the number of transmitters.
		ins.numberOfTransmitters = ins.availableTransmitters.length / 2;
		
		// Validate every transmitter and reject duplicated ones
		int[] matrix = new int[ins.numberOfCells];
		int[] transmitters = ins.availableTransmitters;
		int maxY = ins.gridSizeY, maxX = ins.gridSizeX;
		
		for(int i = 0; i < transmitters.length; i += 2){
			if(transmitters[i] < 0 || transmitters[i] >= maxX) throw new RuntimeException("Invalid X coordinate: " + transmitters[i]);
			if(transmitters[i+1] < 0 || transmitters[i+1] >= maxY) throw new RuntimeException("Invalid Y coordinate: " + transmitters[i+1]);
			// Same column-major layout as FixCoordinates: index = x * gridSizeY + y, in the range
			// 0..numberOfCells-1 once both bounds checks pass.
			int index = transmitters[i] * ins.gridSizeY + transmitters[i+1];
			if(matrix[index] != 0) throw new RuntimeException("Duplicated transmitter: " 
							+ transmitters[i] + "," + transmitters[i+1] + " ["+ index +"]");
				
			matrix[index] = 1;
		}
		return ins;
	}
	
	
	/**
	 * Returns the coordinates as a flat array [x0, y0, x1, y1, ...] in file order; an empty file
	 * gives an empty array.
	 */
	private static int[] _readInstance(String filename) throws IOException{
		BufferedReader reader = null;
		LinkedList<Integer> points = new LinkedList<Integer>();
		
		try{
			reader = new BufferedReader(new FileReader(filename));
			
			for(String line; (line = reader.readLine()) != null;){
				_parseLine(points, line);
			}

		} finally {
			if (reader != null)
				reader.close();
		}

		// Checked before copying so the loop below can always take two values per step.
		if ((points.size() % 2) != 0)
			throw new RuntimeException(
					"File doesn't contain a valid pair of coordinates");

		int[] transmitters;
		int index = 0;
		transmitters = new int[points.size()];
		for (Iterator<Integer> it = points.iterator(); it.hasNext();) {
			transmitters[index++] = it.next().intValue();
			transmitters[index++] = it.next().intValue();
		}

		return transmitters;
	}
	
	
	/**
	 * Each line may hold any number of values; empty fields are skipped, so a pair may span lines.
	 */
	private static void _parseLine(LinkedList<Integer> points, String line) {
		String[] split = line.split(",");

		for (String coord : split) {
			String s = coord.trim();

			if (s.length() > 0)
				points.add(_toInt(s));
		}
	}
	
	
	private static int _toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException nf) {
			// Rethrown so the message names the offending text.
			throw new NumberFormatException("Invalid coordinate: " + s);
		}
	}


}
