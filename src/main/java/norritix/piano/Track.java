/*
 * Holds one piano track as a list of notes plus a tick duration, and reads or writes it in a
 * plain-text format: a first line with msPerTick, then one line per note as
 * start_stop_pitch_velo_finger. The static readers open an asset or SD-card file, set the midi
 * flag on the shared LearnPianoActivity instance, and pass the stream to readLRPFromIS. process
 * then normalises a loaded track: addOffset shifts all times so the earliest note starts at tick
 * 16, decolleNotes drops inverted notes and trims overlaps of equal pitch, and an optional finger
 * is stamped on every note.
 */
package norritix.piano;

import android.app.ListActivity;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Track extends ListActivity
{
	public int inst = 0;
	/**
	 * Milliseconds per tick; it stays -1 until a file is read, and the reader raises values below
	 * 10 to 50.
	 */
	public int msPerTick = -1;
	public String name = "";
	
	
	/**
	 * Notes in file order until reorder sorts them by start tick; package-visible, so other
	 * classes in the package can read and edit them.
	 */
	Vector<Note> notes;
	
	public Track()
	{
		notes = new Vector<Note>();
	}
	
	public String toString()
	{
		String ret = "msPerTick=" + this.msPerTick + "\n"; 
		for (int i=0; i<notes.size(); i++)
		{
			ret += notes.get(i).toString();
		}
		return ret;
	}
	
	/**
	 * Read a .lrp file "fname" located in the asset repertory and convert it to a Track object
	 */
	public static Track readLRPFromAsset(String fname)
	{
		// LearnPianoActivity.lpa must be set before any read; the midi flag is cleared for asset
		// reads and set for SD reads.
		LearnPianoActivity act = LearnPianoActivity.lpa;
		act.midi = false;
		Track tr = new Track();
		try{
			InputStream fstream=act.assets.open(fname);
			tr = readLRPFromIS(fstream);
		} catch (Exception e){
			Log.e("optim", "Error: " + e.getMessage());
		}
		return tr;
	}
	
	/**
	 * Read a .lrp file "fname" located in the sd card and convert it to a Track object
	 */
	public static Track readLRPFromSD(File fname)
	{
		LearnPianoActivity act = LearnPianoActivity.lpa;
		act.midi = true;
		Track tr = new Track();
		try
		{
			InputStream fstream = new FileInputStream(fname);
			tr = readLRPFromIS(fstream);
		} catch (Exception e){
			Log.e("optim", "Error: " + e.getMessage());
		}
		return tr;
	}
	
	/**
	 * Write a Track Object to file
	 */
	public void writeToFile(String fname)
	{
		// Builds the same format that readLRPFromIS parses; the byte array is sized to the total
		// character count, so each char fills one byte, keeping its low 8 bits.
		String fileData = this.msPerTick + "\n";
		
		Log.i("optim", "generating data");
		int strlen = fileData.length();
		String[] str_tab = new String[notes.size()];
		for (int i = 0; i < notes.size(); i++)
		{
			Note note = notes.get(i);
			str_tab[i] = note.start + "_" + note.stop + "_" + note.pitch + "_" + note.velo + "_" + note.finger + "\n"; 
			strlen += str_tab[i].length();
		}
		byte[] fileBytes = new byte[strlen];
		int idx = 0;
		for (int i=0; i<fileData.length(); i++)
		{
			fileBytes[idx] = (byte) fileData.charAt(i);
			idx++;
		}
		for (int i=0; i<notes.size(); i++)
		{
			for (int j=0; j<str_tab[i].length(); j++)
			{
				fileBytes[idx] = (byte) str_tab[i].charAt(j);
				idx++;
			}
		}
		
		Log.i("optim", "writing file");
		// Write errors are only logged, and the caller gets no sign of failure.
		try{
			FileOutputStream fstream = new FileOutputStream(fname);
			DataOutputStream dos = new DataOutputStream(fstream);
			dos.write(fileBytes);
			dos.close();
		} catch (FileNotFoundException e) {
			Log.e("optim", "Error: " + e.getMessage());
		} catch (IOException e) {
			Log.e("optim", "Error: " + e.getMessage());
		}
	}

	/**
	 * Read a InputStream ".lrp" and convert it to a Track object
	 */
	public static Track readLRPFromIS(InputStream is)
	{
		Track tr = new Track();
		try
		{
			Log.i("optim", "readIS");
			// Reads as many bytes as available() reports, in a single read call, and parses them
			// in place.
			byte[] rawdata = new byte[is.available()];
			is.read(rawdata);
			is.close();
			
			int mark = 0;
			
			int offset = mark;
			while (rawdata[mark] != 10) mark++;
			// Byte 10 is the newline that ends the header, so "40\n" gives msPerTick 40.
			tr.msPerTick = Integer.parseInt(new String(rawdata, offset, mark - offset));
			Log.i("optim", "msPerTick : " + tr.msPerTick);
			mark++;
			
			// A header of 5, for example, gives 50 ms per tick.
			if (tr.msPerTick < 10)
			{
				tr.msPerTick = 50;
			}
			
			// Each pass reads one note line, with fields split on '_' and the last one ended by a
			// newline, so the data must end with a newline or the scan runs past the array into
			// the handler below.
			while (mark < rawdata.length)
			{
				offset = mark;
				while (rawdata[mark] != '_') mark++;
				int start = Integer.parseInt(new String(rawdata, offset, mark - offset));
				mark++;
				offset = mark;
				while (rawdata[mark] != '_') mark++;
				int stop = Integer.parseInt(new String(rawdata, offset, mark - offset));
				mark++;
				offset = mark;
				while (rawdata[mark] != '_') mark++;
				int pitch = Integer.parseInt(new String(rawdata, offset, mark - offset));
				mark++;
				offset = mark;
				while (rawdata[mark] != '_') mark++;
				// Velocity is the only field parsed as a float.
				float velo = Float.parseFloat(new String(rawdata, offset, mark - offset));
				mark++;
				offset = mark;
				while (rawdata[mark] != 10) mark++;
				int finger = Integer.parseInt(new String(rawdata, offset, mark - offset));
				mark++;	
				
				Note note = new Note(start, stop, pitch, velo, finger);
				tr.notes.add(note);
			}
		} catch (Exception e){
			Log.e("optim", "Error: " + e.getMessage());
		}
		
		// After a parse error, the notes read so far are kept and the partial track is returned.
		return tr;
	}
	
	
	/**
	 * Set the finger of every note of this track to 'finger'
	 */
	public void setFinger(int finger)
	{
		for (int i = 0; i < this.notes.size(); i++)
		{
			Note note = this.notes.get(i);
			note.finger = finger;
		}
	}
	
	public double meanPitch()
	{
		double ret = 0.0;
		
		for (int i = 0; i < this.notes.size(); i++)
		{
			Note note = this.notes.get(i);
			ret += note.pitch;
		}
			
		// With no notes, this is 0.0/0, which gives NaN.
		return ret / this.notes.size();
	}
		
	/**
	 * Shares the Note objects of both inputs rather than copying them, appends t1 then t2 without
	 * sorting, and takes msPerTick from t2 only.
	 */
	public static Track mergeTracks(Track t1, Track t2)
	{
		Track tr = new Track();
		
		tr.msPerTick = t2.msPerTick;
		
		for (int i = 0; i < t1.notes.size(); i++)
		{
			tr.notes.add(t1.notes.get(i));
		}
		for (int i = 0; i < t2.notes.size(); i++)
		{
			tr.notes.add(t2.notes.get(i));
		}
		
		return tr;
	}
	
	public void process(int finger)
	{
		// Shifting first means the cleanup works on the final times; a finger of 0 leaves each
		// note's finger as it is.
		addOffset();
		decolleNotes();
		if (finger != 0)
		{
			setFinger(finger);
		}
	}
	
	public void reorder()
	{
		// notes2_tmp is the same vector as notes, so the original list is emptied as notes move
		// out.
		Vector<Note> notes2_tmp = notes;
		Vector<Note> notes2 = new Vector<Note>();
		
		while (notes2_tmp.size() > 0)
		{
			// This is a selection sort by start: each pass moves the earliest remaining note, and
			// the strict < keeps equal starts in their old order.
			int min_time = Integer.MAX_VALUE;
			int min_idx = 0;
			
			for (int i = 0; i < notes2_tmp.size(); i++)
			{
				Note note = notes2_tmp.get(i);
				if (note.start < min_time)
				{
					min_time = note.start;
					min_idx = i;
				}
			}
			
			notes2.add(notes2_tmp.get(min_idx));
			notes2_tmp.remove(min_idx);
		}
		
		notes = notes2;
	}
	
	public boolean isOneHand()
	{
		// Returns true when no note has a negative finger, and also for an empty track.
		boolean ret = true;
		
		for (int i = 0; i < this.notes.size(); i++)
		{
			Note note = this.notes.get(i);
			if (note.finger < 0)
			{ 
				ret = false;
			}
		}
		
		return ret;
	}
	
	public void addOffset()
	{
		// An empty track is left untouched.
		if (this.notes.size() > 0)
		{
			int offset = this.notes.get(0).start;
		
			for (int i = 1; i < this.notes.size(); i++)
			{
				Note note = this.notes.get(i);
				if (note.start < offset)
				{
					offset = note.start;
				}
			}
			// For example, an earliest start of 40 gives an offset of -24, so every start and stop
			// moves 24 ticks earlier and the first note begins at 16.
			offset = 16 - offset;
		
			for (int i = 0; i < this.notes.size(); i++)
			{
				Note note = this.notes.get(i);
				note.start += offset;
				note.stop += offset;
			}
		}
	}

	public void decolleNotes()
	{
		//drop inverted notes and lengthen empty ones
		for (int i = 0; i < this.notes.size(); i++)
		{
			Note note = this.notes.get(i);
			if (note.start > note.stop)
			{
				this.notes.remove(note);
				// Going back one step rechecks the note that slid into this index after the
				// removal.
				i--;
			} else if (note.start == note.stop)
			{
				note.stop = note.start + 1;
			}
		}

		//create 88 vectors
		Vector<Vector<Note>> vvnotes = new Vector<Vector<Note>>();
		for (int i = 0; i < 88; i++)
		{
			vvnotes.add(new Vector<Note>());
		}
		
		//group notes by pitch
		for (int i = 0; i < this.notes.size(); i++)
		{
			Note note = this.notes.get(i);
			// Pitch is used as the bucket index, so it must lie in 0..87 or Vector.get throws.
			vvnotes.get(note.pitch).add(note);
		}
		
		//de-collisions
		for (int i = 0; i < 88; i++)
		{
			Vector<Note> vnotes = vvnotes.get(i);
			for (int j = 0; j < (vnotes.size() - 1); j++)
			{
				Note note1 = vnotes.get(j);
				Note note2 = vnotes.get(j + 1);
				// Notes keep their order within each bucket, so only neighbours are compared; for
				// example, [10,20] followed by a note at 15 is cut to end at 14.
				if (note1.stop >= note2.start)
				{
					note1.stop = note2.start - 1;
					// A note that starts with the next one would be inverted, so it is dropped.
					if (note1.stop < note1.start) this.notes.remove(note1);
				}
			}
		}
	}

}
