/*
 * Plays piano notes through an Android SoundPool. The constructor loads 88 raw sounds, one per key
 * index from 0 to 87, and keeps their sound IDs in soundsMap. play_on starts the sound for a key
 * at the music stream's current volume and returns a stream ID, and play_off stops that stream.
 * playTrack plays a whole Track on the calling thread, stepping through whole time steps: at each
 * step it stops the streams filed for that step, then starts the notes that begin there. All
 * playback shares the one SoundPool, which lets at most eight streams sound at once.
 */
package norritix.piano;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Player  {
	public Context context;
	/**
	 * Sound IDs returned by SoundPool.load, indexed by key from 0 to 87; play_on looks them up by
	 * pitch.
	 */
	public int[] soundsMap = new int[88];
	public SoundPool soundPool;
	public AudioManager aMgr;
	/**
	 * Milliseconds slept after each time step of playTrack, so at the default of 1 a track of 50
	 * steps takes at least 50 ms.
	 */
	public int tempo=1;
	
	public Player(Context cont) {
		context = cont;
		aMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
		// At most eight streams sound together; past that SoundPool either stops another stream or
		// does not play the new one.
		soundPool = new SoundPool(8,AudioManager.STREAM_MUSIC,0);
		// SoundPool loads sounds asynchronously, so a play_on that comes before a sound has loaded
		// may play nothing. Key i is bound to resource note i.
		soundsMap[  0] = soundPool.load(context, R.raw.note0, 1);
		soundsMap[  1] = soundPool.load(context, R.raw.note1, 1);
		soundsMap[  2] = soundPool.load(context, R.raw.note2, 1);
		soundsMap[  3] = soundPool.load(context, R.raw.note3, 1);
		soundsMap[  4] = soundPool.load(context, R.raw.note4, 1);
		soundsMap[  5] = soundPool.load(context, R.raw.note5, 1);
		soundsMap[  6] = soundPool.load(context, R.raw.note6, 1);
		soundsMap[  7] = soundPool.load(context, R.raw.note7, 1);
		soundsMap[  8] = soundPool.load(context, R.raw.note8, 1);
		soundsMap[  9] = soundPool.load(context, R.raw.note9, 1);
		soundsMap[ 10] = soundPool.load(context, R.raw.note10, 1);
		soundsMap[ 11] = soundPool.load(context, R.raw.note11, 1);
		soundsMap[ 12] = soundPool.load(context, R.raw.note12, 1);
		soundsMap[ 13] = soundPool.load(context, R.raw.note13, 1);
		soundsMap[ 14] = soundPool.load(context, R.raw.note14, 1);
		soundsMap[ 15] = soundPool.load(context, R.raw.note15, 1);
		soundsMap[ 16] = soundPool.load(context, R.raw.note16, 1);
		soundsMap[ 17] = soundPool.load(context, R.raw.note17, 1);
		soundsMap[ 18] = soundPool.load(context, R.raw.note18, 1);
		soundsMap[ 19] = soundPool.load(context, R.raw.note19, 1);
		soundsMap[ 20] = soundPool.load(context, R.raw.note20, 1);
		soundsMap[ 21] = soundPool.load(context, R.raw.note21, 1);
		soundsMap[ 22] = soundPool.load(context, R.raw.note22, 1);
		soundsMap[ 23] = soundPool.load(context, R.raw.note23, 1);
		soundsMap[ 24] = soundPool.load(context, R.raw.note24, 1);
		soundsMap[ 25] = soundPool.load(context, R.raw.note25, 1);
		soundsMap[ 26] = soundPool.load(context, R.raw.note26, 1);
		soundsMap[ 27] = soundPool.load(context, R.raw.note27, 1);
		soundsMap[ 28] = soundPool.load(context, R.raw.note28, 1);
		soundsMap[ 29] = soundPool.load(context, R.raw.note29, 1);
		soundsMap[ 30] = soundPool.load(context, R.raw.note30, 1);
		soundsMap[ 31] = soundPool.load(context, R.raw.note31, 1);
		soundsMap[ 32] = soundPool.load(context, R.raw.note32, 1);
		soundsMap[ 33] = soundPool.load(context, R.raw.note33, 1);
		soundsMap[ 34] = soundPool.load(context, R.raw.note34, 1);
		soundsMap[ 35] = soundPool.load(context, R.raw.note35, 1);
		soundsMap[ 36] = soundPool.load(context, R.raw.note36, 1);
		soundsMap[ 37] = soundPool.load(context, R.raw.note37, 1);
		soundsMap[ 38] = soundPool.load(context, R.raw.note38, 1);
		soundsMap[ 39] = soundPool.load(context, R.raw.note39, 1);
		soundsMap[ 40] = soundPool.load(context, R.raw.note40, 1);
		soundsMap[ 41] = soundPool.load(context, R.raw.note41, 1);
		soundsMap[ 42] = soundPool.load(context, R.raw.note42, 1);
		soundsMap[ 43] = soundPool.load(context, R.raw.note43, 1);
		soundsMap[ 44] = soundPool.load(context, R.raw.note44, 1);
		soundsMap[ 45] = soundPool.load(context, R.raw.note45, 1);
		soundsMap[ 46] = soundPool.load(context, R.raw.note46, 1);
		soundsMap[ 47] = soundPool.load(context, R.raw.note47, 1);
		soundsMap[ 48] = soundPool.load(context, R.raw.note48, 1);
		soundsMap[ 49] = soundPool.load(context, R.raw.note49, 1);
		soundsMap[ 50] = soundPool.load(context, R.raw.note50, 1);
		soundsMap[ 51] = soundPool.load(context, R.raw.note51, 1);
		soundsMap[ 52] = soundPool.load(context, R.raw.note52, 1);
		soundsMap[ 53] = soundPool.load(context, R.raw.note53, 1);
		soundsMap[ 54] = soundPool.load(context, R.raw.note54, 1);
		soundsMap[ 55] = soundPool.load(context, R.raw.note55, 1);
		soundsMap[ 56] = soundPool.load(context, R.raw.note56, 1);
		soundsMap[ 57] = soundPool.load(context, R.raw.note57, 1);
		soundsMap[ 58] = soundPool.load(context, R.raw.note58, 1);
		soundsMap[ 59] = soundPool.load(context, R.raw.note59, 1);
		soundsMap[ 60] = soundPool.load(context, R.raw.note60, 1);
		soundsMap[ 61] = soundPool.load(context, R.raw.note61, 1);
		soundsMap[ 62] = soundPool.load(context, R.raw.note62, 1);
		soundsMap[ 63] = soundPool.load(context, R.raw.note63, 1);
		soundsMap[ 64] = soundPool.load(context, R.raw.note64, 1);
		soundsMap[ 65] = soundPool.load(context, R.raw.note65, 1);
		soundsMap[ 66] = soundPool.load(context, R.raw.note66, 1);
		soundsMap[ 67] = soundPool.load(context, R.raw.note67, 1);
		soundsMap[ 68] = soundPool.load(context, R.raw.note68, 1);
		soundsMap[ 69] = soundPool.load(context, R.raw.note69, 1);
		soundsMap[ 70] = soundPool.load(context, R.raw.note70, 1);
		soundsMap[ 71] = soundPool.load(context, R.raw.note71, 1);
		soundsMap[ 72] = soundPool.load(context, R.raw.note72, 1);
		soundsMap[ 73] = soundPool.load(context, R.raw.note73, 1);
		soundsMap[ 74] = soundPool.load(context, R.raw.note74, 1);
		soundsMap[ 75] = soundPool.load(context, R.raw.note75, 1);
		soundsMap[ 76] = soundPool.load(context, R.raw.note76, 1);
		soundsMap[ 77] = soundPool.load(context, R.raw.note77, 1);
		soundsMap[ 78] = soundPool.load(context, R.raw.note78, 1);
		soundsMap[ 79] = soundPool.load(context, R.raw.note79, 1);
		soundsMap[ 80] = soundPool.load(context, R.raw.note80, 1);
		soundsMap[ 81] = soundPool.load(context, R.raw.note81, 1);
		soundsMap[ 82] = soundPool.load(context, R.raw.note82, 1);
		soundsMap[ 83] = soundPool.load(context, R.raw.note83, 1);
		soundsMap[ 84] = soundPool.load(context, R.raw.note84, 1);
		soundsMap[ 85] = soundPool.load(context, R.raw.note85, 1);
		soundsMap[ 86] = soundPool.load(context, R.raw.note86, 1);
		soundsMap[ 87] = soundPool.load(context, R.raw.note87, 1);
	}
	
	/**
	 * Sets the volume to the music stream's current level divided by its maximum, so a level of 5
	 * out of 15 gives about 0.33 on both channels. It plays at priority 1, with no looping and at
	 * normal rate. pitch must not be negative; values of 88 or more wrap modulo 88, so 90 plays
	 * key 2. Returns the SoundPool stream ID that play_off takes, or 0 if SoundPool could not play
	 * the sound.
	 */
	public int play_on(int inst,int pitch, float velo) {
		
		float streamVolumeCurrent = aMgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
		float streamVolumeMax = aMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		
		float volume = streamVolumeCurrent/streamVolumeMax;
		return soundPool.play(soundsMap[pitch%88], volume, volume, 1, 0, 1.0f);
	}
	
	/**
	 * Stops the stream whose ID play_on returned.
	 */
	public void play_off(int note_ID) {
		soundPool.stop(note_ID);
	}

	/**
	 * Plays tr in real time on the calling thread and returns only when playback is done. tr.notes
	 * must not be empty, because its last element sets the length: the loop runs for that note's
	 * stop plus 10 steps.
	 */
	public void playTrack(Track tr) {
		int timePlaySize = 10+tr.notes.elementAt(tr.notes.size()-1).stop;
		
		// per time step: notes to start, and stream IDs to stop
		Map<Integer, Vector<Note> > playOn = new HashMap<Integer, Vector<Note> > ();
		Map<Integer, Vector<Integer> > playOff = new HashMap<Integer, Vector<Integer> > ();
		
		int i=0;
		for(i=0;i<tr.notes.size();i++) {
			Note note = tr.notes.elementAt(i);
			
			// With a last stop of 40 the window is 50 steps, so a note that starts or stops at
			// step 50 or later is skipped. Notes that are kept are grouped by their start step,
			// and several notes may share a step.
			if(note.start>=timePlaySize||note.stop >=timePlaySize) continue;
			Vector<Note> starting = playOn.get(note.start);
			if(starting==null) {
				starting = new Vector<Note> ();
				playOn.put(note.start, starting);
			}
			starting.add(note);
		}
		// Within each step, stops run before starts, so a stream ending at step t is cut before
		// the notes that begin at t are played.
		for(i=0;i<timePlaySize;i++) {
			Vector<Integer> voff= playOff.remove(i);
			
			int j=0;
			if(voff!=null) {
				for(j=0;j<voff.size();j++) {
					Integer noteID = voff.elementAt(j);
					play_off(noteID);
				}
			}
			
			Vector<Note> von= playOn.remove(i);
			if(von!=null) {
				for(j=0;j<von.size();j++)
				{
					Note note = von.elementAt(j);
					
					int noteID = play_on(tr.inst,note.pitch,note.velo);
					// The stream ID is filed under the note's stop step. If that step is not after
					// the current one, its bucket is never visited again, and the stream is left
					// to end on its own.
					Vector<Integer> stopping = playOff.get(note.stop);
					if(stopping==null) {
						stopping = new Vector<Integer> ();
						playOff.put(note.stop, stopping);
					}
					stopping.add(noteID);
				}
			}
			// An interrupt is swallowed and playback goes on.
			try{Thread.sleep(tempo);}catch(InterruptedException e){}
		}
	}


}
