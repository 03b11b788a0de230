/*
 * Left-hand track view that keeps the right piano's key range just above its own within 88 keys,
 * and draws "<" when both panels have a weight.
 */
package norritix.piano;

import android.graphics.Canvas;
import android.graphics.Color;

public class VTrL extends ViewTrack
{
	public VTrL(LearnPianoActivity context, Player play, Piano pian)
	{
		super(context, play, pian);
	}
	
	public void synchroniseNote()
	{		
		if (piano.first_note + piano.nb_notes + lpa.pianoR.nb_notes <= 88)
		{
			lpa.pianoR.first_note = piano.first_note + piano.nb_notes;
		} else {
			// For example, left first 50 with 20 keys and right 30 keys totals 100, so right
			// starts at 58 and left moves to 38.
			lpa.pianoR.first_note = 88 - lpa.pianoR.nb_notes;
			piano.first_note = lpa.pianoR.first_note - piano.nb_notes;
		}
	}
	
	public void onDraw(Canvas canvas)
	{		
		super.onDraw(canvas);
		
		if((lpa.lp_right.weight*lpa.lp_left.weight)!=0){
			paint.setTextSize(40);
			paint.setColor(Color.WHITE);
			
			canvas.drawText("<",0,30, paint);
		}
		
	}

}
