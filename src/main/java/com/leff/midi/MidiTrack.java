package com.leff.midi;

import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.meta.MetaEvent;
import com.leff.midi.util.VariableLengthInt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The events of one MTrk chunk, in file order, with delta times added up to absolute ticks. Meta
 * events, note-ons and note-offs are kept; sysex and the other channel messages are read past.
 */
public class MidiTrack {
	private ArrayList<MidiEvent> mEvents = new ArrayList<MidiEvent>();

	public MidiTrack(byte[] data) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		long tick = 0;
		int status = 0;
		while (in.available() > 0) {
			int delta = new VariableLengthInt(in).getValue();
			tick += delta;
			int b = in.read();
			if (b == 0xFF) {
				MetaEvent meta = MetaEvent.parseMetaEvent(tick, delta, in);
				if (meta != null) {
					mEvents.add(meta);
				} else {
					// a meta type the reader does not know: its length and data are skipped
					in.skip(new VariableLengthInt(in).getValue());
				}
			} else if (b == 0xF0 || b == 0xF7) {
				in.skip(new VariableLengthInt(in).getValue());
			} else {
				// A data byte in place of a status byte repeats the last status (running status).
				int data1 = b;
				if (b >= 0x80) {
					status = b;
					data1 = in.read();
				}
				int type = status & 0xF0;
				// Program change and channel pressure carry one data byte, the others two.
				int data2 = (type == 0xC0 || type == 0xD0) ? 0 : in.read();
				if (type == 0x90) {
					mEvents.add(new NoteOn(tick, delta, data1, data2));
				} else if (type == 0x80) {
					mEvents.add(new NoteOff(tick, delta, data1, data2));
				}
			}
		}
	}

	public ArrayList<MidiEvent> getEvents() {
		return mEvents;
	}
}
