/*
 * Reads and writes MIDI meta events. parseMetaEvent reads the type byte and matches it against the
 * MetaEventType ids. The text-like types then read a length-prefixed payload, and every other type
 * hands the stream to its own parser. writeToFile writes MidiEvent's output, then the 0xFF marker
 * and the type id, and subclasses append the length and payload. compareTo orders events by tick,
 * then larger delta first, then by enum declaration order.
 */
package com.leff.midi.event.meta;

import android.util.Log;

import com.leff.midi.event.MidiEvent;
import com.leff.midi.util.VariableLengthInt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MetaEvent extends MidiEvent {
	protected MetaEventType mType;
	protected VariableLengthInt mLength;

	protected MetaEvent(long tick, long delta, MetaEventType type,
			VariableLengthInt length) {
		super(tick, delta);
		mType = type;
		mLength = length;
	}

	/**
	 * The writeType flag is not used here: this always goes through the one-argument form, which
	 * passes true upward.
	 */
	@Override
	public void writeToFile(OutputStream out, boolean writeType)
			throws IOException {
		this.writeToFile(out);
	}

	protected void writeToFile(OutputStream out) throws IOException {
		super.writeToFile(out, true);
		out.write(0xFF);
		out.write(mType.id);
	}

	/**
	 * Example: with equal ticks, a delta of 5 against a delta of 3 returns -1, so the larger delta
	 * sorts first. With equal tick and delta, END_OF_TRACK (ordinal 9) sorts before TEMPO (ordinal
	 * 10). A non-meta event compares as equal.
	 */
	@Override
	public int compareTo(MidiEvent other) {
		if (mTick < other.getTick()) {
			return -1;
		} else if (mTick > other.getTick()) {
			return 1;
		} else if (mDelta.getValue() < other.getDelta()) {
			return 1;
		} else if (mDelta.getValue() > other.getDelta()) {
			return -1;
		} else if (!(other instanceof MetaEvent)) {
			return 0;
		} else {
			MetaEvent meta = (MetaEvent) other;
			if (mType == meta.mType) {
				return 0;
			} else {
				return (mType.ordinal() < meta.mType.ordinal()) ? -1 : 1;
			}
		}
	}

	@Override
	abstract public int getSize();

	public static MetaEvent parseMetaEvent(long tick, long delta, InputStream in)
			throws IOException {
		// At end of stream read() gives -1, which matches no id, so the method returns null.
		int type = in.read();
		MetaEvent event = null;

		MetaEventType typeMatch = null;
		for (MetaEventType eventType : MetaEventType.values()) {
			if (type == eventType.id) {
				typeMatch = eventType;
				break;
			}
		}
		// An unknown id returns null with only the type byte consumed; its length and payload stay
		// in the stream.
		if (typeMatch == null) {
			return null;
		}

		// SEQUENCER_SPECIFIC is grouped here because it has the same length-prefixed payload
		// layout, but it keeps the raw bytes rather than a string.
		boolean isText = false;
		switch (typeMatch) {
		case TEXT_EVENT:
		case COPYRIGHT_NOTICE:
		case TRACK_NAME:
		case INSTRUMENT_NAME:
		case LYRICS:
		case MARKER:
		case CUE_POINT:
		case SEQUENCER_SPECIFIC:
			isText = true;
			break;
		default:
			break;
		}

		if (isText) {
			// The VariableLengthInt constructor reads the length from the stream first. The buffer
			// can be shorter than that length if the stream ends early.
			byte[] buffer = readBytes(in, (new VariableLengthInt(in)).getValue());
			// The bytes are decoded with the platform default charset.
			String str = new String(buffer);

			switch (typeMatch) {
			case TEXT_EVENT:
				return new Text(tick, delta, str);
			case COPYRIGHT_NOTICE:
				return new CopyrightNotice(tick, delta, str);
			case TRACK_NAME:
				return new TrackName(tick, delta, str);
			case INSTRUMENT_NAME:
				return new InstrumentName(tick, delta, str);
			case LYRICS:
				return new Lyrics(tick, delta, str);
			case MARKER:
				return new Marker(tick, delta, str);
			case CUE_POINT:
				return new CuePoint(tick, delta, str);
			case SEQUENCER_SPECIFIC:
				return new SequencerSpecificEvent(tick, delta, buffer);
			}
		}

		// Each of these parsers reads its own length and data from the stream.
		switch (typeMatch) {
		case SEQUENCE_NUMBER:
			event = SequenceNumber.parseSequenceNumber(tick, delta, in);
			break;
		case MIDI_CHANNEL_PREFIX:
			event = MidiChannelPrefix.parseMidiChannelPrefix(tick, delta, in);
			break;
		case END_OF_TRACK:
			// skip the length byte
			in.read();
			event = new EndOfTrack(tick, delta);
			break;
		case TEMPO:
			event = Tempo.parseTempo(tick, delta, in);
			break;
		case SMPTE_OFFSET:
			event = SmpteOffset.parseSmpteOffset(tick, delta, in);
			break;
		case TIME_SIGNATURE:
			event = TimeSignature.parseTimeSignature(tick, delta, in);
			break;
		case KEY_SIGNATURE:
			event = KeySignature.parseKeySignature(tick, delta, in);
			break;
		default:
			Log.i("optim", "Broke in MetaEvent.parse()");
			break;
		}

		return event;
	}

	/**
	 * Reads in chunks of at most 4096 bytes until length bytes are read or the stream ends.
	 * Example: length 10000 asks for 4096, 4096 and then 1808 bytes. A length of zero or less
	 * gives an empty array.
	 */
	static byte[] readBytes(InputStream in, int length)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	/**
	 * Each id is the type byte on the wire, and the declaration order is the tie-break used in
	 * compareTo.
	 */
	public enum MetaEventType {
		SEQUENCE_NUMBER(0x00), TEXT_EVENT(0x01), COPYRIGHT_NOTICE(0x02), TRACK_NAME(
				0x03), INSTRUMENT_NAME(0x04), LYRICS(0x05), MARKER(0x06), CUE_POINT(
				0x07), MIDI_CHANNEL_PREFIX(0x20), END_OF_TRACK(0x2F), TEMPO(
				0x51), SMPTE_OFFSET(0x54), TIME_SIGNATURE(0x58), KEY_SIGNATURE(
				0x59), SEQUENCER_SPECIFIC(0x7F);

		public final int id;

		MetaEventType(int typeId) {
			this.id = typeId;
		}
	}
}
