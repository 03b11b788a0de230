package com.leff.midi.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A MIDI variable-length quantity: seven bits a byte, most significant first, every byte but the
 * last with its top bit set. 0 is one byte 0x00, 200 is 0x81 0x48.
 */
public class VariableLengthInt {
	private int mValue;
	private byte[] mBytes;

	public VariableLengthInt(int value) {
		setValue(value);
	}

	/**
	 * Reads bytes until one without the top bit; a stream that ends early stops the value there.
	 */
	public VariableLengthInt(InputStream in) throws IOException {
		int value = 0;
		int b;
		do {
			b = in.read();
			value = (value << 7) | (b & 0x7F);
		} while (b >= 0x80);
		setValue(value);
	}

	public void setValue(int value) {
		mValue = value;
		int count = 1;
		while (count < 5 && (value >>> (7 * count)) != 0) {
			count++;
		}
		mBytes = new byte[count];
		for (int i = 0; i < count; i++) {
			int shift = 7 * (count - 1 - i);
			mBytes[i] = (byte) (((value >>> shift) & 0x7F) | (shift > 0 ? 0x80 : 0));
		}
	}

	public int getValue() {
		return mValue;
	}

	public int getByteCount() {
		return mBytes.length;
	}

	public byte[] getBytes() {
		return mBytes;
	}
}
