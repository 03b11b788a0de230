/*
 * A named level holding pieces keyed by name. addFile creates a Piece the first time a name
 * appears, then passes the part and filename to it.
 */
package norritix.piano;

import java.util.HashMap;

public class Level {
	public String name;
	public HashMap<String,Piece> pieces = new HashMap<String,Piece>();
	
	public Level(String nam){
		name = nam;
	}
	
	public void addFile(String nam, String part, String filen){
		if(!pieces.containsKey(nam)){
			pieces.put(nam, new Piece(nam));
		}
		pieces.get(nam).addFile(part,filen);
	}
}
