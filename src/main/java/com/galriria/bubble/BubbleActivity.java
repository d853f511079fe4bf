/*
 * Hosts the libGDX game inside an Android activity and implements Marketing, so game code can
 * reach platform features: sharing, opening the store listing and sending analytics events.
 * onCreate sets the layout and initialises the ad and analytics objects. It then builds the game
 * view, passing this activity as the Marketing implementation, adds that view to the wrapper
 * layout and loads a banner ad into the layout's ad view. Every analytics call goes through the
 * tracker field and is skipped while that field is null. The Giftiz and hideAd methods have empty
 * bodies here.
 */
package com.galriria.bubble;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.galriria.sumandblossom.R;

public class BubbleActivity extends AndroidApplication  implements Marketing {
	private com.purplebrain.adbuddiz.sdk.a adManager;
	
	String adUnitId  = "000000000_000";
	String packageName  = "com.galriria.sumandblossom";
	private GoogleAnalytics analytics;
	private Tracker tracker;
	
	GiftizButtonState giftizState = GiftizButtonState.Invisible; 
	
	@Override
    public void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
	    // The layout must be set before the findViewById lookups for wrapper and adView
	    // below, or they find no views.
	    this.setContentView(R.layout.main);
    	
    	adManager = com.purplebrain.adbuddiz.sdk.a.a();
    	adManager.a(this);
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// Divides pixels by dots-per-inch to get inches, then uses Pythagoras for the diagonal.
    	// For example, 1080x1920 at 480 dpi gives 2.25² + 4² = 21.06, so the diagonal is about
    	// 4.59 inches. The double cast is needed because integer division would give 1080/480 = 2.
    	double x = Math.pow((double) dm.widthPixels/dm.densityDpi,2);
    	double y = Math.pow((double) dm.heightPixels/dm.densityDpi,2);
    	double screenInches = Math.sqrt(x+y);
    	Log.d("debug", "pixels="+dm.widthPixels+"x"+dm.heightPixels + "Screen inches : " + screenInches);
    	Log.d("debug", "Screen density: "+dm.density +" densityDpi:"+dm.densityDpi);
    	analytics = GoogleAnalytics.getInstance(this);
    	analytics.a(false);
    	tracker = analytics.getTracker("UA-XXXXXXXX-X");
    	analytics.a(tracker);
		
		// The activity itself is handed to BubbleGame as its Marketing, so calls such as rateApp
		// and logEventWithValue from the game land in the methods below. The second false asks
		// libGDX for the GLES 1.x context that BubbleScreen renders with through Gdx.gl10.
		View gameView = initializeForView(new BubbleGame(false, this), false );
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.wrapper);

		// The game view is added into the wrapper layout from R.layout.main, so it only appears if
		// that layout contains the wrapper id.
		layout.addView(gameView);
		
		AdView adview = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();  
		adRequest.a("722F8D1DF852293EA88FE39254D2544D");
		adview.loadAd(adRequest);
	 }
	
	@Override protected void onStart()
    	{
    		super.onStart();
    		
    		adManager.b(this);
    	    adManager.b();
    		GAServiceManager.getInstance().c();
    	}
	    
	    @Override
		protected void onPause() {
	      super.onPause();
	      
	      GAServiceManager.getInstance().c();
	    }
	    
	    @Override
		protected void onResume() {
	        super.onResume();
	    }
	    
	    @Override protected void onDestroy()
		{
			super.onDestroy();
		}
		
		@Override public void share() {
		    Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sum and Blossom");
			// The store link is built from packageName, so the shared text points at whatever
			// package that field names.
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this game!\n" + 
				"http://play.google.com/store/apps/details?id=" + packageName );
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
	    }

	    @Override public void rateApp() {
	        // The market scheme only resolves when a store app is installed. Without one,
	        // startActivity throws ActivityNotFoundException and the browser URL for the same
	        // package is opened instead.
	        try {
	            startActivity(new Intent(Intent.ACTION_VIEW,   Uri.parse("market://details?id=" + packageName)));
	        } catch (ActivityNotFoundException anfe) {
	        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
	        }
	    }

		@Override
		public void openGiftiz() {
		}

		@Override
		public void hideAd() {
		}

		@Override
		public void onLevelFiveUnlocked() {
			// Reports a fixed progress event with value 0 through the same null-guarded path as
			// other events.
			logEventWithValue("game_progress", "level_unlocked", "world_1_level_5", 0L);
		}


		/**
		 * Nothing in this class reassigns giftizState, so it stays Invisible, and BubbleScreen's
		 * updateGiftiz then keeps the Giftiz button hidden.
		 */
		@Override public GiftizButtonState getGiftizState() {
			return giftizState;
		}

		@Override
		public void trackView(String screenName) {
			// The tracker is only assigned in onCreate, so this guard covers calls that arrive
			// before it is set.
			if(this.tracker != null)
				this.tracker.a(screenName);
		}

		@Override
		public void logEventWithValue(String category, String action, String label, Long value) {
			if(this.tracker != null)
				this.tracker.a(category,action,label, value);
		}

		@Override
		public void logEvent(String category, long value, String action, String label) {
			if(this.tracker != null)
				this.tracker.a(category, value, action, label);
		}

}
