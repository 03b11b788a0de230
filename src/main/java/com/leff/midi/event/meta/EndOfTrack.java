package com.leff.midi.event.meta;

import com.leff.midi.util.VariableLengthInt;

import java.io.IOException;
import java.io.OutputStream;

public class EndOfTrack extends MetaEvent {
  public EndOfTrack(long tick, long delta) {
    super(tick, delta, MetaEventType.END_OF_TRACK, new VariableLengthInt(0));
  }

  @Override
  public int getSize() {
    // Counts the marker, the type byte and the zero length byte.
    return 3;
  }

  @Override
  public void writeToFile(OutputStream out) throws IOException {
    super.writeToFile(out);
    // Length of the event data, which is always zero here.
    out.write(0);
  }
}
