/*
 * A sequence number meta event kept as raw data bytes; parseSequenceNumber expects the stream at
 * the length that follows the type byte.
 */
package com.leff.midi.event.meta;

import java.io.IOException;
import java.io.InputStream;

public class SequenceNumber extends DataMetaEvent {
	public SequenceNumber(long tick, long delta, byte[] data) {
		super(tick, delta, MetaEventType.SEQUENCE_NUMBER, data);
	}

	public static SequenceNumber parseSequenceNumber(long tick, long delta, InputStream in) throws IOException {
		return new SequenceNumber(tick, delta, readData(in));
	}
}
