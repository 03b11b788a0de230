/*
 * Click handler for a built-in piece. It saves the level under "level" so ChooseFile reopens that
 * tab. It then sets the activity's static level and file and the piece name, and loads the .lrp
 * from assets into initTrack.
 */
package norritix.piano;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class Ocl implements View.OnClickListener{
	String filename;
	LearnPianoActivity lpa;
	String pieceName;
	String level;
	
	public Ocl(String fn, LearnPianoActivity lp, String piece, String leve){
		filename = fn;
		lpa = lp;
		pieceName = piece;
		level = leve;
	}
	
	@Override
	public void onClick(View v){
		SharedPreferences.Editor e = lpa.getPreferences(Context.MODE_PRIVATE).edit();
		e.putString("level", level);
		e.commit();
		LearnPianoActivity.level = level;
		LearnPianoActivity.currentFile = filename;
		lpa.pieceName = pieceName;
		
		Track tr = Track.readLRPFromAsset(filename);
		lpa.initTrack(tr);
		
	}
}
