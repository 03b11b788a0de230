/*
 * A CUE_POINT textual meta event holding the cue's text.
 */
package com.leff.midi.event.meta;

public class CuePoint extends TextualMetaEvent {
	public CuePoint(long tick, long delta, String text) {
		super(tick, delta, MetaEventType.CUE_POINT, text);
	}
}
