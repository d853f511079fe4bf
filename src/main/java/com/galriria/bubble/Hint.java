/*
 * Gives a hint entity timings by type code: setHint stores the code and calls setTimings, which
 * restarts the phase cycle at phase 0 with durations chosen for that code. isTimed and isRepeating
 * each test one flag bit of the code, and getMessage maps some codes to display text.
 */
package com.galriria.bubble;

public class Hint extends Entity {

	int hintType = 0;

	public void setHint(int hintType, long gameTime) {
		this.hintType = hintType;
		switch (hintType) {
		case 3:
			setTimings(gameTime, 0, 5000, 1000);
			break;
		case 5:
			setTimings(gameTime, 1000, 1000, 500);
			break;
		case 1048582:
		case 1048583:
		case 1048584:
		case 3145738:
		case 3145739:
		case 3145740:
		case 3145741:
		case 3145742:
			setTimings(gameTime, 1000l, 3153600000000L, 500l);
			break;
		case 3145743:
			setTimings(gameTime, 1000l, 10000l, 500l);
			break;
		default:
			setTimings(gameTime, 0, 500, 500);
			break;
		}
	}

	public boolean isTimed() {
		return (hintType & 0x100000) > 0;
	}

	public boolean isRepeating() {
		return (hintType & 0x200000) > 0;
	}

	public String getMessage() {
		// Any code not listed yields null, so callers must handle a missing message.
		return hintType == 3145738 ? "deliver bubble\nto the flower"
				: hintType == 3145739 ? "join bubbles"
						: hintType == 3145740 ? "split bubble"
								: hintType == 3145741 ? "subtract different colors"
										: hintType == 3145742 ? "highlight all triangles"
												: hintType == 3145743 ? "you can't split bubbles now"
														: null;
	}
}
