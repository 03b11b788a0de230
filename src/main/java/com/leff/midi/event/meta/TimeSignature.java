/*
 * A time signature meta event kept as raw data bytes; parseTimeSignature expects the stream at the
 * length that follows the type byte.
 */
package com.leff.midi.event.meta;

import java.io.IOException;
import java.io.InputStream;

public class TimeSignature extends DataMetaEvent {
	public TimeSignature(long tick, long delta, byte[] data) {
		super(tick, delta, MetaEventType.TIME_SIGNATURE, data);
	}

	public static TimeSignature parseTimeSignature(long tick, long delta, InputStream in) throws IOException {
		return new TimeSignature(tick, delta, readData(in));
	}
}
