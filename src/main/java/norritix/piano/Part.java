/*
 * Pairs a part name, which can be empty, with the asset filename it came from.
 */
package norritix.piano;

public class Part {
	String name;
	public String filename;
	
	public Part(String nam, String filen){
		name = nam;
		filename = filen;
	}
}
