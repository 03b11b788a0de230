package norritix.piano;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The program's start on Robolectric as the device: it starts LearnPianoActivity, prints the
 * chooser's tabs with their buttons and saves the screen to target/chooser.png, then opens
 * the first course piece and saves that screen to target/practice.png. Run it with
 * mvn test -Dtest=Start; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {
	@Test
	public void start() throws Exception {
		LearnPianoActivity a = App.start().get();
		List<String> tags = new ArrayList<String>(new TreeSet<String>(ChooseFile.bib.levels.keySet()));
		tags.add(0, "midi");
		for (String tag : tags) {
			System.out.println("Tab " + shadowOf(shadowOf(ChooseFile.th).getSpecByTag(tag)).getIndicatorLabel() + ":");
			for (TextView v : App.texts(App.tab(tag))) System.out.println("  " + v.getText());
		}
		// Robolectric's TabHost keeps each tab's content aside, so the first level's content is laid
		// out and drawn where the device shows it.
		Bitmap screen = App.draw(a);
		View content = App.tab(tags.get(1));
		View frame = a.findViewById(android.R.id.content);
		content.measure(MeasureSpec.makeMeasureSpec(frame.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(frame.getHeight(), MeasureSpec.EXACTLY));
		content.layout(0, 0, frame.getWidth(), frame.getHeight());
		Canvas canvas = new Canvas(screen);
		int[] at = new int[2];
		frame.getLocationInWindow(at);
		canvas.translate(at[0], at[1]);
		content.draw(canvas);
		save(screen, "target/chooser.png");
		App.open(tags.get(1), App.texts(content).get(0).getText().toString());
		save(App.draw(a), "target/practice.png");
	}

	static void save(Bitmap screen, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + path);
	}
}
