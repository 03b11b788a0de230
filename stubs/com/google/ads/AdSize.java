/*
 * Stand-in for the ad service's banner sizes. Only the size that LearnPianoActivity asks for.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
