/*
 * A TEXT_EVENT textual meta event holding free text.
 */
package com.leff.midi.event.meta;

public class Text extends TextualMetaEvent {
	public Text(long tick, long delta, String text) {
		super(tick, delta, MetaEventType.TEXT_EVENT, text);
	}
}
