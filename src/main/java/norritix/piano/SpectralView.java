package norritix.piano;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Vector;

/** A surface view that displays the spectral analysis of the audio.
 */
public class SpectralView extends SurfaceView implements SurfaceHolder.Callback {
  LearnPianoActivity lpa;
  SurfaceHolder sh;
  double[] spectral;
  static final int grad = 200; 
  double[] spectralMax;
  /**
   * Width of one FFT bin in Hz; for example, a rate of 8000 with 1024 points gives 7.8125 Hz per
   * bin.
   */
  double pres = (double) LearnPianoActivity.samplerate/LearnPianoActivity.lenFFT;
  int width = 100;
  int height = 100;
  int hscale = 10;
  int vscale = 3;
  int pitchScale = 20;
  Paint paintBlue = new Paint();
  Paint paintGreen = new Paint();
  Paint paintRed = new Paint();
  Paint paintBlack = new Paint();
  Paint paintGray = new Paint();
  /**
   * Minimum magnitude, after truncation to int, for a bin to join a peak region; thresCoef divides
   * the strongest peak to give a relative cutoff.
   */
  static final int thres = 50;
  static final int thresCoef = 20;
  Vector<Integer> maxList = new Vector<Integer>();
  Vector<Integer> maxValue = new Vector<Integer>();
  int maxmax;
  static final int nbHarmo = 3;
  /**
   * Relative tolerance of plus or minus 0.5% around each harmonic when filling freq2pitch.
   */
  static final double freqPres = 0.005;
  static final int nbPitches = 88;
  static final int firstPitch = 0;
  static final int lastPitch = nbPitches;
  double[] pitchFreq = new double[nbPitches];
  /**
   * Indexed by bin below freqMax, each entry lists the pitch indexes that have a harmonic window
   * covering that bin; one pitch appears in several bins.
   */
  Vector<Vector<Integer>> freq2pitch;
  int freqMax;

  
  static final double coef = Math.exp(Math.log(2.0) / 12.0); // 12th root of 2

  int[][] coefHarmo;
  int[][] freqHarmo;
  int[] pitchVal; // nb of frequency matching a pitch
  /**
   * Sum of the peak magnitudes that voted for each pitch in the last doFindPitch.
   */
  int[] pitchWeight;
  /**
   * True for each pitch that got at least two matching peaks in the last frame.
   */
  boolean[] noteOn;
  String[] lblTuneTab = {"e", "B", "G", "D", "A", "E"};
  int[] stringPitch = {43, 38, 34, 29, 24, 19};
  String[] lblNoteTab = { "D#", "D", "C#", "C", "B", "A#", "A", "G#", "G", "F#", "F", "E"};
  int[] notePitch = { 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19};
  
  /** Constructor
   * @param lp the main activity
   */
  public SpectralView(LearnPianoActivity lp) {
    super(lp);
    coefHarmo = new int[nbPitches][nbHarmo];
    freqHarmo = new int[nbPitches][nbHarmo];
    pitchVal = new int[nbPitches]; // nb of frequency matching a pitch
    pitchWeight = new int[nbPitches];
    noteOn = new boolean[nbPitches];

    setFocusable(true);
    setKeepScreenOn(true);
    lpa = lp;
    sh = getHolder();
    sh.addCallback(this);
    // spectral refers to the array object that lpa.spectral held at construction; nothing here
    // copies it, so values written into that array are read directly.
    spectral = lpa.spectral;
    paintGreen.setColor(Color.GREEN);
    paintBlue.setColor(Color.BLUE);
    paintBlue.setStrokeWidth(vscale);
    paintRed.setColor(Color.RED);
    paintRed.setStrokeWidth(vscale);
    paintBlack.setColor(Color.BLACK);
    paintGray.setColor(Color.GRAY);
    paintBlack.setTextSize(15);
    init();
  }
  
  /**
   * Initialization.
   */
  public void init() {
    spectralMax = new double[LearnPianoActivity.lenFFT];
    pres = (double) LearnPianoActivity.samplerate/LearnPianoActivity.lenFFT;
    for(int i = 0;i < nbPitches;i++) {
      // Pitch i lies i semitones above freqA0; for example, index 12 is twice freqA0.
      pitchFreq[i] = lpa.freqA0*Math.pow(coef, i);
    }
    // Last bin needed: the third harmonic of the top pitch plus the tolerance, plus 2 bins of
    // margin. It is capped at lenFFT/2, since for real input the upper half mirrors the lower
    // half.
    freqMax = Math.min((int) (pitchFreq[lastPitch-1]*nbHarmo*(1+freqPres) / pres)+2, LearnPianoActivity.lenFFT/2);
    freq2pitch = new Vector<Vector<Integer>>();
    for(int i=0;i<freqMax;i++) {
      freq2pitch.add(new Vector<Integer>());
    }
    for(int i=firstPitch;i<lastPitch;i++) {
      noteOn[i] = false;
      for(int j=0;j<nbHarmo;j++) {
        coefHarmo[i][j] = 0;
        // freq is harmonic j+1 expressed in bins. The window runs from round(0.995*freq) up to
        // round(1.005*freq) inclusive, and is clipped to freqMax so that freq2pitch.get(k) stays
        // in range.
        double freq = (j + 1)*pitchFreq[i]/pres;
        freqHarmo[i][j] = (int)freq;
        int freqMin = (int) Math.round((1 -freqPres)*freq);
        int freqMa = Math.min(freqMax, (int) Math.round((1 + freqPres)*freq) + 1);
        for(int k=freqMin;k<freqMa;k++) {
          freq2pitch.get(k).add(i);
        }
      }
    } 
  }
  
  /**
   * Filter the spectral analysis.
   */
  void filterMax() {
    Vector<Integer> maxListB = new Vector<Integer>();
    Vector<Integer> maxValueB = new Vector<Integer>();
    boolean supThres = false;
    int max=0;
    int maxIndex=0;
    maxmax = 10;
    // look a continuous area that are above threshold.
    // record the maximum in each area
    for(int i = 0;i < freqMax;i++) {
      int mag = (int) spectral[i];
      // spectralMax is cleared at every scanned bin, so only the peaks of the current frame remain
      // in it.
      spectralMax[i] = 0;
      if(mag > thres) {
        if(supThres) {
          if(mag > max) {
            max = mag;
            maxIndex = i;
          }
        }
        else {
          supThres = true;
          max = mag;
          maxIndex = i;
        }
      }
      else {
        if(supThres) {
          supThres = false;
          // On the falling edge, the highest bin of the region is kept; because the comparison is
          // strict, ties keep the first bin. A region still above the threshold at the last
          // scanned bin is never closed, so its peak is not recorded.
          spectralMax[maxIndex] = max; // only maximum remains for analysis
          maxListB.add(maxIndex);
          maxValueB.add(max);
          if(max > maxmax) maxmax = max;
        }
      }
    }
    // keep only peaks that are above max/20
    maxList = new Vector<Integer>();
    maxValue = new Vector<Integer>();
    for(int i = 0;i < maxListB.size();i++) {
      Integer maxVal = maxValueB.get(i);
      // Integer division. Every peak already exceeds 50, so this cutoff only removes peaks once
      // the strongest one is about 1000 or more; for example, maxmax 4000 keeps only peaks above
      // 200.
      if(maxVal > maxmax/thresCoef) {
        maxList.add(maxListB.get(i));
        maxValue.add(maxValueB.get(i));
      }
    }
  }
 
  /** Display spectrum background
   * @param canvas canvas to draw on
   */
  void drawGradSpectral(Canvas canvas) {
    canvas.drawColor(Color.WHITE); // erase
    // draw graduation
    for(int i = 0;i < freqMax*pres;i += grad) {
      // Hz values are converted to bins by i / pres and scaled by vscale; lines are drawn every
      // grad Hz in black and every 5*grad Hz in red, up to freqMax*pres Hz.
      canvas.drawLine((int) (i / pres)*vscale, 0, (int) (i / pres)*vscale,
                      height, paintBlack);
    }
    for(int i = 0;i < freqMax*pres;i += 5*grad) {
      canvas.drawLine((int) (i / pres)*vscale, 0, (int) (i / pres)*vscale,
                      height, paintRed);
    }

  }

  /**
   * Display spectrum
   * @param canvas canvas to draw on
   */
  protected void doDrawSpectral(Canvas canvas) {
    // draw spectrum
    drawGradSpectral(canvas);
    // Bin i is drawn at x = (freqMax-i)*vscale, so low bins sit at the right; the bar height is
    // the magnitude divided by hscale.
    for(int i = 0;i < freqMax;i++) {
      canvas
          .drawLine( (freqMax-i) * vscale, height, (freqMax-i) * vscale, height -
                    (int) (spectral[i] / hscale), paintBlue);
    }
  }

  /**
   * Display pitch into two horizontal bars, for each musical pitch: the upper bar
   * marks the black keys of the piano and the lower bar shows the detected pitches.
   * @param canvas canvas to draw on
   */
  protected void doFindPitch(Canvas canvas) {
    canvas.drawColor(Color.WHITE);
    // Integer division; for example, a width of 1000 gives 11 px per key and leaves 32 px blank at
    // the right.
    int pitchWidth = width / nbPitches;
    for(int px = firstPitch;px < lastPitch;px++) {
      pitchVal[px] = 0;
      pitchWeight[px] = 0;
    }
    // The counts are reset first, and filterMax rebuilds maxList and maxValue from the current
    // spectral array before voting.
    filterMax();
    for(int i=0;i<maxList.size();i++) {
      int freq = maxList.get(i);
      // Each peak bin votes for every pitch listed in its entry; the bin is below freqMax because
      // filterMax scans only that far.
      Vector<Integer> vi = freq2pitch.get(freq);
      for(int j=0;j<vi.size();j++) {
        pitchVal[vi.get(j)]++;
        pitchWeight[vi.get(j)] += maxValue.get(i);
      }
    }
    for(int px = firstPitch;px < lastPitch;px++) {
      int xp = px - firstPitch;
      if(lpa.isBlack[px]) {
        canvas.drawRect(xp * pitchWidth, 0, (xp + 1) * pitchWidth, height / 2,
                      paintBlack);
      }
      // A pitch needs at least two peaks in its harmonic windows, such as a fundamental plus its
      // second harmonic.
      if(pitchVal[px] >= 2) {
        // A pending note switches to "done" and leaves waitList the first time it is heard and is
        // drawn green; in later frames it reads "done" and is drawn gray.
        if (lpa.todoList.get(px).equals("todo")) {
          lpa.todoList.put(px, "done");
          lpa.waitList.remove(px);
          canvas.drawRect(xp * pitchWidth, height / 2, (xp + 1) * pitchWidth, height,
                          paintGreen);
        }
        else {
          canvas.drawRect(xp * pitchWidth, height / 2, (xp + 1) * pitchWidth, height,
                          paintGray);
        }
        noteOn[px] = true;
      }
      else {
        noteOn[px] = false;
      }
    } 
    canvas.drawLine(0, 0, width, 0, paintBlack);
  }


  /* (non-Javadoc)
   * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
   */
  public void surfaceCreated(SurfaceHolder holder) {
    // The surface size is read before the thread starts, so drawing uses the real dimensions. Each
    // creation builds a new RecordThread, and a failure to start it is only logged.
    width = holder.getSurfaceFrame().width();
    height = holder.getSurfaceFrame().height();
    lpa.recordThread = new RecordThread(lpa,this);
    lpa.recordThread.setRunning(true);
    try {
      lpa.recordThread.start();
    }
    catch(IllegalThreadStateException e) {
      Log.e("fp", "IllegalThreadStateException");
    }
  }

  /* (non-Javadoc)
   * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
   */
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
                             int height) {
    this.width = holder.getSurfaceFrame().width();
    this.height = holder.getSurfaceFrame().height();
  }

  /* (non-Javadoc)
   * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
   */
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The running flag is cleared before onStop is called on the same thread object.
    lpa.recordThread.setRunning(false);
    lpa.recordThread.onStop();
  }
  
  public void initRecording(Canvas canvas) {
    canvas.drawColor(Color.WHITE);
    canvas.drawText("please wait - initializing recording",
                    width / 2 - 100, height / 2 + 5, paintBlack);
  }

}
