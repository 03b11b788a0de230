/*
 * Stand-in for the ad service's banner view: it takes the place of the banner in the layout and
 * shows no ad. Only the members that LearnPianoActivity calls.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
