/*
 * A SEQUENCER_SPECIFIC meta event holding its data bytes unparsed.
 */
package com.leff.midi.event.meta;

public class SequencerSpecificEvent extends DataMetaEvent {
	public SequencerSpecificEvent(long tick, long delta, byte[] data) {
		super(tick, delta, MetaEventType.SEQUENCER_SPECIFIC, data);
	}
}
