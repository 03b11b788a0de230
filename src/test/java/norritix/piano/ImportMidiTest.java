package norritix.piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.leff.midi.event.meta.EndOfTrack;
import com.leff.midi.event.meta.MetaEvent;
import com.leff.midi.event.meta.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImportMidiTest {
	/** A Standard MIDI File with these tracks at 96 ticks per quarter note. */
	static byte[] midi(int format, int[]... tracks) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("MThd");
		out.writeInt(6);
		out.writeShort(format);
		out.writeShort(tracks.length);
		out.writeShort(96);
		for (int[] track : tracks) {
			out.writeBytes("MTrk");
			out.writeInt(track.length);
			for (int b : track) out.write(b);
		}
		return bytes.toByteArray();
	}

	static File write(File dir, String name, byte[] data) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	// Tempo 120 (500000 us a beat), name "Bass", C3 for a beat, end of track.
	static final int[] LOW = {0, 0xFF, 0x51, 3, 0x07, 0xA1, 0x20, 0, 0xFF, 0x03, 4, 'B', 'a', 's', 's',
			0, 0x90, 48, 100, 96, 0x80, 48, 64, 0, 0xFF, 0x2F, 0};
	// C4 then D4, a beat each, by running status, each ended by a note-on of velocity 0.
	static final int[] HIGH = {0, 0x91, 60, 100, 96, 60, 0, 0, 62, 100, 96, 62, 0, 0, 0xFF, 0x2F, 0};

	static void pick(String name) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (App.texts(item).get(0).getText().toString().equals(name)) {
				list.performItemClick(item, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("the dialog lists no " + name);
	}

	/** Imports a file from external storage's music folder through the MIDI tab's dialog. */
	static void importMidi(String name, byte[] data) throws IOException {
		write(new File(Environment.getExternalStorageDirectory(), "music"), name, data);
		App.find(App.tab("midi"), "Import MIDI").performClick();
		ShadowLooper.idleMainLooper();
		pick("music");
		pick(name);
	}

	@Test
	public void importedTwoTrackFileBecomesATwoHandPieceThatOpens() throws IOException {
		LearnPianoActivity a = App.start().get();
		importMidi("duet.mid", midi(1, LOW, HIGH));
		String music = new File(Environment.getExternalStorageDirectory(), "music").getAbsolutePath();
		assertEquals(music, a.getPreferences(Context.MODE_PRIVATE).getString("midiFolder", null));
		assertSame(ChooseFile.th, App.shown(a));
		assertTrue(new File(a.lrpDir, "duet - 2 hands").isFile());

		App.find(App.tab("midi"), "duet - 2 hands").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("midi", LearnPianoActivity.level);
		assertTrue(a.midi);
		assertSame(a.lnMain, App.shown(a));
		// The lower track is the left hand; MIDI note n is key n - 21, so C3, C4 and D4 are 27, 39, 41.
		assertEquals(31, a.msPerTick);
		assertEquals("[16->32 27 1.0 -6\n, 16->32 39 1.0 6\n, 32->48 41 1.0 6\n]", a.viewTrackR.track.notes.toString());
		assertFalse(a.oneHand);
	}

	@Test
	public void deletingAnImportedPieceAsksThenRemovesItsFileAndButton() throws IOException {
		LearnPianoActivity a = App.start().get();
		importMidi("tune.mid", midi(0, HIGH));
		File piece = new File(a.lrpDir, "tune - no hand separation");
		View row = (View) App.find(App.tab("midi"), piece.getName()).getParent();
		((ViewGroup) row).getChildAt(1).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(((ViewGroup) row).getChildAt(1) instanceof ImageView);
		assertTrue(piece.isFile());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(piece.exists());
		assertEquals(1, App.texts(App.tab("midi")).size());
	}

	@Test
	public void importingMoreThanTwoTracksWritesAPieceForEachTrack() throws IOException {
		LearnPianoActivity a = App.start().get();
		importMidi("trio.mid", midi(1, LOW, HIGH, HIGH));
		for (String piece : new String[] {"trio track 0 Bass", "trio track 1 ", "trio track 2 "}) {
			App.find(App.tab("midi"), piece);
			assertTrue(new File(a.lrpDir, piece).isFile());
		}
	}

	@Test
	public void readerRulesForAFormat0File() throws IOException {
		File file = write(new File(System.getProperty("java.io.tmpdir")), "rules.mid", midi(0, new int[] {
				0, 0xFF, 0x60, 2, 1, 2, // a meta type the reader does not know
				0, 0xF0, 3, 0x7E, 0x7F, 0xF7, // sysex
				0, 0xFF, 0x51, 3, 0x0F, 0x42, 0x40, // tempo 60
				0, 0xFF, 0x03, 3, 'P', 'n', 'o',
				0, 0xC0, 5, // program change: one data byte
				0, 0x90, 60, 100, 0, 64, 100, // C4, then E4 by running status
				0, 0xB0, 7, 100, // control change: two data bytes
				30, 0x90, 60, 0, // velocity 0 ends C4
				30, 0x80, 64, 0,
				0, 0x90, 21, 100, 0, 20, 100, 0, 109, 100, // A0 is key 0; notes below A0 and above C8 are dropped
				6, 0x80, 21, 0, 0, 0xFF, 0x2F, 0}));
		Song song = new Song(file);
		assertEquals(1, song.tracks.size());
		assertEquals(0, new Song(write(file.getParentFile(), "text.mid", "not MIDI".getBytes())).tracks.size());
		Track track = song.tracks.get(0);
		assertEquals("Pno", track.name);
		// 96 ticks a beat make 16 steps of 6 ticks; at 60 beats a minute a step is 62.5 ms.
		assertEquals(63, track.msPerTick);
		assertEquals("[0->5 39 1.0 1\n, 0->10 43 1.0 1\n, 10->11 0 1.0 1\n]", track.notes.toString());
	}

	@Test
	public void metaEventsCountTheBytesTheyWrite() throws IOException {
		for (MetaEvent event : new MetaEvent[] {new EndOfTrack(0, 0), new Text(0, 0, "Für Elise")}) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			event.writeToFile(out, true);
			// one byte of delta time, then the event
			assertEquals(1 + event.getSize(), out.size());
		}
	}

	@Test
	public void processingShiftsTo16CutsOverlapsDropsInvertedAndLengthensEmptyNotes() {
		Track track = new Track();
		track.notes.add(new Note(100, 130, 39, 1f, 1));
		track.notes.add(new Note(120, 140, 39, 1f, 1));
		track.notes.add(new Note(110, 105, 41, 1f, 1));
		track.notes.add(new Note(150, 150, 43, 1f, 1));
		track.process(-6);
		assertEquals("[16->35 39 1.0 -6\n, 36->56 39 1.0 -6\n, 66->67 43 1.0 -6\n]", track.notes.toString());
	}
}
