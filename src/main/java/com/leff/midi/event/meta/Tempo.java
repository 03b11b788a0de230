package com.leff.midi.event.meta;

import java.io.IOException;
import java.io.InputStream;

public class Tempo extends DataMetaEvent {
	public Tempo(long tick, long delta, byte[] data) {
		super(tick, delta, MetaEventType.TEMPO, data);
	}

	/**
	 * The data is the microseconds per quarter note in three bytes: 500000 gives 120.
	 */
	public float getBpm() {
		int mpqn = ((mData[0] & 0xFF) << 16) | ((mData[1] & 0xFF) << 8) | (mData[2] & 0xFF);
		return 60000000f / mpqn;
	}

	public static Tempo parseTempo(long tick, long delta, InputStream in) throws IOException {
		return new Tempo(tick, delta, readData(in));
	}
}
