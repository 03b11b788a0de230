/*
 * Base for meta events that carry a string. It keeps the byte length in step with the text and
 * writes the marker, the type, the variable-length length and the text bytes. When tick and delta
 * tie, two text events are ordered by their text.
 */
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;
import com.leff.midi.util.VariableLengthInt;

import java.io.IOException;
import java.io.OutputStream;

public class TextualMetaEvent extends MetaEvent {
	protected String mText;

	protected TextualMetaEvent(long tick, long delta, MetaEventType type,
			String text) {
		// The length counts the bytes in the default encoding, not the characters, so a character
		// that encodes to two bytes adds 2.
		super(tick, delta, type, new VariableLengthInt(text.getBytes().length));
		mText = text;
	}

	/**
	 * The length is updated together with the text so that getSize and writeToFile agree.
	 */
	protected void setText(String t) {
		mText = t;
		mLength.setValue(t.getBytes().length);
	}

	protected String getText() {
		return mText;
	}

	@Override
	public int getSize() {
		// Length prefix bytes, marker and type bytes, then the text's bytes, which the length
		// counts; a 5-byte text gives 1 + 2 + 5 = 8.
		return mLength.getByteCount() + 2 + mLength.getValue();
	}

	@Override
	public void writeToFile(OutputStream out) throws IOException {
		super.writeToFile(out);
		out.write(mLength.getBytes());
		out.write(mText.getBytes());
	}

	/**
	 * Against a non-text event this falls back to MetaEvent ordering, which uses the type ordinal.
	 */
	@Override
	public int compareTo(MidiEvent other) {
		if (other instanceof TextualMetaEvent) {
			if (mTick < other.getTick())
				return -1;
			else if (mTick > other.getTick())
				return 1;
			else if (mDelta.getValue() < other.getDelta())
				return 1;
			else if (mDelta.getValue() > other.getDelta())
				return -1;
			else {
				TextualMetaEvent text = (TextualMetaEvent) other;
				return mText.compareTo(text.mText);
			}
		} else
			return super.compareTo(other);
	}

	@Override
	public String toString() {
		return super.toString() + ": " + mText;
	}
}
