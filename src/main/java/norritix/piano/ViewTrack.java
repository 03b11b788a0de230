/*
 * Draws a scrolling piano roll for one track, with each note as a bar over its key that rises from
 * the bottom as the view scrolls through ticks, and turns touch gestures into playback, scrolling
 * and tempo changes. changeTrack splits the notes into hands by the sign of finger, computes
 * shared pitch bounds and builds per-key tick tables; ready gates drawing and the tempo gesture
 * until that finishes. Drawing and hit tests share getX1, getX2 and getY, which map keys and ticks
 * to pixels from the piano's first_note and offset and the activity's currentY and pixPerTick.
 * Subclasses supply synchroniseNote, which the horizontal drag calls after moving the keyboard.
 */
package norritix.piano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public abstract class ViewTrack extends View {
	/**
	 * Per-key tick tables for left hand, right hand and all notes, indexed [pitch][tick] and
	 * filled by initTab; before a track is loaded lTab and rTab are 88 by 1 placeholders.
	 */
	public short[][] lTab,rTab,lrTab;
	
	Paint paint,paintDash;
	LearnPianoActivity lpa;
	
	Track track;
	Piano piano;
	Player player;
	//liste des notes main gauche et main droite
	Vector<Note> lefts, rights, visLefts,visRights;
	/**
	 * One entry per key of the 88-key range, reset to -1 by changeTrack.
	 */
	int soundMapR[],soundMapL[];
	//tick le plus eleve du morceau (nb de tick du morceau)
	int tickMax=0;
	//vrai si pret a jouer, c'est a dire si les tableaux de notes sont bien initialises
	boolean ready=false;
	//note la plus grave de la main gauche et de la main droite
	static int minL,minR;
	//note la plus aigue de la main gauche et de la main droite
	static int maxL,maxR;
	/**
	 * Fill value for table cells with no note at or after that tick.
	 */
	static short MIN=Short.MIN_VALUE;
    //Couleur des notes de chaque main
	static int leftWhite=Color.rgb(255,100,100);
	static int rightWhite=Color.rgb(100,100,255);
	static int leftBlack=Color.rgb(100,0,0);
	static int rightBlack=Color.rgb(0,0,100);
	/**
	 * contient le sens du swipe
	 * v = vertical
	 * h= horizontale
	 * n= aucun
	 */
	char moveDirection='n';
	int dy=0,dx=0;
	/**
	 * oldX and oldY move only when a scroll, key shift or tempo step is applied, so slow drags add
	 * up until they reach a step; firstX and firstY keep the press point for the tap test.
	 */
	int oldX,oldY,firstX,firstY;
	/**
	 * True when playback was running at the press; the press stops it and the release then does
	 * not restart it, so a tap toggles playback.
	 */
	boolean wasPlaying=false;
	static int msPerTickMin=20,msPerTickMax=1000; 
	/**
	 * Allocates empty note lists and blank tables so drawing and touch code see non-null arrays
	 * before changeTrack; ready stays false until then.
	 */
	public ViewTrack(LearnPianoActivity context,Player play,Piano pian){
		super(context);
		paint = new Paint();
		paintDash = new Paint();
		
		lefts = new Vector<Note>();
		rights=new Vector<Note>();
		visLefts = new Vector<Note>();
		visRights=new Vector<Note>();
		soundMapR=new int[88];
		soundMapL=new int[88];
		initBlankTab();
		paintDash.setStrokeWidth(3);
		lpa=context;
		piano=pian;
		player=play;
	}
	/**
	 * initialise the view with new track
	 */
	public void changeTrack(Track tr){
		
		// Cleared first so onDraw and the tempo swipe skip this view while the tables are rebuilt.
		ready=false;
		track=tr;
		tickMax=0;
		// Bounds start inverted, min at the top key and max at the bottom, so the first note sets
		// both.
		minL=87;
		minR=87;
		maxL=0;
		maxR=0;
		for(int i=0;i<88;i++){
			soundMapL[i]=-1;
			soundMapR[i]=-1;
		}
		lefts = new Vector<Note>();
		rights=new Vector<Note>();
		
		
		int index=0;
		// Numbers every note in track order, so note.index equals its position in track.notes, and
		// sends a negative finger to the left hand, zero or positive to the right.
		for(Note note:track.notes){
			if(note.stop>tickMax)
				tickMax=note.stop;
			note.index=index++;
			if(note.finger<0)
				lefts.add(note);
			else
				rights.add(note);
		}
		for(Note note:rights){
			if(note.pitch>maxR)
				maxR=note.pitch;
			if(note.pitch<minR)
				minR=note.pitch;
		}
		// A bound on a black key is moved one semitone outward.
		if(lpa.isBlack[minR])
			minR=minR-1;
		if(lpa.isBlack[maxR])
			maxR=maxR+1;
		
		if(lefts.size()>0){
			for(Note note:lefts){
				if(note.pitch>maxL)
					maxL=note.pitch;
				if(note.pitch<minL)
					minL=note.pitch;
			}
		}else{
			
			// Without left-hand notes the left range becomes the octave below the right hand's
			// lowest note, clamped at key 0; e.g. minR 40 gives 28 to 40.
			maxL=minR;
			minL=Math.max(0, minR-12);
			
		}
		if(lpa.isBlack[minL])
			minL=minL-1;
		if(lpa.isBlack[maxL])
			maxL=maxL+1;
		// maxR and minL become the bounds of both hands together: the right range reaches up over
		// the left one and the left range down under the right one. These bounds are static, so
		// every view shares them.
		if(maxL>maxR)
			maxR=maxL;
		if(minR<minL)
			minL=minR;
		
		// Gap counters in the tables are shorts that can reach about minus tickMax, so a very long
		// track is only logged, not refused.
		if(tickMax+10>Short.MAX_VALUE)
			Log.e("optim","too many ticks in track");
		
		lTab=initTab(lefts);
		rTab=initTab(rights);
		// lrTab cells hold positions in track.notes, which match note.index; lTab and rTab hold
		// positions in lefts and rights.
		lrTab=initTab(track.notes);
		ready=true;
		
			
	}
	/**
	 * Initialize 88*1 tab with -32768
	 */
	void initBlankTab(){
		lTab=new short[88][1];
		rTab=new short[88][1];
		for(int i=0;i<88;i++){
			lTab[i][0]=MIN;
			rTab[i][0]=MIN;
		}
	}
	/**
	 * initialize tabs with given Vector of notes
	 */
	short[][] initTab(Vector<Note> vn){
		// Two columns past tickMax; ticks tickMax and tickMax+1 stay MIN since a note never covers
		// its own stop tick.
		short[][] tab=new short[88][tickMax+2];
		for(int i=0;i<88;i++)
			for(int j=0;j<tickMax+2;j++)
				tab[i][j]=MIN;
		// First pass writes the note's position in vn into each tick from start up to but not
		// including stop; a later overlapping note on the same key overwrites an earlier one.
		for(short j=0;j<vn.size();j++){
			Note note=vn.get(j);
			for(int i=note.start;i<note.stop;i++)
				tab[note.pitch][i]=j;
		}
		
		//remplissage d'arret
		for(int i=0;i<88;i++){
			int j=tickMax;
			char state='d';
			short currentNoteNb=0;
			while(j>=0){
				switch(state){
				case'd':
					if(tab[i][j]>=0)
						state='n';
					break;
				case'n':
					if(tab[i][j]<0){
						tab[i][j]=-1;
						currentNoteNb=-1;
						state='c';
					}
					break;
				case'c':
					if(tab[i][j]<0){
						currentNoteNb--;
						tab[i][j]=currentNoteNb;
					}else
						state='n';
					break;
				}
				j--;
			}
				
		}
		return tab;
	}
	
	/**
	 * get the first coordinate of a particular piano key
	 */
	public int getX1(int n){
		// The bar spans the middle half of the key, measured from first_note; e.g. a white key 40
		// wide at position 0 gives a bar from 10 to 30 with getX2.
		int x=piano.coo[n]-piano.coo[piano.first_note];
		if(!lpa.isBlack[n]){
			x=x+piano.wwk/4;
		}else
			x=x+piano.bwk/4;
		return x;
	}
	/**
	 * get the second coordinate of a particular piano key
	 */
	public int getX2(int n){
		int x=piano.coo[n]-piano.coo[piano.first_note];
		if(!lpa.isBlack[n]){
			x=x+piano.wwk*3/4;
		}else
			x=x+piano.bwk*3/4;
		return x;
	}
	/**
	 * get the y coordinate of a note from its tick value
	 */
	public int getY(int tick){
		// Tick 0 sits at the bottom edge when currentY is 0 and higher ticks lie above; e.g.
		// height 800, pixPerTick 10, currentY 100 and tick 20 give 800-200+100=700.
		return this.getHeight()-lpa.pixPerTick*tick+lpa.currentY;
	}
	public abstract void synchroniseNote();
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// A press stops playback, a drag scrolls time, shifts keys or changes tempo by its first
		// clear direction, and a release acts as a tap, corner tap or debug note pick; every event
		// ends with a redraw and is consumed.
		int action=event.getAction();
		int curX,curY;
		curX=(int) event.getX();
		curY=(int) event.getY();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			oldX=(int) event.getX();
			oldY=(int) event.getY();
			firstX=(int) event.getX();
			firstY=(int) event.getY();
			moveDirection='n';
			if(lpa.tgP.isChecked()){
				wasPlaying=true;
				lpa.stopPlay();
				
			}else{
				wasPlaying=false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(moveDirection=='h'){
				lpa.toast.cancel();
			}
			moveDirection='n';
			dy=0;
			dx=0;
				// When both panes have weight, a release inside this view's top-left 40 by 40
				// pixels shrinks its hand's pane to 80 percent and gives the rest to the other,
				// e.g. 0.5 and 0.5 become 0.4 and 0.6, then layout is recomputed.
				if(lpa.lp_right.weight*lpa.lp_left.weight!=0){
					if((this instanceof VTrR)&&curX>=0&&curX<=40&&curY>=0&&curY<=40){
						lpa.lp_right.weight=(float) (lpa.lp_right.weight*0.8);
						lpa.lp_left.weight=1-lpa.lp_right.weight;
						lpa.pianoL.initWidth();
						lpa.pianoR.initWidth();
						lpa.setVtrPiano();
						lpa.invalidate();
						return true;
					}
					if((this instanceof VTrL)&&curX>=0&&curX<=40&&curY>=0&&curY<=40){
						lpa.lp_left.weight=(float) (lpa.lp_left.weight*0.8);
						lpa.lp_right.weight=1-lpa.lp_left.weight;
						lpa.pianoL.initWidth();
						lpa.pianoR.initWidth();
						lpa.setVtrPiano();
						lpa.invalidate();
						return true;
					}
						
				}
			// In debug mode a release over a visible bar opens a list whose position item sets
			// finger 5-item, so position 6 gives -1, which puts the note in the left hand at the
			// next changeTrack.
			if(lpa.debug){
				for(int i=0;i<track.notes.size();i++){
					Note note=track.notes.get(i);
					
					if(this.isVisible(note)){
						
						if(curX>=piano.offset+this.getX1(note.pitch)&&curX<=piano.offset+this.getX2(note.pitch)&&curY>=this.getY(note.stop)&&curY<=this.getY(note.start)){
							 
				            final Note fnote=note;
							final CharSequence[] items = {"5", "4", "3", "2","1","0","-1","-2","-3","-4","-5"};
			
							AlertDialog.Builder builder = new AlertDialog.Builder(lpa);
							builder.setTitle("Pick a finger");
							builder.setItems(items, new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int item) {
							    	fnote.finger=5-item;
							    }
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}
			}
			
			// A release within 10 pixels, x and y summed, of the press starts playback unless that
			// press had stopped it.
			if((Math.abs(curX-firstX)+Math.abs(curY-firstY))<=10&&!wasPlaying)
				lpa.play();
			
	
			break;
		case MotionEvent.ACTION_MOVE:
			 
			 // The direction locks on the first move whose x and y offsets differ in size; equal
			 // offsets, including none, leave it open.
			 if(moveDirection=='n'){
				 if(Math.abs(curX-oldX)!=Math.abs(curY-oldY)){
					 if(Math.abs(curX-oldX)<Math.abs(curY-oldY)){
						 moveDirection='v';}
					 else{ moveDirection='h';
					 }
					 
				 }
			 }
			//deplacemement horizontale
			if(moveDirection=='h'){
			dx=curX-oldX;
			// Before a track is ready, each key width of drag shifts first_note one key, skipping
			// a black neighbour; dragging right moves to lower keys, with a toast near either end.
			if(!ready){
				if(dx-piano.wwk>0){
					//mouvement vers la gauche
					if(piano.first_note>1){
						if(lpa.isBlack[piano.first_note-1])
							piano.first_note=piano.first_note-2;
						else
							piano.first_note=piano.first_note-1;
					}else lpa.showToast("end of keyboard");
					oldX=curX;
				}
				if(dx+piano.wwk<0){
					//mouvement vers la droite
					if(piano.first_note+piano.nb_notes<87){
						if(lpa.isBlack[piano.first_note+1])
							piano.first_note=piano.first_note+2;
						else
							piano.first_note=piano.first_note+1;
					}else{
						lpa.showToast("end of keyboard");
					}
					oldX=curX;
				}
				this.synchroniseNote();
				lpa.pianoL.initOffset();
			}else{
				// Once ready, each step over 20 pixels scales msPerTick by 0.9 per 20 pixels right
				// or 1.1 per 20 pixels left; e.g. dx 40 turns 500 into 405. The toast shows the
				// speed before the step.
				if(Math.abs(dx)>20){
					if(dx>0){
						lpa.showToast(lpa.getString(R.string.is)+" "+this.getSpeed());
						lpa.msPerTick=(int) (lpa.msPerTick*Math.pow(0.9,dx/20.0));
					}else{
						lpa.showToast(lpa.getString(R.string.ds)+" "+this.getSpeed());
						lpa.msPerTick=(int) (lpa.msPerTick*Math.pow(1.1,-dx/20.0));
					}
					if(lpa.msPerTick<msPerTickMin)
						lpa.msPerTick=msPerTickMin;
					if(lpa.msPerTick>msPerTickMax)
						lpa.msPerTick=msPerTickMax;
					// A running counter is replaced with one using the new period only if playback
					// is on.
					if(lpa.counter!=null){
						lpa.counter.cancel();
						if(lpa.tgP.isChecked()){
							lpa.counter=new CountID(lpa,lpa.msPerTick);
							lpa.counter.start();
						}
					}
					oldX=curX;
				}
				
			}
			}else{//deplacement vertical
				lpa.initScore();
				dy=curY-oldY;
				// Past one tick height, currentY moves by whole ticks, clamped to 0 through
				// tickMax*pixPerTick; dragging down raises currentY and shows later ticks.
				if(Math.abs(dy)>lpa.pixPerTick){
					lpa.currentY=Math.max(0, Math.min(tickMax*lpa.pixPerTick, lpa.currentY+lpa.pixPerTick*Math.round(dy/lpa.pixPerTick)));
					oldY=curY;
					if(lpa.currentY==0)
						lpa.showToast(lpa.getString(R.string.borMsg));
					if(lpa.currentY==tickMax*lpa.pixPerTick)
						lpa.showToast(lpa.getString(R.string.eorMsg));
				}
			}
			break;
		}
		
		
		lpa.invalidate();
		return true;
	}
	private void drawNote(Canvas canvas){
		visLefts = new Vector<Note>();
		visRights=new Vector<Note>();
		int i=0;
		for(i=0;i<track.notes.size();i++){
			
			Note note=track.notes.get(i);
			if(this.isVisible(note)){
				if(note.finger<0){
					visLefts.add(note);
					if(!lpa.isBlack[note.pitch])
						paint.setColor(leftWhite);
					else
						paint.setColor(leftBlack);
				}else{
					visRights.add(note);
					if(!lpa.isBlack[note.pitch])
						paint.setColor(rightWhite);
					else
						paint.setColor(rightBlack);
				}
				
					
				// The bar runs from its stop tick at the top to its start tick at the bottom,
				// where the finger digit is drawn.
				canvas.drawRect(piano.offset+this.getX1(note.pitch),this.getY(note.stop),piano.offset+this.getX2(note.pitch),this.getY(note.start), paint);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				int fing=Math.abs(note.finger);
				paint.setTextSize(Math.max(lpa.density*20, piano.wwk/2));		
				// Fingers above 6 in size show only their tens digit, e.g. -35 shows 3, green in
				// debug mode; a digit of 6 is not drawn.
				if(fing>6){
					if(lpa.debug)
						paint.setColor(Color.GREEN);
					else
						paint.setColor(Color.WHITE);
					fing=fing/10;
				}
				else paint.setColor(Color.WHITE);
				if(Math.abs(fing)!=6)
					canvas.drawText(""+fing, piano.offset+(this.getX1(note.pitch)+this.getX2(note.pitch))/2-paint.getTextSize()/3, this.getY(note.start), paint);
				paint.setTypeface(Typeface.DEFAULT);
				if(lpa.debug){
					paint.setTextSize(20);
					paint.setColor(Color.YELLOW);
					canvas.drawText(""+Math.abs(note.index),piano.offset+ this.getX1(note.pitch), this.getY(note.stop), paint);
					
				}
			}
		}
		
	}
	private void drawGuide(Canvas canvas){
		int i,nw;
		// Draws a full-height line through the centre of each visible black key.
		for(i=piano.first_note;i<piano.first_note+piano.nb_notes;i++){
			if(lpa.isBlack[i]){
				paintDash.setColor(Color.BLACK);
				nw=piano.bwk/2;
				canvas.drawLine(piano.offset+piano.coo[i]-piano.coo[piano.first_note]+nw, 0, piano.offset+piano.coo[i]-piano.coo[piano.first_note]+nw,this.getHeight(), paintDash);
			}
		}
	}
	/**
	 * Draws the fingers of the next three start ticks after the bottom edge along the bottom,
	 * sized 40, 28 and 19; each pass takes the lowest start among unhandled notes and groups every
	 * note with that start, leaving Short.MAX_VALUE when none remain.
	 */
	void drawFinger(Canvas canvas,Vector<Note> notes){
		
		Vector<Vector<Note>> vvnotes = new Vector<Vector<Note>>();
		int[] min=new int[3];
		//notes deja traitees
		boolean done[]=new boolean[notes.size()];
		int i,j,k;
		for(i=0;i<done.length;i++)
			done[i]=false;
		for(k=0;k<min.length;k++){
			min[k]=Short.MAX_VALUE;
			for(i=0;i<done.length;i++){//trouve le debut le plus bas
				Note note=notes.get(i);
				if(!done[i]&&note.start<min[k]&&note.start>lpa.currentY/lpa.pixPerTick)
					min[k]=note.start;
			}
		//regroupe les notes qui commencent a ce tick
			Vector<Note> vnotes = new Vector<Note>();
			for(i=0;i<done.length;i++){
				Note note=notes.get(i);
				if(note.start==min[k]){
					done[i]=true;
					vnotes.add(note);
				}
			}
			vvnotes.add(vnotes);
		}
		for(i=0;i<vvnotes.size();i++){
			Vector<Note> vnotes=vvnotes.get(i);
			
			paint.setColor(Color.WHITE);
			int size=(int) (40*Math.pow(0.7,i));
			paint.setTextSize(size);
			for(j=0;j<vnotes.size();j++){
				Note note=vnotes.get(j);
				canvas.drawText(""+Math.abs(note.finger),piano.offset+ (this.getX1(note.pitch)+this.getX2(note.pitch))/2-10, this.getHeight(), paint);
			}
		}
		
		
	}
	
	boolean isVisible(Note note){
		
		// A note shows if its key lies in the visible range, reaching one key below first_note
		// when that key is white and up to first_note+nb_notes+1, and its ticks overlap those
		// between the bottom and top edges.
		return (((lpa.isBlack[piano.first_note]&&note.pitch>=piano.first_note&&note.pitch<=piano.first_note+piano.nb_notes+1)
				||
				(!lpa.isBlack[piano.first_note]&&note.pitch>=piano.first_note-1&&note.pitch<=piano.first_note+piano.nb_notes+1))
				&&note.start<=(lpa.currentY+this.getHeight())/lpa.pixPerTick&&note.stop>=lpa.currentY/lpa.pixPerTick);
		
	}
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.drawColor(Color.GRAY);
		if(ready){
			// While scrolled to tickMax, each draw stops playback and shows the end message.
			if(lpa.currentY==tickMax*(lpa.pixPerTick)){
				lpa.stopPlay();
				lpa.showToast(lpa.getString(R.string.eorMsg));
			}
			this.drawGuide(canvas);
			this.drawNote(canvas);
		}
		
	}
	public String getSpeed(){
		// Original tick period over current one, e.g. 500 over 250 gives 2, formatted by the
		// activity's df.
		return lpa.df.format((double)lpa.msPerTickOrig/lpa.msPerTick);
	}

}
