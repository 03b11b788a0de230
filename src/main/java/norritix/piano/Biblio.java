/*
 * Groups .lrp asset filenames into levels, each keyed by a single character.
 */
package norritix.piano;

import java.util.HashMap;

public class Biblio {
public HashMap<String,Level> levels = new HashMap<String,Level>();
	
	public Biblio(){
	}
	
	/**
	 * Example: in "abcdA_2_my_song.lrp", 'A' at index 4 is the part, so the level is "2" and the
	 * piece is "abcdmy song". Without a part ("abcd_2_…"), every index shifts one to the left.
	 */
	public void addFile(String filename){
		String part = "";
		int offset = 0;
		if(filename.charAt(4) != '_'){
			part = filename.substring(4,5);
			offset=1;
		}
		String level = filename.substring(5+offset, 6+offset);
		String pieceName = filename.substring(0,4) 
						+ filename.substring(7+offset,filename.length()-4).replace('_', ' '); // don't keep level in piece name
		if(!levels.containsKey(level)){
			levels.put(level, new Level(level));
		}
		levels.get(level).addFile(pieceName,part,filename);
	}
}
