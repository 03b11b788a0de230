/*
 * Draws a progress bar for the right track and lets touches on it set the activity's position.
 * Both directions use the same mapping between x, inset 15 px on each side, and currentY over
 * pixPerTick*tickMax.
 */
package norritix.piano;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class PlayView extends View {

	Paint paintGray=new Paint();
	Paint paintGreen=new Paint();
	Paint paintWhite=new Paint();
	Paint paintBlack=new Paint();
	Paint paint=new Paint();
	LearnPianoActivity activity;
	
	public PlayView(LearnPianoActivity lp) {
		super(lp);
		activity=lp;
		paintGray.setColor(Color.DKGRAY);
		paintWhite.setColor(Color.WHITE);
		paintGreen.setColor(Color.GREEN);
		paintBlack.setColor(Color.BLACK);
		paint.setColor(Color.GREEN);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    int h=getHeight(), w=getWidth();
	    int offset=15;
        // Nothing is drawn until the right track exists with a positive tickMax, which keeps the
        // divisor nonzero. For w 330, tickMax 100, pixPerTick 10 and currentY 500, pos is
        // 15+300*500/1000 = 165.
        if (activity.viewTrackR!=null && activity.viewTrackR.tickMax>0) {
		      	int pos=offset+(w-30)*activity.currentY/(activity.pixPerTick*activity.viewTrackR.tickMax);
		      	canvas.drawRect(0, 0, w, h, paintGray);
		      	canvas.drawRect(offset, h*1/5, w-offset, h*4/5, paintBlack);
		      	canvas.drawRect(offset, h*1/5, pos-1, h*4/5, paintWhite);
		      	canvas.drawRect(pos-2, h/8, pos+2, h*7/8, paintGreen);
		      	paint.setTextSize(h/2);
		      	canvas.drawText(activity.pieceName+" - speed "+activity.viewTrackR.getSpeed(), 30, h*2/3, paint);
	       }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    int action = event.getAction();	   
	    int w=getWidth();
	    int offset=15;
	    // Clamps x to the bar, 15 px inside each side.
	    int x=Math.max(offset,Math.min(w-offset, (int)event.getX()));
	    // The raw action is compared, so only single-pointer down and move events seek.
	    switch (action) {
	      case MotionEvent.ACTION_DOWN:
	      case MotionEvent.ACTION_MOVE:
	    	activity.initScore();
	    	// This inverts the draw mapping, rounded down to a whole tick: x 165 on a 330 px bar
	    	// with tickMax 100 gives tick 50, so currentY is 500.
	    	activity.currentY=activity.pixPerTick*((x-offset)*activity.viewTrackR.tickMax/(w-30));
	    	break;
	      default:
	    	  break;
	    }
	    activity.invalidate();
	    return true;
	}
}
