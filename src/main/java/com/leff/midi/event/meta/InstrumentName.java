/*
 * An INSTRUMENT_NAME textual meta event holding the instrument's name.
 */
package com.leff.midi.event.meta;

public class InstrumentName extends TextualMetaEvent {
	public InstrumentName(long tick, long delta, String text) {
		super(tick, delta, MetaEventType.INSTRUMENT_NAME, text);
	}
}
