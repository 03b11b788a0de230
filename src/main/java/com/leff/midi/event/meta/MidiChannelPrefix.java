/*
 * A channel prefix meta event kept as raw data bytes; parseMidiChannelPrefix expects the stream at
 * the length that follows the type byte.
 */
package com.leff.midi.event.meta;

import java.io.IOException;
import java.io.InputStream;

public class MidiChannelPrefix extends DataMetaEvent {
	public MidiChannelPrefix(long tick, long delta, byte[] data) {
		super(tick, delta, MetaEventType.MIDI_CHANNEL_PREFIX, data);
	}

	public static MidiChannelPrefix parseMidiChannelPrefix(long tick, long delta, InputStream in) throws IOException {
		return new MidiChannelPrefix(tick, delta, readData(in));
	}
}
