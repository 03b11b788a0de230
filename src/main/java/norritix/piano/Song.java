/*
 * Loads a MIDI file with the com.leff.midi library and turns each track into a Track of Notes on a
 * grid of 16 steps per beat. A NoteOn event opens a note for a key. A NoteOff event, or a NoteOn
 * with velocity zero, sets that note's stop step. Tempo events set the milliseconds per step.
 * Tracks without notes are dropped, and toString prints all the tracks that were kept.
 */
package norritix.piano;

import android.util.Log;

import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.meta.Tempo;
import com.leff.midi.event.meta.TrackName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

public class Song {
	
	public Vector<Track> tracks;
	
	/**
	 * MIDI resolution read from the file; stays -1 if the file cannot be read.
	 */
	public int ticksPerBeat ;
	
	/**
	 * Milliseconds per step from the latest Tempo event; -1 until one is seen, and carried over
	 * from one track to the next.
	 */
	public int msPerTick ;

	public char type;
	
	/**
	 * MIDI ticks per step.
	 */
	public double factor;
	
	public Song(File file)
	{
		tracks = new Vector<Track> ();
		ticksPerBeat = -1;
		msPerTick = -1;
		MidiFile mf=null;
		try (InputStream is = new FileInputStream(file)) {
			Log.i("optim","\n\n-----------------------  openning MIDI file");
			mf = new MidiFile(is);
		}
		catch(IOException e){
			Log.i("optim",e.getMessage() + e.toString());
			// A file that is missing, unreadable or not MIDI gives no tracks.
			return;
		}	
		
		ticksPerBeat = mf.getResolution();
		// The integer division comes first, so 480 gives 30, and 500 gives 31 rather than 31.25.
		factor = ticksPerBeat/16;
		MidiTrack[] mts=mf.getTracks();
		
		
		for(int j=0;j<mts.length;j++)
		{
			Log.i("optim","\n\n-----------------------  converting track "+j);
			MidiTrack mt = mts[j];
			Track tr=new Track();
			// Starts from the value left by earlier tracks, so a tempo given only in the first
			// track also applies to the tracks after it.
			tr.msPerTick=msPerTick;
			// index in tr.notes of the sounding note for each pitch, -1 if none
			int[] noteMap = new int[88];
			for(int n=0;n<88;n++)noteMap[n]=-1;
			// Counts the notes this loop adds, and serves as each note's position in tr.notes.
			int index=0;
			for (Iterator<MidiEvent> it = mt.getEvents().iterator(); it.hasNext(); ) {
				MidiEvent event = it.next();
				if(event instanceof Tempo)
				{
					Tempo tempo = (Tempo)event;
					float beatsPerMin = tempo.getBpm();
					
					// With factor 30, 480 ticks per beat and 120 bpm, this is 60000*30/(480*120) =
					// 31.25, which rounds to 31 ms per step.
					msPerTick=(int)Math.round(1000.0*60.0*factor/(ticksPerBeat*beatsPerMin));
					tr.msPerTick=msPerTick;
				}
				if(event instanceof TrackName)
				{
					TrackName trackname = (TrackName) event;
					tr.name=trackname.getTrackName();
					Log.i("optim","trackname "+trackname.getTrackName());
				}
				int tick = 0;
				if(event instanceof NoteOn)
				{
					NoteOn noteon = (NoteOn) event;
					// MIDI notes 21 (A0) to 108 (C8) are kept as keys 0 to 87; others are dropped.
					int key = noteon.getNoteValue()-21;
					if(key>=0&&key<=87)
					{
						// Dividing ticks by factor gives steps: tick 960 with factor 30 is step
						// 32.
						tick = (int)Math.round(noteon.getTick()/factor);
						// a NoteOn with zero velocity ends the note
						if(noteon.getVelocity()==0){
							int indexOff = noteMap[key];
							if(indexOff!=-1)
							{
								Note noteoff = tr.notes.get(indexOff);
								noteoff.stop=tick;
								noteMap[key]=-1;
							}
						}
						else
						{
							// Velocity is scaled by 1/100, so 100 becomes 1.0. The stop value is
							// replaced when a matching off event arrives. If the key already has
							// an open note, noteMap keeps that earlier one, so later off events
							// never close this note.
							Note note=new Note(tick,tick+1,key,noteon.getVelocity()/100.0f,1);
							if(noteMap[key]==-1)noteMap[key]=index;
							tr.notes.add(note);
							index++;
							
						}
					}
				}
				if(event instanceof NoteOff)
				{
					NoteOff noteoff = (NoteOff) event;
					int key = noteoff.getNoteValue()-21;
					if(key>=0&&key<=87)
					{
						tick = (int)Math.round(noteoff.getTick()/factor);
						int indexOff = noteMap[key];
						if(indexOff!=-1)
						{
							Note oldnoteoff = tr.notes.get(indexOff);
							oldnoteoff.stop=tick;
							noteMap[key]=-1;
						}
					}
				}
				
			}
			// Tracks with no notes in the 88-key range are not added.
			if(tr.notes.size()>0)
			{
				tracks.add(tr);
			}
		}
	}
	
	@Override
	public String toString()
	{
		String str="========= SONG =========\n";
		for(int i=0;i<tracks.size();i++)
		{
			str+="=== TRACK "+i+"\n";
			str+=tracks.get(i).toString();
			str+="\n";
		}
		str+="========= END =========\n\n";
		return str;
	}
}
