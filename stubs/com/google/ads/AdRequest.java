/*
 * Stand-in for the ad service's ad request, which LearnPianoActivity hands to AdView.loadAd.
 */
package com.google.ads;

public class AdRequest {
}
