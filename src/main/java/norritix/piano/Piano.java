/*
 * Draws a range of an 88-key keyboard and turns touches on it into notes. initWidth runs from
 * onDraw whenever the view's width changes. It sets the white and black key widths and the coo
 * table of key x positions. Drawing and hit-testing both read that table, shifted so that key
 * first_note lands at offset. Each touch pointer, keyed by its id, holds at most one sounding key:
 * action_down maps a point to a key, marks it in noteOn and starts a sound through player, and
 * action_up releases it.
 */
package norritix.piano;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class Piano extends View implements View.OnTouchListener {
	 
	LearnPianoActivity activity;
	Player player;
	Paint paintNote=new Paint();
	Paint paintLine=new Paint();
	Paint paintChar=new Paint();
	/**
	 * Per touch pointer id: the sound id returned by player.play_on, handed back to play_off on
	 * release.
	 */
	public int[] soundIdMap=new int[1000];
	/**
	 * Per pointer id: the key index that pointer holds, or -1 when none; the constructor sets -1
	 * only for ids 0 to 9.
	 */
	int[] noteIndexMap=new int[1000];
	int xEvent,yEvent;
	/**
	 * Per pointer id, the x where that pointer went down; lastXIndexMap holds its x at the latest
	 * down or move event.
	 */
	int[] firstXIndexMap=new int[1000];
	int[] lastXIndexMap=new int[1000];
	/**
	 * Pressed state per key index 0 to 87; a pressed key is drawn gray unless a track note colors
	 * it.
	 */
	public boolean[] noteOn=new boolean[88];
	public int first_note=36, nb_notes=24;
	/**
	 * Starts at -1 so the first onDraw always runs initWidth.
	 */
	public int width=-1;
	// black and white key widths
	public int bwk,wwk;
	// key x coordinates
	public int[] coo=new int[88];
	ViewTrack vtr;
	Track track;
	/**
	 * Pixel x at which key first_note is drawn; PianoL derives it, PianoR leaves it 0.
	 */
	int offset=0;
	
	final static int DOWN=0, UP=1, MOVE=2, PDOWN=5, PUP=6;

	public Piano(LearnPianoActivity context, Player play, int fn, int nbn){
	    super(context);
		first_note=fn; nb_notes=nbn;
		activity=context; player=play;
		for (int i=0; i<88; i++)
			noteOn[i]=false;
		for (int i=0; i<10; i++)
			noteIndexMap[i]=-1;		
		 paintLine.setColor(Color.BLACK);
		 paintLine.setStyle(Paint.Style.STROKE);
		 paintLine.setTextSize(28);
	     paintChar.setTypeface(Typeface.DEFAULT_BOLD);


	  
	  setOnTouchListener(this);
	}

	/**
	 * Paints each white key in range at full height with an outline. Color precedence is red if
	 * the left track has a note on this key at the current tick (lTab entry >= 0), else blue for
	 * the right track, else gray if pressed, else white. The tick is currentY/pixPerTick, so
	 * currentY 500 with pixPerTick 10 reads column 50.
	 */
	private void drawWhiteNote(Canvas canvas) {	
	    for (int i=first_note; i<first_note+nb_notes; i++) {
	    	if (!activity.isBlack[i]) {
	    		Rect rw=new Rect(offset+coo[i]-coo[first_note], 0,
	         	offset+coo[i]-coo[first_note]+wwk, getHeight());
	    		if (noteOn[i]) 
	    			paintNote.setColor(Color.GRAY);
	    		else          
	    			paintNote.setColor(Color.WHITE);
	    		if (vtr.lTab[i][activity.currentY/activity.pixPerTick]>=0) 
	    			paintNote.setColor(Color.RED);
	    		else if (vtr.rTab[i][activity.currentY/activity.pixPerTick]>=0) 
	    			paintNote.setColor(Color.BLUE);

		       	canvas.drawRect(rw, paintNote);
		       	canvas.drawRect(rw, paintLine);
		     	// Keys with index%12==3 get a C label with octave i/12+1, so key 39 is labelled
		     	// C4.
		     	if (i%12==3) {
		     		paintChar.setColor(Color.GRAY);
		     		paintChar.setTextSize(wwk/2);
		     		canvas.drawText("C"+(i/12+1), offset+coo[i]-coo[first_note]+wwk/5, getHeight()-10, paintChar);
		     	}
	     		// The lTab value is the note's index into vtr.lefts (rTab into vtr.rights); as
	     		// with the color, the left track wins when both have a note.
	     		if (vtr.lTab[i][activity.currentY/activity.pixPerTick]>=0) {
	     			Note note=vtr.lefts.get(vtr.lTab[i][activity.currentY/activity.pixPerTick]);
		     		paintChar.setColor(Color.WHITE);
		     		paintChar.setTextSize(wwk/2);
		     		canvas.drawText(""+fingerLabel(note), offset+coo[i]-coo[first_note]+wwk/3,  getHeight()-10, paintChar);
	     		} else if (vtr.rTab[i][activity.currentY/activity.pixPerTick]>=0) {
	     			Note note=vtr.rights.get(vtr.rTab[i][activity.currentY/activity.pixPerTick]);
		     		paintChar.setColor(Color.WHITE);
		     		paintChar.setTextSize(wwk/2);
		     		canvas.drawText(""+fingerLabel(note), offset+coo[i]-coo[first_note]+wwk/3,  getHeight()-10, paintChar);
	     		}
	    	}
	    }     
	}
	
	/**
	 * Runs after the white keys so the half-height black keys sit on top. The range grows by one
	 * key at each end when that neighbour is black, so a black key straddling the edge is still
	 * drawn; the bounds checks keep both ends within keys 0 to 87.
	 */
	private void drawBlackNote(Canvas canvas) {	
	   	int begin=first_note, end=first_note+nb_notes;
	   	if (begin>=1 && activity.isBlack[begin-1]) begin--;
	   	if (end<87 && activity.isBlack[end]) end++;
	    for (int i=begin; i<end; i++) {
	    	if (activity.isBlack[i]) {
	    		Rect rb=new Rect(offset+coo[i]-coo[first_note], 0,
	   	         offset+coo[i]-coo[first_note]+bwk, getHeight()/2);        
	    		if (noteOn[i]) 
	   	      		paintNote.setColor(Color.GRAY);
	    		else 
	    			paintNote.setColor(Color.BLACK);
	    		if (vtr.lTab[i][activity.currentY/activity.pixPerTick]>=0) 
	    			paintNote.setColor(Color.RED);
	    		else if (vtr.rTab[i][activity.currentY/activity.pixPerTick]>=0) 
	    			paintNote.setColor(Color.BLUE);
	    		canvas.drawRect(rb, paintNote);
	    		if (vtr.lTab[i][activity.currentY/activity.pixPerTick]>=0) {
	     			Note note=vtr.lefts.get(vtr.lTab[i][activity.currentY/activity.pixPerTick]);
		     		paintChar.setColor(Color.WHITE);
		     		paintChar.setTextSize(bwk/2);
		     		canvas.drawText(""+fingerLabel(note), offset+coo[i]-coo[first_note]+bwk/3,  getHeight()/2-10, paintChar);
	     		} else if (vtr.rTab[i][activity.currentY/activity.pixPerTick]>=0) {
	     			Note note=vtr.rights.get(vtr.rTab[i][activity.currentY/activity.pixPerTick]);
		     		paintChar.setColor(Color.WHITE);
		     		paintChar.setTextSize(bwk/2);
		     		canvas.drawText(""+fingerLabel(note), offset+coo[i]-coo[first_note]+bwk/3,  getHeight()/2-10, paintChar);
	     		}
	    	}
	    }
	}
	
	/**
	 * Drops the sign, divides values above 6 by 10 (integer division, so 23 gives 2 and -4 gives
	 * 4), and turns 6 into an empty label.
	 */
	String fingerLabel(Note note) {
		int fing=Math.abs(note.finger);
		if (fing>6) fing=fing/10;
		return ((fing==6)? "":""+fing);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {      
	    super.onDraw(canvas);
	    // Geometry depends on the view width, so it is rebuilt on the first draw and after any
	    // resize.
	    if (getWidth()!=width) {
	    	initWidth();
	    }
	    canvas.drawColor(Color.WHITE);
	    drawWhiteNote(canvas);
	    drawBlackNote(canvas);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    int action = event.getAction();	    
	    switch (action & MotionEvent.ACTION_MASK) {
	      case MotionEvent.ACTION_DOWN: {
	    	  // Only the first finger down checks tgP; when it is unchecked, activity.play() runs
	    	  // before the key is handled.
	    	  if (!activity.tgP.isChecked()) activity.play();
	    	  int pid=event.getPointerId(0);
	    	  xEvent = (int) event.getX();
	    	  yEvent = (int) event.getY();	    	     	 
	    	  firstXIndexMap[pid]=xEvent; lastXIndexMap[pid]=xEvent;
	    	  action_down(xEvent, yEvent, pid);
	    	  break;
	      }
	      case MotionEvent .ACTION_POINTER_DOWN : {
	    	  // The index of the finger that went down is packed into the action bits; its id then
	    	  // keys all per-pointer arrays.
	    	  int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	    	  int pid = event.getPointerId(pointerIndex);  
	    	  xEvent = (int) event.getX(pointerIndex);
	    	  yEvent = (int)event.getY(pointerIndex);	    	     	 
	    	  firstXIndexMap[pid]=xEvent; lastXIndexMap[pid]=xEvent;
	    	  action_down(xEvent, yEvent, pid);
	    	  break;
	      }      
	      case MotionEvent.ACTION_MOVE: {
	    	  for (int i = 0; i < event.getPointerCount(); i ++) {
	    		  int pid=event.getPointerId(i);
	    		  xEvent = (int) event.getX(i);	    		  	    		 
	    		  yEvent = (int) event.getY(i);
	    		  action_down(xEvent, yEvent,pid);
	    	  }	    	 
	    	  for (int i = 0; i < event.getPointerCount(); i ++) {	   
	    		  int pid=event.getPointerId(i);
	    		  xEvent = (int) event.getX(i);
	    		  lastXIndexMap[pid]=xEvent;
	    	  }
	    	  break;
	      }
	      case MotionEvent .ACTION_POINTER_UP : {
	    	  int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	    	  int pid = event.getPointerId(pointerIndex);
	    	  action_up(pid);
	    	  break;
	      }
	      case MotionEvent.ACTION_UP: {
	    	  int pid=event.getPointerId(0);
	    	  action_up(pid);
	    	  break;
	      }
	    }
	    invalidate();
	    return true;
	}
	
	/**
	 * Returns the x of the pointer with id pid, or -1 if the event has no such pointer; getY does
	 * the same for y.
	 */
	int getX(MotionEvent event, int pid) {
		for (int i=0; i<event.getPointerCount(); i++) {
			if (event.getPointerId(i)==pid) return (int) event.getX(i);
		}
		return -1;
	}
	
	int getY(MotionEvent event, int pid) {
		for (int i=0; i<event.getPointerCount(); i++) {
			if (event.getPointerId(i)==pid) return (int) event.getY(i);
		}
		return -1;
	}
	
	/**
	 * First finds the white key column: index=(x-offset)/wwk whole white widths from first_note.
	 * In the upper half, where black keys lie, remain (the x within that column) decides whether a
	 * neighbouring black key was hit instead.
	 */
	public void action_down(int x, int y, int pid) {
		int index=(x-offset)/wwk;
		int remain=(x-offset)%wwk;
		int count=0, i=first_note;
		// Walks forward counting white keys until index is reached. For example, with first_note
		// 27, wwk 40 and x-offset 130, index is 3 and the walk ends at key 32. A point right of
		// key 87, or a full white width or more left of offset, gives an index never reached, so
		// the walk returns with nothing pressed.
		while (count!=index) {	
			if (i==87) return;
		    if (!activity.isBlack[i+1]) count++;
			i++;
		}	    
		int noteIndex=i;
		// The thresholds are the black keys' edges from initWidth. A black key 2/3 wwk wide that
		// starts 7/9 into one column ends 4/9 into the next (k 2 and 7), and one starting at 5/9
		// ends 2/9 in (k 5 and 10). With wwk 45, a touch 30 px into a k==3 key exceeds 25 and
		// selects the black key after it; the 0 and 87 guards keep the result on the keyboard.
		if (y>0 && y<getHeight()/2) {
		   int k=noteIndex%12; 
		   if (k==0) {
			 if (remain>wwk*7/9 && noteIndex<87)
		         noteIndex++;
		     if (remain<wwk*3/9 && noteIndex!=0)
			     noteIndex--;
		   } else  if (k==2 || k==7) {
			   if (remain<wwk*4/9 && noteIndex!=0)
				   noteIndex--;
		   } else  if (k==3 || k==8) {
			   if (remain>wwk*5/9 && noteIndex<87)
				   noteIndex++;
		   } else  if (k==5) {
			   if (remain>wwk*7/9 && noteIndex<87)
				   noteIndex++;
			   if (remain<wwk*2/9 && noteIndex!=0)
				   noteIndex--;
		   } else  if (k==10) {
			   if (remain>wwk*6/9 && noteIndex<87)
				   noteIndex++;
			   if (remain<wwk*2/9 && noteIndex!=0)
			       noteIndex--;
		   }
		}
		// noteDone hears of the key on every down and move, even when the key is already on.
		activity.noteDone(noteIndex);
		// An already-on key is left alone, even when another pointer holds it. If this pointer
		// still holds a different key because the finger slid, that key is only released here; the
		// new key is pressed on the next event.
		if (!noteOn[noteIndex]) {
	    	if (noteIndexMap[pid]!=-1) {
	    		action_up(pid);
	    	} else {
	    		noteOn[noteIndex]=true;
	    		noteIndexMap[pid]=noteIndex;
	    		soundIdMap[pid]=player.play_on(0,noteIndex, 1.0f);
	    	}
	    }
	}
	
	/**
	 * Clears the pointer's key and mapping; with no key held it only logs, and play_off still
	 * receives whatever soundIdMap holds for that pointer.
	 */
	public void action_up(int pid) {
    	if (noteIndexMap[pid]>=0)
    		noteOn[noteIndexMap[pid]]=false;
    	else {
    		Log.w("optim", "action up of -1 pid="+pid);
    	}
    	noteIndexMap[pid]=-1;  	
    	player.play_off(soundIdMap[pid]); 
	}
	
	/**
	 * Twelve keys span seven white widths, so wwk = width*12/(nb_notes*7); width 1080 with 36 keys
	 * gives wwk 51 and bwk 34. A zero note count or width falls back to 30 px, avoiding division
	 * by zero.
	 */
	void initWidth() {
		width=getMyWidth();	
		if (nb_notes==0 || width==0) 
			wwk=30;
		else
			wwk=(width*12/(nb_notes*7));
	    bwk=wwk*2/3;
	    
	    // Key 0 is white and the pattern repeats every 12 keys over 7 white widths. White keys sit
	    // on whole multiples of wwk; each black key starts 7/9, 5/9 or 2/3 of a width into the
	    // white column before it. action_down's thresholds rely on these fractions, so change both
	    // together.
	    coo[0]=0;
	    coo[1]=wwk*7/9;
	    coo[2]=wwk;
	    coo[3]=wwk*2;
	    coo[4]=wwk*5/9+wwk*2;
	    coo[5]=wwk*3;
	    coo[6]=wwk*7/9+wwk*3;
	    coo[7]=wwk*4;
	    coo[8]=wwk*5;
	    coo[9]=wwk*5/9+wwk*5;
	    coo[10]=wwk*6;
        coo[11]=wwk*2/3+wwk*6;
        coo[12]=wwk*7;
        coo[13]=wwk*7/9+wwk*7;
        coo[14]=wwk*8;
        coo[15]=wwk*9;
        coo[16]=wwk*5/9+wwk*9;
        coo[17]=wwk*10;
        coo[18]=wwk*7/9+wwk*10;
        coo[19]=wwk*11;
        coo[20]=wwk*12;
        coo[21]=wwk*5/9+wwk*12;
        coo[22]=wwk*13;
        coo[23]=wwk*2/3+wwk*13;
        coo[24]=wwk*14;
        coo[25]=wwk*7/9+wwk*14;
        coo[26]=wwk*15;
        coo[27]=wwk*16;
        coo[28]=wwk*5/9+wwk*16;
        coo[29]=wwk*17;
        coo[30]=wwk*7/9+wwk*17;
        coo[31]=wwk*18;
        coo[32]=wwk*19;
        coo[33]=wwk*5/9+wwk*19;
        coo[34]=wwk*20;
        coo[35]=wwk*2/3+wwk*20;
        coo[36]=wwk*21;
        coo[37]=wwk*7/9+wwk*21;
        coo[38]=wwk*22;
        coo[39]=wwk*23;
        coo[40]=wwk*5/9+wwk*23;
        coo[41]=wwk*24;
        coo[42]=wwk*7/9+wwk*24;
        coo[43]=wwk*25;
        coo[44]=wwk*26;
        coo[45]=wwk*5/9+wwk*26;
        coo[46]=wwk*27;
        coo[47]=wwk*2/3+wwk*27;
        coo[48]=wwk*28;
        coo[49]=wwk*7/9+wwk*28;
        coo[50]=wwk*29;
        coo[51]=wwk*30;
        coo[52]=wwk*5/9+wwk*30;
        coo[53]=wwk*31;
        coo[54]=wwk*7/9+wwk*31;
        coo[55]=wwk*32;
        coo[56]=wwk*33;
        coo[57]=wwk*5/9+wwk*33;
        coo[58]=wwk*34;
        coo[59]=wwk*2/3+wwk*34;
        coo[60]=wwk*35;
        coo[61]=wwk*7/9+wwk*35;
        coo[62]=wwk*36;
        coo[63]=wwk*37;
        coo[64]=wwk*5/9+wwk*37;
        coo[65]=wwk*38;
        coo[66]=wwk*7/9+wwk*38;
        coo[67]=wwk*39;
        coo[68]=wwk*40;
        coo[69]=wwk*5/9+wwk*40;
        coo[70]=wwk*41;
        coo[71]=wwk*2/3+wwk*41;
        coo[72]=wwk*42;
        coo[73]=wwk*7/9+wwk*42;
        coo[74]=wwk*43;
        coo[75]=wwk*44;
        coo[76]=wwk*5/9+wwk*44;
        coo[77]=wwk*45;
        coo[78]=wwk*7/9+wwk*45;
        coo[79]=wwk*46;
        coo[80]=wwk*47;
        coo[81]=wwk*5/9+wwk*47;
        coo[82]=wwk*48;
        coo[83]=wwk*2/3+wwk*48;
        coo[84]=wwk*49;
        coo[85]=wwk*7/9+wwk*49;
        coo[86]=wwk*50;
        coo[87]=wwk*51;
	}
	
	/**
	 * Sets offset, the x of key first_note.
	 */
	abstract void initOffset();
	
	/**
	 * Pixel width initWidth lays the keys out for.
	 */
	abstract int getMyWidth();
	
}
