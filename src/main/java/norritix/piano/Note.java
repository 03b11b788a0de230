/*
 * A note with start, stop, pitch, velocity and finger. index starts at -1, and toString prints one
 * line per note.
 */
package norritix.piano;

public class Note{
	int start;
	int stop;
	int pitch;
	float velo;
	int finger;
	int index=-1;
	
	public Note(int sta, int sto, int pit, float vel, int  fing){
		start = sta;
		stop = sto;
		pitch = pit;
		velo = vel;
		finger = fing;
	}
	
	public String toString(){
		return start + "->" + stop + " "+ pitch + " " + velo + " " + finger + "\n";
	}
}
