package norritix.piano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Lets the Integer-keyed HashMap fields below pass lint without the sparse-array suggestion.
 */
@SuppressLint("UseSparseArrays")
public class LearnPianoActivity extends Activity implements View.OnClickListener, DialogChooseFile.Result {
	/**
	 * One flag per key of an 88-key keyboard, filled in the constructor with a 12-step pattern
	 * that is true at offsets 1, 4, 6, 9 and 11; nWhite and pWhite use it to step off black keys.
	 */
	public boolean isBlack[];
	/**
	 * Picks which buy link the buy button opens in onClick.
	 */
	public static boolean AMstore = false; // else GPstore
	static final int samplerate = 11025;
	static final int lenSample = 2048;
	/**
	 * Twice lenSample, so 4096; spectral is sized to this and startFindPitch clears all of it.
	 */
	static final int maxLenFFT = 2 * lenSample;
	/**
	 * Set to the current instance at the start of onCreate; much of this class reaches its own
	 * fields through it as well.
	 */
	static LearnPianoActivity lpa = null;
	PlayView pv;
	Piano pianoR, pianoL;
	ViewTrack viewTrackR, viewTrackL;
	/**
	 * Screen width in pixels from onCreate; it picks the font size and the number of banners.
	 */
	int width = 100;
	float fontsize = 11;
	public HashMap<Integer, String> waitList, todoList;
	/**
	 * Pixels scrolled per tick; initTrack recomputes it, and currentY divided by it gives the
	 * current tick.
	 */
	int pixPerTick = 10;
	int currentY = 0;
	RecordThread recordThread;
	/**
	 * Milliseconds per tick.
	 */
	public int msPerTick = 50;
	/**
	 * Keeps the track's own tick length beside msPerTick, which play passes to CountID.
	 */
	public int msPerTickOrig = 50;
	/**
	 * Added to the tick in doSound only, so with a positive value sound leads the display; doWait
	 * ignores it.
	 */
	public int soundAdvance = 0; // in ticks
	public boolean midi;
	public static String level;
	ToggleButton tgD, tgP, tgR, tgL, tgW; // Listen, Play, Right, Left, Wait
	Button loadFile;
	Button saveFile;
	Button yt;
	Button help;
	Button buy;
	LinearLayout lnButton, lnVtr, lnMain, lnPiano, lnAd;
	int leftNoteID = 0;
	int rightNoteID = 0;
	public String pieceName = "piano";
	public boolean leftAuto = true;
	public boolean rightAuto = true;
	public boolean videoRecord = false;
	public String allPiece;
	String deviceID;
	public boolean debug = false;
	public double freqA0 = 27.5; // 16 times this gives the A4 frequency
	public AssetManager assets;
	/**
	 * Fixed room for 100 banners; only the first nbAds slots are created, loaded and destroyed.
	 */
	AdView[] adViews = new AdView[100];
	int nbAds = 0;
	public DialogChooseFile dialogImport;
	public File lrpDir;
	public static String FILEPATH;
	public static String currentFile;
	public static boolean adSupported = true;
	Player player;
	public CountID counter;
	public SpectralView vs;
	ChooseFile chooseFile;
	AlertDialog alert;
	public Toast toast;
	public static int lenFFT = lenSample;
	final String buyLinkGP = "https://play.google.com/store/apps/details?id=norritix.pianoComplete";
	final String buyLinkAM = "http://www.amazon.com/Lina-Piano-Ad-FREE-Learn-Tutorial/dp/B00APKD5VG/";
	/**
	 * The layout params are shared objects: onCreate sets their sizes and weights, and
	 * initDisplay, play and stopPlay later change the weights of lp_right, lp_left and
	 * lp_playView.
	 */
	LinearLayout.LayoutParams lp_button = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_vtrack = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_playView = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_piano = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_vs = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams lp_ads = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams lp_adsIn = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams lp_left = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams lp_right = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams lp_tgR = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_tgL = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_tgW = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_tgD = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_tgP = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_load = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_save = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_yt = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_help = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams lp_buy = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	int btnCol = Color.BLACK;
	int playWidth = 100;
	/**
	 * initScore resets both; doWait adds one to nbWaitNotes each time a key enters waitList.
	 */
	public int waitTick = 0;
	public int nbWaitNotes = 0;
	public float density = 1;

	/**
	 * Sets up only what needs no Context; views are made in onCreate.
	 */
	public LearnPianoActivity() {
		isBlack = new boolean[]{
				false,true,false,false,true,false,true,false,false,true,false,true,
				false,true,false,false,true,false,true,false,false,true,false,true,
				false,true,false,false,true,false,true,false,false,true,false,true,
				false,true,false,false,true,false,true,false,false,true,false,true,
				false,true,false,false,true,false,true,false,false,true,false,true,
				false,true,false,false,true,false,true,false,false,true,false,true,
				false,true,false,false,true,false,true,false,false,true,false,true,
				false,true,false,false};

		waitList = new HashMap<Integer, String>();
		todoList = new HashMap<Integer, String>();
		spectral = new double[maxLenFFT];
	}
	double[] spectral;
	DecimalFormat df = new DecimalFormat("#.#");
	/**
	 * Taken from the track in initTrack; when true, the right and left toggles are kept equal in
	 * onClick.
	 */
	public boolean oneHand = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup runs on every create, a recreation from a saved state included, since none of these
		// views or fields are restored from it.
		{
			// Set first because code further down reads lpa, for instance for the package name and
			// btnCol.
			lpa = this;
			assets = getAssets();
			// With external storage mounted, imported tracks go to a midiFiles folder under the
			// app's data path; otherwise lrpDir stays null.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				String FILEPATH = Environment.getExternalStorageDirectory()
						+ "/Android/data/" + lpa.getPackageName()
						+ "/midiFiles";
				lrpDir = new File(FILEPATH);
				// The mkdirs result is only logged.
				if (!lrpDir.exists() || !lrpDir.isDirectory()) {
					boolean mkdirs = lrpDir.mkdirs();
					Log.i("optim", "mkdirs" + FILEPATH + ": " + mkdirs);
				}
			}
			else {
				lrpDir = null;
			}
				
			// The thresholds are checked in order, so a smaller one overrides a larger: width 480
			// passes the 800 and 600 tests and ends at 9, while widths 801 to 999 keep the default
			// 11.
			width = getWindowManager().getDefaultDisplay().getWidth();

			if (width >= 1000) {
				fontsize = 14;
			}
			if (width <= 800) {
				fontsize = 10;
			}
			if (width <= 600) {
				fontsize = 9;
			}
			if (width <= 400) {
				fontsize = 8;
			}

			initTodoList();
			vs = new SpectralView(this);
			vs.setLayoutParams(lp_vs);
			player = new Player(this);

			toast = Toast.makeText(this, "toast", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);

			// Each piano gets its track view after both exist, since the track view's constructor
			// takes the piano.
			pianoR = new PianoR(this, player);
			viewTrackR = new VTrR(this, player, pianoR);
			pianoR.vtr = viewTrackR;
			pianoL = new PianoL(this, player);
			viewTrackL = new VTrL(this, player, pianoL);
			pianoL.vtr = viewTrackL;
			
			lnMain = new LinearLayout(this);
			lnMain.setOrientation(LinearLayout.VERTICAL);

			lnButton = new LinearLayout(this);
			lnButton.setOrientation(LinearLayout.HORIZONTAL);
			lnButton.setBaselineAligned(false);

			lnAd = new LinearLayout(this);
			lnAd.setOrientation(LinearLayout.HORIZONTAL);
			lnPiano = new LinearLayout(this);
			lnPiano.setOrientation(LinearLayout.HORIZONTAL);
			lnVtr = new LinearLayout(this);
			lnVtr.setOrientation(LinearLayout.HORIZONTAL);

			// Zero height with a weight makes the vertical layout share the leftover height by
			// weight: 0.7 for the track views, 0.3 for the keyboards, 0.05 for the spectral view,
			// and whatever play or stopPlay set for the play view.
			lp_vtrack.height = 0;
			lp_piano.height = 0;
			lp_vs.height = 0;
			lp_playView.height = 0;
			lp_button.weight = 0;
			lp_vtrack.weight = 0.7F;
			lp_piano.weight = 0.3F;
			lp_vs.weight = 0.05F;
			// Zero width with weight 1 gives every button in the row an equal share.
			lp_tgR.width = 0;
			lp_tgL.width = 0;
			lp_tgW.width = 0;
			lp_tgD.width = 0;
			lp_tgP.width = 0;
			lp_load.width = 0;
			lp_save.width = 0;
			lp_yt.width = 0;
			lp_help.width = 0;
			lp_buy.width = 0;
			lp_tgR.weight = 1;
			lp_tgL.weight = 1;
			lp_tgW.weight = 1;
			lp_tgD.weight = 1;
			lp_tgP.weight = 1;
			lp_load.weight = 1;
			lp_save.weight = 1;
			lp_yt.weight = 1;
			lp_help.weight = 1;
			lp_buy.weight = 1;
			lnButton.setLayoutParams(lp_button);

			lnMain.addView(lnButton);

			pv = new PlayView(this);
			pv.setLayoutParams(lp_playView);
			lnMain.addView(pv);

			// The right side starts with the full width and the left with none, until initDisplay
			// changes the weights.
			lp_right.width = 0;
			lp_left.width = 0;
			lp_right.weight = 1;
			lp_left.weight = 0;

			// Must run before lnVtr and lnPiano are added, since it fills them and sets their
			// layout params.
			setVtrPiano();
			lnMain.addView(lnVtr);
			lnMain.addView(lnPiano);
			
			density = getResources().getDisplayMetrics().density;

			
			// Fits as many 320 dp banners as the width allows; width 1280 at density 2 gives 1280
			// / 640 = 2 banners, each 50 dp high.
			if (adSupported){
				lp_ads.height = (int) (50 * density);
				lp_ads.weight = 0;
				nbAds = width / ((int) (320 * density));
				lp_adsIn.width = ((int) (320 * density));
				
				for (int i = 0; i < nbAds; i++) {
					adViews[i] = new AdView(this, AdSize.BANNER, "a14fc33939cfcf2");
					adViews[i].setLayoutParams(lp_adsIn);
					lnAd.addView(adViews[i]);
				}	
				lnAd.setLayoutParams(lp_ads);
				lnMain.addView(lnAd);
				
				// This gravity makes the adMob view stay in the center
				lnMain.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			// Set up the main content view
			setContentView(lnMain);
			chooseFile = new ChooseFile(this);

			// The buttons are created here but put into lnButton only by trackButtons, which
			// initTrack calls, so the row stays empty until a track is loaded.
			tgL = new ToggleButton(this);
			tgL.setTextKeepState(getString(R.string.left));
			tgL.setTextOn(getString(R.string.left));
			tgL.setTextOff(getString(R.string.left));
			tgL.setOnClickListener(this);
			tgL.setLayoutParams(lp_tgL);

			tgP = new ToggleButton(this);
			tgP.setTextKeepState("PLAY");
			tgP.setTextOn("PLAY");
			tgP.setTextOff("PLAY");
			tgP.setOnClickListener(this);
			tgP.setLayoutParams(lp_tgP);

			tgW = new ToggleButton(this);
			tgW.setTextKeepState(getString(R.string.wait));
			tgW.setTextOn(getString(R.string.wait));
			tgW.setTextOff(getString(R.string.wait));
			tgW.setOnClickListener(this);
			tgW.setLayoutParams(lp_tgW);

			tgD = new ToggleButton(this);
			tgD.setTextKeepState(getString(R.string.listen));
			tgD.setTextOn(getString(R.string.listen));
			tgD.setTextOff(getString(R.string.listen));
			tgD.setOnClickListener(this);
			tgD.setLayoutParams(lp_tgD);

			loadFile = new Button(this);
			loadFile.setText(getString(R.string.load));
			loadFile.setOnClickListener(this);
			loadFile.setLayoutParams(lp_load);

			saveFile = new Button(this);
			saveFile.setText("Save");
			saveFile.setOnClickListener(this);
			saveFile.setLayoutParams(lp_save);

			yt = new Button(this);
			yt.setText(getString(R.string.video));
			yt.setOnClickListener(this);
			yt.setLayoutParams(lp_yt);

			help = new Button(this);
			help.setText(getString(R.string.help));
			help.setOnClickListener(this);
			help.setLayoutParams(lp_help);

			buy = new Button(this);
			buy.setText(getString(R.string.buy));
			buy.setOnClickListener(this);
			buy.setLayoutParams(lp_buy);

			tgR = new ToggleButton(this);
			tgR.setTextKeepState(getString(R.string.right));
			tgR.setTextOn(getString(R.string.right));
			tgR.setTextOff(getString(R.string.right));
			tgR.setOnClickListener(this);
			tgR.setLayoutParams(lp_tgR);

			tgL.setTextSize(fontsize);
			tgP.setTextSize(fontsize);
			tgW.setTextSize(fontsize);
			tgD.setTextSize(fontsize);
			loadFile.setTextSize(fontsize);
			saveFile.setTextSize(fontsize);
			yt.setTextSize(fontsize);
			help.setTextSize(fontsize);
			buy.setTextSize(fontsize);
			tgR.setTextSize(fontsize);
			// Only load, video, help and buy get custom backgrounds, and only load, video and help
			// get btnCol text.
			loadFile.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mybutton1));
			yt.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mybutton2));
			help.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mybutton3));
			buy.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mybutton4));
			loadFile.setTextColor(lpa.btnCol);
			yt.setTextColor(lpa.btnCol);
			help.setTextColor(lpa.btnCol);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Shows the notice while isFirstRun is unset and ads are supported; the flag is stored as
		// false only when OK is pressed, so closing the dialog any other way shows it again on the
		// next start.
		final SharedPreferences settings = getSharedPreferences(
				"localPreferences", 0);
		if (!settings.getBoolean("isFirstRun", true) || (!adSupported)) {// --------------------FREE_VERSION
			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Warning")
				     .setMessage("We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners. By continuing to use this app, you agree with the foregoing")
				     .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int id) {
				        	    settings.edit().putBoolean("isFirstRun", false).commit();
				         }
				     })
				     .show();
		}
	}

	/**
	 * Callback from DialogChooseFile
	 */
	public void onChooseFile(File file) {
		// Shows the wait layout while the import runs on the calling thread, then returns to
		// ChooseFile.th and reloads its tabs.
		setContentView(R.layout.wait);
		Song song = new Song(file);
		// Drops the extension from the last dot on, so "song.mid" becomes "song".
		String name = file.getName().substring(0, file.getName().lastIndexOf("."));
		Log.i("optim", "-----------------------  processing in writing tracks : "+song.tracks.size());
		
		// Two tracks become one two-hand file; one track or more than two are each processed with
		// 6 and written alone; with no tracks nothing is written.
		switch (song.tracks.size()) {
		case 2: {
			Track track1 = song.tracks.get(0);
			Track track2 = song.tracks.get(1);

			Log.i("optim", "calculating mean1");
			double mean1 = track1.meanPitch();
			Log.i("optim", "calculating mean2");
			double mean2 = track2.meanPitch();
			Log.i("optim", "set Finger");
			// The track with the lower mean pitch gets -6 and the other 6, before the two are
			// merged and processed with 0.
			if (mean1 < mean2) {
				track1.setFinger(-6);
				track2.setFinger(6);
			} else {
				track1.setFinger(6);
				track2.setFinger(-6);
			}
			Log.i("optim", "merge track");
			Track track = Track.mergeTracks(track1, track2);
			Log.i("optim", "process");
			track.process(0);
			Log.i("optim", "write to file");
			track.writeToFile(lrpDir.getAbsolutePath() + "/" + name + " - 2 hands");
			break;
		}
		case 0: {
			break;
		}
		case 1: {
			Track tr = song.tracks.get(0);
			tr.process(6);
			tr.writeToFile(lpa.lrpDir.getAbsolutePath() + "/" + name + " - no hand separation");
			break;
		}
		default: {
			for (int i = 0; i < song.tracks.size(); i++) {
				Track tr = song.tracks.get(i);
				tr.process(6);
				// Non-word characters are removed from the track name, so "Piano (RH)" becomes
				// "PianoRH".
				tr.writeToFile(lrpDir.getAbsolutePath() + "/" + name + " track " + i
						+ " " + tr.name.replaceAll("\\W+", ""));
			}
			break;
		}
		}
		setContentView(ChooseFile.th);
		ChooseFile.loadTabs();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the task to the background instead of finishing the activity, so the loaded
		// track and view state remain; other keys go to the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Brings back the button row at the top if play removed it, gives the play view weight 0.1 and
	 * stops any running counter.
	 */
	public void stopPlay() {
		tgP.setChecked(false);
		lp_playView.weight = 0.1F;
		if (lnButton.getParent()!=lnMain) lnMain.addView(lnButton, 0);
		setPlayView();
		if (counter != null) counter.cancel();
	}

	public void setPlayView() {
		pv.invalidate();
	}

	/**
	 * Hides the button row and shrinks the play view to weight 0.02, then starts a new CountID
	 * with the current msPerTick.
	 */
	public void play() {
		tgP.setChecked(true);
		lp_playView.weight = 0.02F;
		if (lnButton.getParent()==lnMain) lnMain.removeView(lnButton);
		setPlayView();
		counter = new CountID(this, msPerTick);
		counter.start();
	}

	public void showToast(String msg) {
		toast.setText(msg);
		toast.show();
	}

	public void setVtrPiano() {
		lnVtr.removeAllViews();
		viewTrackR.setLayoutParams(lp_right);
		viewTrackL.setLayoutParams(lp_left);
		lnVtr.setLayoutParams(lp_vtrack);
		lnVtr.addView(viewTrackL);
		lnVtr.addView(viewTrackR);

		lnPiano.removeAllViews();
		pianoR.setLayoutParams(lp_right);
		pianoL.setLayoutParams(lp_left);
		lnPiano.setLayoutParams(lp_piano);
		lnPiano.addView(pianoL);
		lnPiano.addView(pianoR);
	}

	public void trackButtons() {
		lnButton.removeAllViews();
		lnButton.addView(tgL);
		lnButton.addView(tgP);
		lnButton.addView(tgW);
		lnButton.addView(tgD);
		lnButton.addView(loadFile);
		lnButton.addView(yt);
		lnButton.addView(help);
		if (debug) {
			lnButton.addView(saveFile);
		}
		if (adSupported) lnButton.addView(buy); //---------------FREE_VERSION
		lnButton.addView(tgR);
	}

	/**
	 * Closes the tuning dialog, zeroes the spectrum and adds the spectral view at the bottom of
	 * lnMain.
	 */
	public void startFindPitch() {
		if (alert!=null) alert.dismiss();
		for (int i=0; i<maxLenFFT; i++) spectral[i]=0;
		vs.init();
		lnMain.addView(vs);
		invalidate();
	}

	public void stopFindPitch() {
		lnMain.removeView(vs);
	}

	@Override
	public void onDestroy() {
		// Frees the sound pool, stops and joins the record thread, and destroys the banners before
		// the base class tears down.
		if (player != null) player.soundPool.release();
		if (recordThread != null) {
			recordThread.setRunning(false);
			recordThread.onStop();
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				Log.e("fp", e.getStackTrace().toString());
			}
		}
		for (int i = 0; i < nbAds; i++) {
			adViews[i].destroy();
		}
		super.onDestroy();
	}

	/**
	 * doWait runs before doSound so that doSound sees the waitList for this frame and stays silent
	 * while notes are pending.
	 */
	public void invalidate() {
		viewTrackL.invalidate();
		viewTrackR.invalidate();
		pianoL.invalidate();
		pianoR.invalidate();
		if (pv != null) pv.invalidate();
		doWait();
		doSound();
	}

	
	/**
	 * tab[key][tick] holds an index into notes, or a negative value when the key is silent;
	 * soundMap[key] holds a player id, or a negative value when nothing sounds. A voice starts
	 * only when a note begins and stops only when it ends.
	 */
	void doSound(short[][] tab, Vector<Note> notes, int[] soundMap) {
		// With currentY 250, pixPerTick 10 and soundAdvance 2 the tick is 27, capped at tickMax.
		int currentTick = Math.min(currentY / pixPerTick + soundAdvance,
				lpa.viewTrackR.tickMax);
		// No sound changes while waiting for notes to be played
		if (tgW.isChecked() && !waitList.isEmpty()){
			return;
		}

		// Only keys from the left piano's first note to the right piano's end, clamped to 0
		// through 88, are scanned.
		int i0 = Math.max(0, pianoL.first_note);
		int i2 = Math.min(88, pianoR.first_note + pianoR.nb_notes);

		for (int i = i0; i < i2; i++) {
			if (tab[i][currentTick] >= 0) {
				if (soundMap[i] < 0) {
					Note note = notes.get(tab[i][currentTick]);
					soundMap[i] = player.play_on(0, i, note.velo);
				}
			} else {
				if (soundMap[i] >= 0) {
					player.play_off(soundMap[i]);
					soundMap[i] = -1;
				}
			}
		}
	}

	/**
	 * Needs a ready track and listening off; a hand sounds only if its practice toggle is off or
	 * videoRecord is set, so the hand the user is playing stays silent.
	 */
	public void doSound() {
		if (viewTrackR.ready && !tgD.isChecked()) {
			if (!tgL.isChecked() || videoRecord)
				doSound(viewTrackR.lTab, viewTrackR.lefts, viewTrackR.soundMapL);
			if (!tgR.isChecked() || videoRecord)
				doSound(viewTrackR.rTab, viewTrackR.rights, viewTrackR.soundMapR);
		}
	}
	
	void doWait(short[][] tab, Vector<Note> notes) {
		int i0 = Math.max(0, pianoL.first_note);
		int i2 = Math.min(88, pianoR.first_note + pianoR.nb_notes);

		for (int i = i0; i < i2; i++) 
				if (tab[i][lpa.currentY / lpa.pixPerTick] >= 0) {
				Note note = notes.get(tab[i][lpa.currentY / lpa.pixPerTick]);
				// With ads supported and midi set, notes whose index is 50 or more only raise the
				// toast and are never awaited.
				if (adSupported && lpa.midi && note.index>=50){
					lpa.showToast(lpa.getString(R.string.freeVersionMsg));
				}// --------------------FREE_VERSION
				else {
					if (lpa.todoList.get(i).equals("done")) {
						if (lpa.waitList.containsKey(i))
							lpa.waitList.remove(i);
					} else {
						if (pianoL.noteOn[i] || pianoR.noteOn[i]) {
							if (lpa.waitList.containsKey(i))
								lpa.waitList.remove(i);
							lpa.todoList.put(i, "done");
						} else {
							if (!lpa.waitList.containsKey(i)) {
								lpa.waitList.put(i, null);
								lpa.nbWaitNotes++;
							}
							lpa.todoList.put(i, "todo");
						}
					}
				}
			} else {
				lpa.waitList.remove(i);
				lpa.todoList.put(i, "off");
			}		
	}

	/**
	 * With both hands selected it uses the combined table and the full note list; otherwise it
	 * checks each selected hand's own table.
	 */
	public void doWait() {
		if (tgW.isChecked()) {
			if (tgL.isChecked() && tgR.isChecked())
				doWait(viewTrackR.lrTab, viewTrackR.track.notes);
			else{
				if (tgL.isChecked()) doWait(viewTrackR.lTab, viewTrackR.lefts);					
				if (tgR.isChecked()) doWait(viewTrackR.rTab, viewTrackR.rights);		
			}
		}
	}

	/**
	 * Logs the awaited key indices joined by underscores, such as "39_43_", with the current
	 * scroll position.
	 */
	public void logWaitList() {
		Set<Map.Entry<Integer, String>> set = waitList.entrySet();
		Iterator<Map.Entry<Integer, String>> i = set.iterator();
		String out = "";
		while (i.hasNext()) {
			Map.Entry<Integer, String> me = i.next();
			out += me.getKey() + "_";
		}
		Log.i("optim", "WaitList tick_" + lpa.currentY + " : " + out);
	}

	public void initScore() {
		waitTick = 5;
		nbWaitNotes = 1;
	}

	/**
	 * The checks are separate ifs, each comparing v with one control, so only the branch for the
	 * clicked view acts.
	 */
	public void onClick(View v) {
		if (v == tgP){
			if (tgP.isChecked()) play();
			else stopPlay();
		}

		if (v == loadFile)
			chooseFile = new ChooseFile(this);

		if (v == saveFile) viewTrackR.track.writeToFile(lrpDir.getAbsolutePath() + "/" + currentFile);
		if (v == yt) {
			try {
				// Searches the YouTube app for the piece name plus " piano"; any failure to start
				// it ends in a toast.
				Intent i = new Intent(Intent.ACTION_SEARCH);
				i.setPackage("com.google.android.youtube");
				i.putExtra("query", pieceName + " piano");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} catch (Exception e) {
				showToast("Cannot lauch YouTube video");
			}
		}
		if (v == help) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/playlist?list="
					 + lpa.getString(R.string.helpPlayList) +  "&feature=view_all"));
				startActivity(i);
			} catch (Exception e) {
				showToast("Cannot lauch YouTube video");
			}
		}

		if (v == buy)
			try {
				String buyLink = AMstore ? buyLinkAM : buyLinkGP;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(buyLink));
				startActivity(i);
			} catch (Exception e) {
				showToast("Cannot open 'buy' link");
			}
		// Turning wait off clears waitList and also turns listen off, since listening is only kept
		// on together with wait. Turning wait on with no hand selected picks the right hand, and
		// both hands for one-hand tracks.
		if (v == tgW) {
			if (!tgW.isChecked()) {
				waitList.clear();
				if (tgD.isChecked()) {
					tgD.setChecked(false);
					stopFindPitch();//---------TGD CONTROLS
				}
			} else {
				if (!tgR.isChecked() && !tgL.isChecked()) {
					tgR.setChecked(true);
					if (lpa.oneHand) tgL.setChecked(true);
					if (viewTrackR.ready) initDisplay();
				}
			}
		}
		if (v == tgR || v == tgL) {
			if (v == tgR && lpa.oneHand) {
				tgL.setChecked(tgR.isChecked());
			}
			if (v == tgL && lpa.oneHand) {
				tgR.setChecked(tgL.isChecked());
			}
			if (viewTrackR.ready) {
				initDisplay();
			}
		}
		// Turning listen on forces wait on first, then asks for a pitch; the spectral view appears
		// only after a choice is made.
		if (v == tgD) {
			if (tgD.isChecked()) {
				if(!tgW.isChecked()){
			    	tgW.setChecked(true);
			         if (!tgR.isChecked() && !tgL.isChecked()) {
							tgR.setChecked(true);
							if (lpa.oneHand) tgL.setChecked(true);
							if (viewTrackR.ready) initDisplay();
			         }
				}
					// The list index is saved as a string under "freqIndex"; the default "5" is
					// 440, and (492 - 77 + 5 * 5) / 16 = 440 / 16 = 27.5.
					final CharSequence[] items = {"415", "420", "425", "430", "435", "440", "445", "450", "455", "460", "465"};
					AlertDialog.Builder builder = new AlertDialog.Builder(lpa);
					builder.setTitle(R.string.listenMsg);
					SharedPreferences settings = lpa.getPreferences(MODE_PRIVATE);
					int numpos = Integer.parseInt(settings.getString("freqIndex", "5"));
					builder.setSingleChoiceItems(items, numpos, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int item) {
						        // A4 frequency chosen from the list, divided by 16
						        lpa.freqA0 = (492.0-77.0+5.0*item)/16.0;
						        Log.i("optim", "freqA0 "+lpa.freqA0);
						        SharedPreferences settings = lpa.getPreferences(MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("freqIndex", item+"");
								editor.commit();
								LearnPianoActivity.this.startFindPitch();	        
						    }
					});
					alert = builder.create();
				alert.show();	
			} else {
				stopFindPitch();
			}
		}


	} // onClick
	

	/**
	 * Order matters: tick size and scroll are reset and both views get the track before the
	 * toggles and initDisplay read the view state.
	 */
	public void initTrack(Track track) {
		
		
			msPerTick = track.msPerTick;
			msPerTickOrig = track.msPerTick;
			Log.i("optim", "initTrack");
			// For a 1400-pixel ChooseFile.th this gives 20 pixels per tick.
			pixPerTick = ChooseFile.th.getHeight() / 70;
			initScore();
			waitList.clear();
			initTodoList();
			currentY = 0;
			Log.i("optim", "changeTrackR");
			viewTrackR.changeTrack(track);
			Log.i("optim", "changeTrackL");
			viewTrackL.changeTrack(track);
			Log.i("optim", "End changeTrackL");
			lpa.oneHand = track.isOneHand();
		
		// In debug mode every toggle starts off; otherwise the right hand and wait start on, and
		// the left hand too for one-hand tracks.
		if (debug) {
			tgL.setChecked(false);
			tgR.setChecked(false);
			tgW.setChecked(false);
		}
		else {
			if (lpa.oneHand) {
				tgL.setChecked(true);
			} else {
				tgL.setChecked(false);
			}
			tgR.setChecked(true);
			tgW.setChecked(true);
		}
		// stopPlay puts the button row back before lnMain becomes the content again, and each
		// banner then gets a new ad request.
		stopPlay();
		setContentView(lpa.lnMain);

		for (int i = 0; i < nbAds; i++) {
			AdRequest req = new AdRequest();
			adViews[i].loadAd(req);
		}
		trackButtons();
		initDisplay();
	}

	/**
	 * widthPixels / densityDpi is integer division, so 1080 px at 480 dpi gives 2, and 2 / 0.925 /
	 * 7 * 12 floors to 3; this is the least number of keys a main keyboard spans.
	 */
	public void initDisplay() {
		int whiteWidth = (int) Math.floor(getResources().getDisplayMetrics().widthPixels
				/ getResources().getDisplayMetrics().densityDpi / 0.925 / 7 * 12);

		pianoL.first_note = ViewTrack.minL;
		// With both hands or neither, the right piano shows everything and the left gets no keys;
		// with neither hand, wait and listen are turned off.
		if (tgR.isChecked() == tgL.isChecked()) {
			pianoL.nb_notes = 0;
			if (lpa.oneHand) {
				pianoR.first_note = ViewTrack.minR;
			} else {
				pianoR.first_note = ViewTrack.minL;
			}
			pianoR.nb_notes = Math.max(whiteWidth, ViewTrack.maxR
					- pianoR.first_note + 2);
			lp_right.weight = 1;
			lp_left.weight = 0;
			if (!tgL.isChecked()){
				tgW.setChecked(false);
				tgD.setChecked(false); stopFindPitch();//---------TGD CONTROLS
			}

		} else if (tgR.isChecked()) {
			pianoR.first_note = ViewTrack.minR;
			pianoL.nb_notes = pianoR.first_note - pianoL.first_note;
			pianoR.nb_notes = Math.max(whiteWidth, ViewTrack.maxR
					- pianoR.first_note + 2);
			lp_right.weight = 0.9F;
			lp_left.weight = 0.1F;

		} else {
			pianoL.nb_notes = Math.max(whiteWidth, ViewTrack.maxL
					- pianoL.first_note + 2);
			pianoR.first_note = nWhite(pianoL.first_note + pianoL.nb_notes);
			pianoR.nb_notes = ViewTrack.maxR - pianoR.first_note + 2;
			lp_right.weight = 0.1F;
			lp_left.weight = 0.9F;
		}
		pianoL.initWidth();
		pianoR.initWidth();
		setVtrPiano();
		invalidate();
	}

	/**
	 * Marks every one of the 88 keys as "off".
	 */
	public void initTodoList() {
		for (int i=0; i<88; i++) {
			todoList.put(i, "off");
		}
	}

	/**
	 * Moves a black key one step up to its white neighbour, so 1 becomes 2; one step is enough
	 * since no two black keys are adjacent, and white or out-of-range values are returned
	 * unchanged.
	 */
	public int nWhite(int n) {
		if (n>=0 && n<=87 && isBlack[n]) {
			n += 1;
		}
		return n;
	}

	/**
	 * Same as nWhite but one step down, so 1 becomes 0.
	 */
	public int pWhite(int n) {
		if (n>=0 && n<=87 && isBlack[n]) {
			n -= 1;
		}
		return n;
	}

	public void noteDone(int n) {
		if (todoList.get(n).equals("todo")) {
			todoList.put(n, "done");
			waitList.remove(n);
		}
	}

}
