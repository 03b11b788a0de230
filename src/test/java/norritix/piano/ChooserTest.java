/*
 * Robolectric tests of the start screen: the tab host ChooseFile.th is the view shown, with a MIDI
 * tab holding only the import button and one tab per level listing its pieces and parts in order,
 * and an activity recreated from saved state rebuilds the same screen.
 */
package norritix.piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
	/**
	 * The texts of every text view in the tab last added with this tag, in layout order, so
	 * comparing lists checks both contents and order.
	 */
	static List<String> texts(String tag) {
		List<String> texts = new ArrayList<String>();
		for (TextView v : App.texts(App.tab(tag))) texts.add(v.getText().toString());
		return texts;
	}

	@Test
	public void startShowsMidiTabAndATabPerLevelWithPiecesAndParts() {
		ActivityController<LearnPianoActivity> controller = App.start();
		LearnPianoActivity a = controller.get();
		assertSame(ChooseFile.th, App.shown(a));
		assertEquals("MIDI", shadowOf(shadowOf(ChooseFile.th).getSpecByTag("midi")).getIndicatorLabel());
		assertEquals(List.of("Import MIDI"), texts("midi"));
		assertEquals("Level 1", shadowOf(shadowOf(ChooseFile.th).getSpecByTag("1")).getIndicatorLabel());
		assertEquals(List.of("C Major Scale", "Hot Cross Buns"), texts("1"));
		assertEquals("Level 2", shadowOf(shadowOf(ChooseFile.th).getSpecByTag("2")).getIndicatorLabel());
		assertEquals(List.of("Ode to Joy", "a", "b"), texts("2"));
		// Recreated from its saved state, as after the system ended it in the background, it starts the same.
		a = controller.recreate().get();
		assertSame(a, LearnPianoActivity.lpa);
		assertSame(ChooseFile.th, App.shown(a));
		assertEquals(List.of("C Major Scale", "Hot Cross Buns"), texts("1"));
	}
}
