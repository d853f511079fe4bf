/*
 * Robolectric tests of the Android activity: its layout puts the game's GL view alone in the
 * wrapper and logs an ad request, share sends the store page as plain text, rating prefers the
 * market link and falls back to the web page, and view tracking reaches the tracker's log.
 */
package com.galriria.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.widget.LinearLayout;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.galriria.sumandblossom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BubbleActivityTest {

	private BubbleActivity activity;

	@Before
	public void start() {
		// libGDX's natives have no Arm build, and no GL frame is drawn here.
		GdxNativesLoader.disableNativesLoading = true;
		// setup() takes the activity through create, start and resume, as a real launch would.
		activity = Robolectric.buildActivity(BubbleActivity.class).setup().get();
	}

	/**
	 * Searches the log lines Robolectric captured under the tag for the given text.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text))
				return true;
		}
		return false;
	}

	@Test
	public void gameViewSitsInTheWrapperAndTheAdIsRequested() {
		LinearLayout wrapper = activity.findViewById(R.id.wrapper);
		assertEquals(1, wrapper.getChildCount());
		assertTrue(wrapper.getChildAt(0) instanceof GLSurfaceView);
		// The ad request is identified only by this logged string, matched as it stands.
		assertTrue(logged("AdView", "722F8D1DF852293EA88FE39254D2544D"));
	}

	@Test
	public void shareSendsTheStorePage() {
		activity.share();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galriria.sumandblossom"));
	}

	private void handle(String uri) {
		// Registers an app that answers a VIEW intent for this exact uri.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "Store";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void rateOpensTheMarketAndElseTheWebStore() {
		String market = "market://details?id=com.galriria.sumandblossom";
		String web = "http://play.google.com/store/apps/details?id=com.galriria.sumandblossom";
		// With this check on, an intent no app resolves cannot be started, so rateApp() has to
		// choose a link that resolves.
		shadowOf(activity.getApplication()).checkActivities(true);
		// With only the web page resolvable, rating falls back to it.
		handle(web);
		activity.rateApp();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

		// Once the market link resolves as well, rating prefers it.
		handle(market);
		activity.rateApp();
		assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void trackViewReachesTheTracker() {
		activity.trackView("Main menu");
		assertTrue(logged("Tracker", "view Main menu"));
	}
}
