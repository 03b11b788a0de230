/*
 * Holds a ChooseFile, and its click handler does nothing.
 */
package norritix.piano;

import android.view.View;

class ImportListener implements View.OnClickListener{
	ChooseFile cf;
	
	public ImportListener(ChooseFile cfa){
		cf = cfa;
	}
	
	@Override
	public void onClick(View v){
	}
		
}
