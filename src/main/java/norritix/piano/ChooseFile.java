/*
 * Builds the piece-selection screen. The constructor lists asset files containing ".lrp" into the
 * static Biblio and builds a TabHost in code as the activity's content view. loadTabs then adds an
 * optional MIDI tab and one tab per level. The state is kept in static fields so that loadTabs can
 * be called again, for example after ImportedlrpCL deletes a file.
 */
package norritix.piano;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

public class ChooseFile {
	/**
	 * loadTabs needs these static fields, so the constructor must have run first.
	 */
	static LearnPianoActivity lpa;
	static TabHost th;
	static Biblio bib = new Biblio();
	
	public ChooseFile(LearnPianoActivity lp){
		lpa = lp;
		loadDirectory();
	}
	
	private void  loadDirectory(){
		String[] listFile=null;
		try {
			listFile = lpa.assets.list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
		int size = listFile.length;
		for(int i=0; i < size; i++ ) {
			String ff = listFile[i];
			if(ff.contains(".lrp")){
				bib.addFile(ff);
			}
		}
		th = new TabHost(lpa,null);
		th.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		lpa.setContentView(th);
		LinearLayout lnMain = new LinearLayout(lpa);
		lnMain.setOrientation(LinearLayout.VERTICAL);
		lnMain.setPadding(5,5,5,5);
		TabWidget tabWidget = new TabWidget(lpa);
		// TabHost.setup() looks up children with the ids tabs and tabcontent, so these ids are
		// required.
		tabWidget.setId(android.R.id.tabs);
		lnMain.addView(tabWidget,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		FrameLayout frameLayout = new FrameLayout(lpa);
		frameLayout.setId(android.R.id.tabcontent);
		frameLayout.setPadding(5,5,5,5);
		lnMain.addView(frameLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		th.addView(lnMain);
		// setup() must run after the widget and frame are attached and before any addTab call.
		th.setup();
		loadTabs();
	}
	
	public static void loadTabs(){
		// Clearing first keeps repeated calls from adding duplicate tabs.
		th.clearAllTabs();
		// getting all levels
		Set<String> keys = bib.levels.keySet();
		
		// to order them 
		TreeSet<String> sorted = new TreeSet<String>(keys);
		
		// The MIDI tab, tagged "midi", appears only when lpa.lrpDir is non-null.
		if(lpa.lrpDir != null){
			TabSpec tsmidi = th.newTabSpec("midi");
			tsmidi.setIndicator("MIDI");
			tsmidi.setContent(new TcfMidi(lpa));
			th.addTab(tsmidi);
		}
			
		// TreeSet puts the level names in string order.
		for(String levelName : sorted){
			TabHost.TabSpec ts = th.newTabSpec(levelName);
			ts.setIndicator(lpa.getString(R.string.level)+" "+levelName);
			ts.setContent(new Tcf(bib,lpa));
			th.addTab(ts);
		}
		
		SharedPreferences pref = lpa.getPreferences(Context.MODE_PRIVATE);
		// Reopens the tab last saved under "level" (default "0"). Ocl saves a level name and the
		// import listeners save "midi", and any exception is ignored.
		String defLevel = pref.getString("level", "0");
		try{
			th.setCurrentTabByTag(defLevel);
		}catch(Exception e){ }
	}
}
