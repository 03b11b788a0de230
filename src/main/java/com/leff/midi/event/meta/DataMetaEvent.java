package com.leff.midi.event.meta;

import com.leff.midi.util.VariableLengthInt;

import java.io.IOException;
import java.io.InputStream;

/**
 * A meta event kept as the data bytes that follow its length.
 */
abstract class DataMetaEvent extends MetaEvent {
	protected byte[] mData;

	protected DataMetaEvent(long tick, long delta, MetaEventType type, byte[] data) {
		super(tick, delta, type, new VariableLengthInt(data.length));
		mData = data;
	}

	@Override
	public int getSize() {
		// marker, type, length bytes, then data
		return 2 + mLength.getByteCount() + mData.length;
	}

	/**
	 * Reads the length that follows the type byte, then that many data bytes.
	 */
	static byte[] readData(InputStream in) throws IOException {
		return readBytes(in, new VariableLengthInt(in).getValue());
	}
}
