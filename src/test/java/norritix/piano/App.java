package norritix.piano;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's part for the tests and the start: it mounts external storage, starts the activity,
 * finds views by their text, touches views and draws the window as the screen would.
 */
class App {
	static ActivityController<LearnPianoActivity> start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<LearnPianoActivity> controller = Robolectric.buildActivity(LearnPianoActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * The content of the tab last added with this tag: Robolectric's TabHost still holds the tabs
	 * that clearAllTabs cleared.
	 */
	static View tab(String tag) {
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(ChooseFile.th), "tabSpecs");
		for (int i = specs.size() - 1; ; i--) {
			if (specs.get(i).getTag().equals(tag)) return shadowOf(specs.get(i)).getContentView();
		}
	}

	/** The text views below root, in layout order, with their texts. */
	static List<TextView> texts(View root) {
		List<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView) found.add((TextView) root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return found;
	}

	static TextView find(View root, String text) {
		for (TextView v : texts(root)) if (v.getText().toString().equals(text)) return v;
		throw new AssertionError("no view shows " + text);
	}

	/** Opens a course piece or part the way a user does: its level's tab, then its button. */
	static void open(String level, String button) {
		find(tab(level), button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The view the activity shows below the action bar. */
	static View shown(LearnPianoActivity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	static Bitmap draw(LearnPianoActivity a) {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The x of the middle of key n on piano p, as Piano lays its keys out. */
	static float keyX(Piano p, int n) {
		return p.offset + p.coo[n] - p.coo[p.first_note] + (LearnPianoActivity.lpa.isBlack[n] ? p.bwk : p.wwk) / 2f;
	}
}
