/*
 * Drives scrolling during playback. It is a practically endless countdown whose ticks advance
 * lpa.currentY by pixPerTick, capped at tickMax * pixPerTick.
 */
package norritix.piano;

import android.os.CountDownTimer;

public class CountID extends CountDownTimer {
	LearnPianoActivity lpa;
	boolean isFirstTick;

	public CountID(LearnPianoActivity lp, int countDownInterval) {
		super(Long.MAX_VALUE, countDownInterval);
		isFirstTick = true;
		lpa = lp;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The first callback is skipped, so the position does not move on it.
		if (isFirstTick) {
			isFirstTick = false;
			return;
		}
		// In wait mode with notes pending, the scroll holds and waitTick counts the held ticks.
		if (lpa.tgW.isChecked() && !lpa.waitList.isEmpty()) {
			lpa.waitTick++;
			return;
		}
		lpa.currentY = Math.min(lpa.viewTrackR.tickMax * lpa.pixPerTick, lpa.currentY
										+ lpa.pixPerTick);
		lpa.invalidate();
	}
}
