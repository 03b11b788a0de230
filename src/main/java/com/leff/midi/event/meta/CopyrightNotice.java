package com.leff.midi.event.meta;

public class CopyrightNotice extends TextualMetaEvent {
	public CopyrightNotice(long tick, long delta, String text) {
		super(tick, delta, MetaEventType.COPYRIGHT_NOTICE, text);
	}
}
