package brabelia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for instance definitions: shows folders and files ending in ".xml".
 */
public class XMLFileFilter extends FileFilter {

	public static final XMLFileFilter singleton = new XMLFileFilter();

	@Override
	public boolean accept(File f) {
		// Folders must pass so the chooser can still open them; the suffix test ignores case.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
	}

	@Override
	public String getDescription() {
		return "XML files (*.xml)";
	}
}
