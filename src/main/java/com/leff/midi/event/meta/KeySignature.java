/*
 * A key signature meta event kept as raw data bytes; parseKeySignature expects the stream at the
 * length byte after the type byte.
 */
package com.leff.midi.event.meta;

import java.io.IOException;
import java.io.InputStream;

public class KeySignature extends DataMetaEvent {
	public KeySignature(long tick, long delta, byte[] data) {
		super(tick, delta, MetaEventType.KEY_SIGNATURE, data);
	}

	public static KeySignature parseKeySignature(long tick, long delta, InputStream in) throws IOException {
		return new KeySignature(tick, delta, readData(in));
	}
}
