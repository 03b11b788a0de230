/*
 * A note-off message; MidiTrack creates one for each 0x8n status.
 */
package com.leff.midi.event;

public class NoteOff extends NoteEvent {
	public NoteOff(long tick, long delta, int note, int velocity) {
		super(tick, delta, note, velocity);
	}
}
