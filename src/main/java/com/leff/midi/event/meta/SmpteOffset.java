/*
 * An SMPTE offset meta event kept as raw data bytes; parseSmpteOffset expects the stream at the
 * length that follows the type byte.
 */
package com.leff.midi.event.meta;

import java.io.IOException;
import java.io.InputStream;

public class SmpteOffset extends DataMetaEvent {
	public SmpteOffset(long tick, long delta, byte[] data) {
		super(tick, delta, MetaEventType.SMPTE_OFFSET, data);
	}

	public static SmpteOffset parseSmpteOffset(long tick, long delta, InputStream in) throws IOException {
		return new SmpteOffset(tick, delta, readData(in));
	}
}
