package com.leff.midi.event;

import com.leff.midi.util.VariableLengthInt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An event of a track at an absolute tick, with the delta time from the event before it.
 */
public abstract class MidiEvent implements Comparable<MidiEvent> {
	protected long mTick;
	protected VariableLengthInt mDelta;

	public MidiEvent(long tick, long delta) {
		mTick = tick;
		mDelta = new VariableLengthInt((int) delta);
	}

	public long getTick() {
		return mTick;
	}

	public long getDelta() {
		return mDelta.getValue();
	}

	/**
	 * Bytes of the event after its delta time.
	 */
	public abstract int getSize();

	/**
	 * Writes the delta time; subclasses write their status and data after it.
	 */
	public void writeToFile(OutputStream out, boolean writeType) throws IOException {
		out.write(mDelta.getBytes());
	}

	/**
	 * Orders by tick ascending; on equal ticks the larger delta sorts first.
	 */
	public int compareTo(MidiEvent other) {
		if (mTick != other.getTick()) {
			return mTick < other.getTick() ? -1 : 1;
		}
		return Long.compare(other.getDelta(), mDelta.getValue());
	}

	@Override
	public String toString() {
		return mTick + " (" + mDelta.getValue() + "): " + getClass().getSimpleName();
	}
}
