/*
 * Handles clicks on an imported .lrp entry. A click on an ImageView asks for confirmation and then
 * deletes the file and rebuilds the tabs. Any other view loads the file as the current track.
 */
package norritix.piano;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

class ImportedlrpCL implements View.OnClickListener{
	String filename;
	LearnPianoActivity lpa;
	File file;
	
	public ImportedlrpCL(String fn, LearnPianoActivity lp, File fil){
		filename = fn;
		lpa = lp;
		file = fil;
	}
	
	@Override
	public void onClick(View v){
		// The ImageView acts as the delete control, and every other view opens the file.
		if(v instanceof ImageView){
			new AlertDialog.Builder(lpa)
		    .setTitle("Confirm")
		    .setMessage(lpa.getString(R.string.deleteConfirmation) + " " + filename + " ?")
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int whichButton) {
		            file.delete();
		            // Rebuilds every tab from scratch, including a new TcfMidi.
		            ChooseFile.loadTabs();
		        }})
		     .setNegativeButton(android.R.string.no, null).show();

		}
		else{
			// "midi" is saved and the static level and file are set before initTrack; the filename
			// also serves as the piece name.
			SharedPreferences.Editor e = lpa.getPreferences(Context.MODE_PRIVATE).edit();
			e.putString("level", "midi");
			e.commit();
			LearnPianoActivity.level = "midi";
			LearnPianoActivity.currentFile = filename;
			lpa.pieceName = filename;
			Track tr = Track.readLRPFromSD(file);
			lpa.initTrack(tr);

		}
	}
		
}
