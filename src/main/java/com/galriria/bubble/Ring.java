/*
 * In phase 10, progress rises linearly to 1 and stays there, so 500 ms into a 1000 ms phase gives
 * 0.5; other phases use Entity's update.
 */
package com.galriria.bubble;

/**
 * The flower left where a served flower stood. Phase 1 grows, 2 holds, 3 wilts and ends, 10 rises
 * by one radius and holds there.
 */
public class Ring extends Entity {

	int side, index;
	float offset;

	@Override
	public void update(float gameDelta, long now) {
		if (phase == 10)
			progress = Math.min(1, (float) (now - phaseStart) / phaseDuration);
		else
			super.update(gameDelta, now);
	}
}
