package com.leff.midi.event;

/**
 * A note message of a channel: its note number and velocity.
 */
public abstract class NoteEvent extends MidiEvent {
	protected int mNoteValue;
	protected int mVelocity;

	protected NoteEvent(long tick, long delta, int note, int velocity) {
		super(tick, delta);
		mNoteValue = note;
		mVelocity = velocity;
	}

	public int getNoteValue() {
		return mNoteValue;
	}

	public int getVelocity() {
		return mVelocity;
	}

	@Override
	public int getSize() {
		// status, note and velocity
		return 3;
	}
}
