/*
 * Holds a named piece and its Part objects keyed by pattern.
 */
package norritix.piano;

import java.util.HashMap;

public class Piece {
	
	public HashMap<String, Part> parts=new HashMap<String,Part> ();
	public String filename;
	String name;
	
	public Piece(String nam) {
		name=nam;
	}
	
	/**
	 * An empty pattern adds no Part and a repeated pattern replaces the old one, but filename
	 * always takes the latest file.
	 */
	public void addFile(String pattern, String fileName) {
		if (pattern.length()>0) {
			parts.put(pattern, new Part(pattern, fileName));
		}
		filename=fileName;
	}
	
	
}
