/*
 * Platform services the game calls without touching Android: sharing, store rating, analytics
 * events and screen views, and the Giftiz button state, which BubbleScreen polls every frame.
 */
package com.galriria.bubble;

public interface Marketing {
	public void share();
	public void trackView(String screenName);
	public void logEvent(String categoryId, long value, String actionId, String labelId);
	
	public void logEventWithValue(String category, String action, String label, Long value);
	public void rateApp();
	public void openGiftiz();
	
	
	public void hideAd();
	public void onLevelFiveUnlocked();
	public GiftizButtonState getGiftizState();

	public enum GiftizButtonState {
		Invisible, 
		Naked,
		Badge,
		Warning
	}
}
