/*
 * A MARKER textual meta event holding the marker's text.
 */
package com.leff.midi.event.meta;

public class Marker extends TextualMetaEvent {
	public Marker(long tick, long delta, String text) {
		super(tick, delta, MetaEventType.MARKER, text);
	}
}
