/*
 * Stand-in for the banner view of the ads SDK, which no registry serves in the form the game
 * calls. It shows nothing, fetches nothing, and logs each request it is given.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only logs; the real AdView fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd, test devices " + request.testDevices);
	}
}
