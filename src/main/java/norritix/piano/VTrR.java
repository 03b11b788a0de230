/*
 * Right-hand track view that keeps the left piano's key range just below its own, never below key
 * 0, and draws ">" when both panels have a weight.
 */
package norritix.piano;

import android.graphics.Canvas;
import android.graphics.Color;

public class VTrR extends ViewTrack
{
	public VTrR(LearnPianoActivity context, Player play, Piano pian)
	{
		super(context, play, pian);

	}
	
	public void synchroniseNote()
	{
		if (piano.first_note - lpa.pianoL.nb_notes >= 0)
		{
			lpa.pianoL.first_note = piano.first_note - lpa.pianoL.nb_notes;
		} else {
			// For example, right first 10 with a 20-key left piano: left pins to 0 and right moves
			// to 20.
			lpa.pianoL.first_note = 0;
			piano.first_note = lpa.pianoL.first_note + lpa.pianoL.nb_notes;
		}
	}
	
	public void onDraw(Canvas canvas)
	{		
		super.onDraw(canvas);
		
		if((lpa.lp_right.weight*lpa.lp_left.weight)!=0){
			paint.setTextSize(40);
			paint.setColor(Color.WHITE);
			canvas.drawText(">",0,30, paint);
		}
		
	}

}
