/*
 * Robolectric tests of practising a piece, run with native graphics so that drawn pixels can be
 * checked. Each test starts the activity through App, opens a course part or an imported piece,
 * then drives toggles, touches, the main looper's clock and a fake microphone. The checks read the
 * activity's fields, the sounds played, toasts, started intents and screen pixels, along with
 * static state such as LearnPianoActivity.lpa and ChooseFile.th.
 */
package norritix.piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeTest {
	/**
	 * The colour at (x, y) given in v's own coordinates: v's offset in the window is added because
	 * the bitmap from App.draw covers the whole decor view, and the int casts truncate fractional
	 * coordinates.
	 */
	static int pixel(Bitmap screen, View v, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return screen.getPixel(at[0] + (int) x, at[1] + (int) y);
	}

	/**
	 * Advances the main looper's clock by ms and runs the messages that fall due, so scrolling and
	 * waiting move in fixed steps.
	 */
	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void openingAPartShowsItsNotesOnTheTrackAndTheKeyboard() {
		LearnPianoActivity a = App.start().get();
		// App.open clicks the button in the tab tagged "2" and idles the looper, so the activity
		// has already switched to lnMain here.
		App.open("2", "b");
		assertEquals("0003b_2_Ode_to_Joy.lrp", LearnPianoActivity.currentFile);
		assertEquals("Ode to Joy", a.pieceName);
		assertEquals(35, a.msPerTick);
		assertSame(a.lnMain, App.shown(a));
		// The first note, E4 (key 43) from tick 16 to 23, falls towards the right keyboard, which
		// starts at the piece's lowest key, C4.
		assertEquals(39, a.pianoR.first_note);
		ViewTrack track = a.viewTrackR;
		// The middle of key 43's column on the track, with pianoR.offset added as App.keyX adds it
		// for keys.
		float x = a.pianoR.offset + (track.getX1(43) + track.getX2(43)) / 2f;
		// Two pixels past the y of tick 23, where the note ends, the note's bar is drawn.
		assertEquals(Color.rgb(100, 100, 255), pixel(App.draw(a), track, x, track.getY(23) + 2));
		// At tick 16 the note is on its key.
		a.currentY = 16 * a.pixPerTick;
		a.invalidate();
		assertEquals(Color.BLUE, pixel(App.draw(a), a.pianoR, App.keyX(a.pianoR, 43), a.pianoR.getHeight() * 0.55f));
	}

	@Test
	public void playScrollsSoundsTheOtherHandAndStopsAtTheEnd() {
		LearnPianoActivity a = App.start().get();
		App.open("1", "Hot Cross Buns");
		// tgW is toggled so that play doesn't hold for keys, which lets it reach the piece's end
		// below; tgP starts playing.
		a.tgW.performClick();
		a.tgP.performClick();
		assertTrue(a.tgP.isChecked());
		idle(30 * 40);
		// After 1200 ms the scroll has passed tick 16, where the first notes start.
		assertTrue(a.currentY >= 16 * a.pixPerTick);
		// The right hand is practised, so only the left hand's C3 (key 27) sounds by itself.
		assertTrue(shadowOf(a.player.soundPool).wasResourcePlayed(R.raw.note27));
		assertFalse(shadowOf(a.player.soundPool).wasResourcePlayed(R.raw.note43));
		// Another 3200 ms runs past the last tick; currentY then rests exactly at tickMax *
		// pixPerTick.
		idle(80 * 40);
		assertEquals(a.viewTrackR.tickMax * a.pixPerTick, a.currentY);
		App.draw(a);
		assertFalse(a.tgP.isChecked());
		assertEquals("End of the piece", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handTogglesLayOutTheKeyboards() {
		LearnPianoActivity a = App.start().get();
		App.open("1", "Hot Cross Buns");
		assertTrue(a.tgR.isChecked());
		assertFalse(a.tgL.isChecked());
		// With tgR on and tgL off, the right keyboard's layout weight is 0.9.
		assertEquals(0.9f, a.lp_right.weight, 0.001);
		// The right keyboard starts at the right hand's lowest key, C4; the left one shows the keys below.
		assertEquals(39, a.pianoR.first_note);
		// The left keyboard's key count is 39 - minL, the keys from minL below the right
		// keyboard's first key.
		assertEquals(39 - ViewTrack.minL, a.pianoL.nb_notes);
		// With both hands on, one keyboard spans from minL, so the left one has no keys and the
		// right one takes the full weight.
		a.tgL.performClick();
		assertEquals(1f, a.lp_right.weight, 0.001);
		assertEquals(0, a.pianoL.nb_notes);
		assertEquals(ViewTrack.minL, a.pianoR.first_note);
		// With only the left hand on, the left keyboard takes 0.9 and the right keyboard starts at
		// nWhite of the key just past the left keyboard's range.
		a.tgR.performClick();
		assertEquals(0.9f, a.lp_left.weight, 0.001);
		assertEquals(a.nWhite(a.pianoL.first_note + a.pianoL.nb_notes), a.pianoR.first_note);

		// C Major Scale has one hand, so oneHand is set and tgL starts checked; turning tgR off
		// then clears both tgL and tgW.
		App.open("1", "C Major Scale");
		assertTrue(a.oneHand);
		assertTrue(a.tgL.isChecked());
		a.tgR.performClick();
		assertFalse(a.tgL.isChecked());
		assertFalse(a.tgW.isChecked());
	}

	@Test
	public void waitHoldsAtANoteUntilItsKeyIsPressed() {
		LearnPianoActivity a = App.start().get();
		App.open("1", "C Major Scale");
		assertTrue(a.tgW.isChecked());
		// With wait on, play scrolls to the first note at tick 16 and holds there, with key 39
		// (C4) in waitList; 1600 ms is more than it needs.
		a.tgP.performClick();
		idle(40 * 40);
		assertEquals(16 * a.pixPerTick, a.currentY);
		assertTrue(a.waitList.containsKey(39));
		float y = a.pianoR.getHeight() * 3 / 4;
		// Pressing C4's key takes it out of waitList; the up event ends the touch so the key isn't
		// left on.
		App.touch(a.pianoR, MotionEvent.ACTION_DOWN, App.keyX(a.pianoR, 39), y);
		App.touch(a.pianoR, MotionEvent.ACTION_UP, App.keyX(a.pianoR, 39), y);
		assertTrue(a.waitList.isEmpty());
		idle(20 * 40);
		// It goes on to the next note, D4 at tick 24, and waits there.
		assertEquals(24 * a.pixPerTick, a.currentY);
		assertTrue(a.waitList.containsKey(41));
	}

	/**
	 * Builds a multi-touch event with one pointer per x, all at height y, with pointer ids 0, 1
	 * and so on in order; the action can carry a pointer index in its high bits. The trailing
	 * arguments are meta state 0, button state 0, precision 1 by 1, device 0, edge flags 0, source
	 * 0 and flags 0.
	 */
	static MotionEvent fingers(int action, float y, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pianoSoundsAndLightsEachTouchedKeyUntilReleased() {
		LearnPianoActivity a = App.start().get();
		App.open("1", "C Major Scale");
		a.tgW.performClick();
		Piano p = a.pianoR;
		float y = p.getHeight() * 3 / 4;
		float c = App.keyX(p, 39), e = App.keyX(p, 43);
		// A pointer-down for the finger at index 1, so the second touch is e while c stays down.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		p.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, y, c));
		p.dispatchTouchEvent(fingers(second, y, c, e));
		// Each finger keeps its own key: both are on and both sounds were played.
		assertTrue(p.noteOn[39] && p.noteOn[43]);
		assertTrue(shadowOf(a.player.soundPool).wasResourcePlayed(R.raw.note39));
		assertTrue(shadowOf(a.player.soundPool).wasResourcePlayed(R.raw.note43));
		Bitmap screen = App.draw(a);
		// A held key is drawn gray where it is touched; once released it is white again.
		assertEquals(Color.GRAY, pixel(screen, p, c, y));
		assertEquals(Color.GRAY, pixel(screen, p, e, y));
		// Lifting the finger at index 1 releases only E4 (key 43); C4 stays on until the last
		// pointer's ACTION_UP.
		p.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, c, e));
		assertFalse(p.noteOn[43]);
		assertTrue(p.noteOn[39]);
		p.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, y, c));
		assertFalse(p.noteOn[39]);
		assertEquals(Color.WHITE, pixel(App.draw(a), p, c, y));
	}

	@Test
	public void listenHearsTheAwaitedNoteAndMarksItDone() throws Exception {
		LearnPianoActivity a = App.start().get();
		App.open("1", "C Major Scale");
		a.currentY = 16 * a.pixPerTick;
		a.invalidate();
		assertEquals("todo", a.todoList.get(39));
		// The microphone hears C4 (261.6 Hz) with its second and third harmonics.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			int t;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Each sample sums harmonics 1 to 3 of 261.63 Hz, 6000 in amplitude each (at most
				// 18000, within a short), with t counted at 11025 samples a second; t runs on
				// across calls so the wave stays continuous between reads.
				for (int i = 0; i < size; i++, t++) {
					double s = 0;
					for (int h = 1; h <= 3; h++) s += 6000 * Math.sin(2 * Math.PI * h * 261.63 * t / 11025);
					data[offset + i] = (short) s;
				}
				return size;
			}
		});
		// tgD opens a list of reference pitches; item 7 sets freqA0 to 450 / 16 = 28.125 Hz, A0
		// four octaves below a 450 Hz A4, and saves "7" as freqIndex.
		a.tgD.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 7, 7);
		assertEquals(450 / 16.0, a.freqA0, 1e-9);
		assertEquals("7", a.getPreferences(Context.MODE_PRIVATE).getString("freqIndex", null));
		// Two clicks turn the toggle off and on again; the reopened list shows the saved item 7
		// checked, and item 5 gives 27.5 Hz, which is 440 / 16.
		a.tgD.performClick();
		a.tgD.performClick();
		assertEquals(7, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 5, 5);
		assertEquals(27.5, a.freqA0, 1e-9);
		assertSame(a.lnMain, a.vs.getParent());
		// The device creates the surface once the view is shown.
		a.vs.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Rect getSurfaceFrame() {
				return new Rect(0, 0, 320, 20);
			}
		});
		// Recording runs on its own thread, so the test polls every 10 ms and gives up after 10 s
		// instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (a.spectral[49] < SpectralView.thres && System.currentTimeMillis() < end) Thread.sleep(10);
		// The thread is stopped and joined first, so recording has ended before pitch finding runs
		// on the test's own thread.
		a.recordThread.setRunning(false);
		a.recordThread.join();
		// Drawing once to an off-screen 320 x 20 bitmap runs pitch finding, which hears C4, marks
		// key 39 done and empties waitList.
		a.vs.doFindPitch(new Canvas(Bitmap.createBitmap(320, 20, Bitmap.Config.ARGB_8888)));
		assertEquals("done", a.todoList.get(39));
		assertTrue(a.waitList.isEmpty());
		// A microphone that fails leaves its recorder uninitialized; listening still stops.
		RecordThread failing = new RecordThread(a, a.vs);
		// Releasing the recorder before the thread starts leaves it unable to record.
		failing.recorder.release();
		failing.setRunning(true);
		failing.start();
		Thread.sleep(100);
		failing.setRunning(false);
		// Joining with a 5 s bound keeps the test from hanging if the thread never ends; isAlive
		// then reports it.
		failing.join(5000);
		assertFalse(failing.isAlive());
	}

	@Test
	public void touchesSeekScrollAndChangeSpeedAndSplit() {
		ActivityController<LearnPianoActivity> controller = App.start();
		LearnPianoActivity a = controller.get();
		// Before a track is loaded a horizontal swipe shifts the keyboard by a white key.
		App.touch(a.viewTrackR, MotionEvent.ACTION_DOWN, 100, 100);
		App.touch(a.viewTrackR, MotionEvent.ACTION_MOVE, 140, 100);
		assertEquals(26, a.pianoR.first_note);
		App.touch(a.viewTrackR, MotionEvent.ACTION_UP, 140, 100);

		App.open("1", "Hot Cross Buns");
		// Touching the progress view at x seeks to tick (x - 15) * tickMax / (w - 30), leaving 15
		// pixels of margin at each end; for example, a 330 wide view touched at 165 gives 150 *
		// tickMax / 300, half the piece.
		int w = a.pv.getWidth();
		App.touch(a.pv, MotionEvent.ACTION_DOWN, w / 2f, 5);
		assertEquals(a.pixPerTick * ((w / 2 - 15) * a.viewTrackR.tickMax / (w - 30)), a.currentY);
		App.touch(a.pv, MotionEvent.ACTION_UP, w / 2f, 5);

		a.currentY = 0;
		// A downward drag of 50 pixels scrolls the track by that distance, counted in ticks of
		// pixPerTick pixels.
		App.touch(a.viewTrackR, MotionEvent.ACTION_DOWN, 100, 100);
		App.touch(a.viewTrackR, MotionEvent.ACTION_MOVE, 100, 150);
		assertEquals(50 / a.pixPerTick * a.pixPerTick, a.currentY);
		App.touch(a.viewTrackR, MotionEvent.ACTION_UP, 100, 150);

		// Once a track is loaded, the same 40-pixel swipe right changes speed instead: msPerTick
		// becomes (int) (40 * 0.81) = 32 and the speed reads 1.2.
		App.touch(a.viewTrackR, MotionEvent.ACTION_DOWN, 100, 100);
		App.touch(a.viewTrackR, MotionEvent.ACTION_MOVE, 140, 100);
		assertEquals("Faster, from speed 1", ShadowToast.getTextOfLatestToast());
		assertEquals((int) (40 * Math.pow(0.9, 2)), a.msPerTick);
		assertEquals("1.2", a.viewTrackR.getSpeed());
		App.touch(a.viewTrackR, MotionEvent.ACTION_UP, 140, 100);

		// A tap without movement sets the keyboards' weights to 0.72 and 0.28, which sum to 1, and
		// leaves play off.
		App.touch(a.viewTrackR, MotionEvent.ACTION_DOWN, 10, 10);
		App.touch(a.viewTrackR, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(0.72f, a.lp_right.weight, 0.001);
		assertEquals(0.28f, a.lp_left.weight, 0.001);
		assertFalse(a.tgP.isChecked());
	}

	@Test
	public void buttonsBackAndClosing() {
		ActivityController<LearnPianoActivity> controller = App.start();
		LearnPianoActivity a = controller.get();
		App.open("2", "a");
		// yt starts a search whose query is the piece name followed by " piano".
		a.yt.performClick();
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, video.getAction());
		assertEquals("Ode to Joy piano", video.getStringExtra("query"));
		// help and buy each start a view of a fixed link; the assertions read each intent's data.
		a.help.performClick();
		assertEquals(Uri.parse("http://www.youtube.com/playlist?list=PLACEHOLDER&feature=view_all"), shadowOf(a).getNextStartedActivity().getData());
		a.buy.performClick();
		assertEquals(Uri.parse(a.buyLinkGP), shadowOf(a).getNextStartedActivity().getData());
		a.loadFile.performClick();
		assertSame(ChooseFile.th, App.shown(a));
		// Back on the chooser is handled, since onKeyDown returns true, by moving the task to the
		// back.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(a).isTaskMovedToBack());
		// The rest of the lifecycle is run to check that closing works from this state.
		controller.pause().stop().destroy();
		assertTrue(a.isDestroyed());
	}

	@Test
	public void theFreeVersionAwaitsOnlyTheFirst50NotesOfAnImportedPiece() throws Exception {
		LearnPianoActivity a = App.start().get();
		// 51 C4s of a quarter beat each, with no tempo event.
		int[] notes = new int[51 * 8 + 4];
		for (int i = 0; i < 51; i++) {
			System.arraycopy(new int[] {0, 0x90, 60, 100, 24, 0x80, 60, 0}, 0, notes, i * 8, 8);
		}
		System.arraycopy(new int[] {0, 0xFF, 0x2F, 0}, 0, notes, 51 * 8, 4);
		ImportMidiTest.importMidi("long.mid", ImportMidiTest.midi(0, notes));
		App.find(App.tab("midi"), "long - no hand separation").performClick();
		// A piece without a tempo gets 50 ms a tick.
		assertEquals(50, a.msPerTick);
		// At 96 ticks a beat a step is 6 ticks, so each 24-tick note takes 4 steps after the shift
		// to 16; note 50 (index 49) starts at step 16 + 4 * 49 = 212 and is still awaited.
		a.currentY = (16 + 4 * 49) * a.pixPerTick;
		a.invalidate();
		assertTrue(a.waitList.containsKey(39));
		// noteDone marks it played, so the wait ends.
		a.noteDone(39);
		// Note 51 (index 50) starts at step 216 and is beyond the free limit of 50, so it is not
		// awaited and the free-version toast shows.
		a.currentY = (16 + 4 * 50) * a.pixPerTick;
		a.invalidate();
		assertTrue(a.waitList.isEmpty());
		assertEquals(a.getString(R.string.freeVersionMsg), ShadowToast.getTextOfLatestToast());
	}
}
