/*
 * A note-on message; MidiTrack creates one for every 0x9n status, velocity 0 included.
 */
package com.leff.midi.event;

public class NoteOn extends NoteEvent {
	public NoteOn(long tick, long delta, int note, int velocity) {
		super(tick, delta, note, velocity);
	}
}
