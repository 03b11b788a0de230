/*
 * A LYRICS textual meta event holding one piece of lyric text.
 */
package com.leff.midi.event.meta;

public class Lyrics extends TextualMetaEvent {
	public Lyrics(long tick, long delta, String text) {
		super(tick, delta, MetaEventType.LYRICS, text);
	}
}
