/*
 * Stand-in for the ad, analytics, rating and sharing services that BubbleActivity provides on
 * Android, for the desktop start: it prints each call it gets and reports the Giftiz button
 * invisible, as BubbleActivity does.
 */
package com.galriria.bubble;

public class DesktopMarketing implements Marketing {

	private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=com.galriria.sumandblossom";

	private void print(String text) {
		System.out.println("marketing: " + text);
	}

	@Override
	public void share() {
		print("share \"Check out this game!\n" + STORE_PAGE + "\"");
	}

	@Override
	public void trackView(String screenName) {
		print("view " + screenName);
	}

	@Override
	public void logEvent(String category, long value, String action, String label) {
		print("event " + category + "/" + action + "/" + label + " time " + value);
	}

	@Override
	public void logEventWithValue(String category, String action, String label, Long value) {
		print("event " + category + "/" + action + "/" + label + " value " + value);
	}

	@Override
	public void rateApp() {
		print("rate " + STORE_PAGE);
	}

	@Override
	public void openGiftiz() {
		print("open Giftiz");
	}

	@Override
	public void hideAd() {
		print("hide ad");
	}

	@Override
	public void onLevelFiveUnlocked() {
		print("level five unlocked");
	}

	@Override
	public GiftizButtonState getGiftizState() {
		return GiftizButtonState.Invisible;
	}
}
