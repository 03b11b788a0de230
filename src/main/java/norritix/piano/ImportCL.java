/*
 * On click, saves "midi" as the last level so ChooseFile reopens the MIDI tab, then opens a
 * DialogChooseFile that reports back to the activity.
 */
package norritix.piano;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class ImportCL implements View.OnClickListener{
	LearnPianoActivity lpa;

	public ImportCL(LearnPianoActivity lp){
		lpa = lp;
	}
	
	@Override
	public void onClick(View v){
		SharedPreferences.Editor e = lpa.getPreferences(Context.MODE_PRIVATE).edit();
		e.putString("level", "midi");
		e.commit();
		lpa.dialogImport = new DialogChooseFile(lpa,lpa);

		}
}
