/*
 * Runs a microphone capture loop on its own thread. Each pass starts the AudioRecord, reads one
 * block of lenSample 16-bit samples, stops the recorder and copies the block into a double buffer.
 * SpectralAnalysis.transform then fills the spectral array shared with the activity, and
 * doFindPitch draws on the SpectralView surface. setRunning controls the loop, and onStop stops
 * and frees the recorder.
 */
package norritix.piano;

import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;
import android.view.SurfaceHolder;

class RecordThread extends Thread{

	/**
	 * Same array object as lpa.spectral, so each transform result can be seen through the
	 * activity.
	 */
	double[] spectral;
	/**
	 * Volatile so that a setRunning call from another thread ends the loop.
	 */
	private volatile boolean mRun = false;
	LearnPianoActivity lpa;
	private SpectralView sv;
    private SurfaceHolder sh;
    
    
    AudioRecord recorder;
    
    int minBufferSize;
    
    short       audioData[];
    double      audioDataDoubles[];
	
    boolean recording;
    
	public RecordThread(LearnPianoActivity lpa_,SpectralView sv_){
		lpa=lpa_;
		spectral=lpa.spectral;
		sv=sv_;
        sh = sv.getHolder();

		
		audioData = new short[LearnPianoActivity.lenSample];
		// Has lenFFT entries; each pass overwrites only the first lenSample, and the rest stay
		// zero.
		audioDataDoubles = new double[LearnPianoActivity.lenFFT];
		
		int i=0;
		for(i=0;i<LearnPianoActivity.lenFFT;i++)
			audioDataDoubles[i]=0;
		
		// Twice the platform minimum, raised to 2048 bytes if smaller: a minimum of 640 gives
		// 1280, which becomes 2048.
		minBufferSize = 2* AudioRecord.getMinBufferSize(LearnPianoActivity.samplerate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		
		if(minBufferSize < 2048)minBufferSize = 2048;
    	
		recorder = new AudioRecord(AudioSource.MIC, LearnPianoActivity.samplerate,
    			AudioFormat.CHANNEL_CONFIGURATION_MONO,
    			AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
    	
	}
	
	
	/**
	 * Reads audio blocks, analyses their spectrum and draws the result
	 * until setRunning(false) is called.
	 */
	@Override
    public void run() {
		Canvas c = sh.lockCanvas();
		if(c != null){
			sv.initRecording(c);
			sh.unlockCanvasAndPost(c);
		}
		else
			Log.e("rt","null canvas");
		
    	while(mRun){
    		
    		recording=true;
    		
    		// Spins until the recorder is initialized and started, then leaves after a single
    		// read, or when the thread is told to stop.
    		while(recording && mRun)
    		{
    			// Busy-waits, with no sleep, while the recorder is not initialized.
    			if(recorder.getState()!=AudioRecord.STATE_INITIALIZED)
    				continue;
    			
    			if(recorder.getRecordingState()==AudioRecord.RECORDSTATE_STOPPED)
    			{
    				recorder.startRecording();
    				continue;
    			}
    			
    			// read audio data from recorder
    			recorder.read(audioData, 0, LearnPianoActivity.lenSample);
    			recording=false;
    		}
    		
    		// The recorder is stopped after every block and restarted on the next pass.
    		if(recorder.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING)
    			recorder.stop();   		
    		
        	for(int j=0;j<LearnPianoActivity.lenSample;j++)
        		audioDataDoubles[j]=audioData[j];
        	
        	SpectralAnalysis.transform(audioDataDoubles, spectral);
            
            c = sh.lockCanvas();
            if(c != null)
            {
            	sv.doFindPitch(c);
            	sh.unlockCanvasAndPost(c);
            }
            else
            	Log.e("rt","null canvas");
        }
	    
	}
	
	/**
	 * Call only after run has returned, since run keeps using recorder and release leaves it
	 * unusable.
	 */
	public void onStop(){
		if(recorder.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING)
			recorder.stop();
		recorder.release();
	}
	
	public void setRunning(boolean run) {
        mRun = run;
    }
}
