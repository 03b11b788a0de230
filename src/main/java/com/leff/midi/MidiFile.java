package com.leff.midi;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Standard MIDI File, format 0 or 1: the MThd chunk gives the track count and the ticks per
 * quarter note, then each MTrk chunk is one track.
 */
public class MidiFile {
	private int mResolution;
	private MidiTrack[] mTracks;

	public MidiFile(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		din.readInt(); // "MThd"
		int headerLength = din.readInt();
		din.readUnsignedShort(); // format
		mTracks = new MidiTrack[din.readUnsignedShort()];
		mResolution = din.readUnsignedShort();
		din.skipBytes(headerLength - 6);
		for (int i = 0; i < mTracks.length; i++) {
			din.readInt(); // "MTrk"
			byte[] data = new byte[din.readInt()];
			din.readFully(data);
			mTracks[i] = new MidiTrack(data);
		}
	}

	/**
	 * Ticks per quarter note.
	 */
	public int getResolution() {
		return mResolution;
	}

	public MidiTrack[] getTracks() {
		return mTracks;
	}
}
