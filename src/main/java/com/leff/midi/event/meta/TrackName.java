/*
 * A TRACK_NAME textual meta event; getTrackName returns its stored text.
 */
package com.leff.midi.event.meta;

public class TrackName extends TextualMetaEvent {
	public TrackName(long tick, long delta, String text) {
		super(tick, delta, MetaEventType.TRACK_NAME, text);
	}

	public String getTrackName() {
		return mText;
	}
}
