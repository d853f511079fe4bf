/*
 * Models a projectile that, once in phase 2, looks for an overlapping bubble of the same side and
 * size. On a match the bubble starts moving to the projectile's center, and the projectile passes
 * through phases 10 and 11 before reaching phase 4. updateWithBubbles must be called each frame,
 * because it advances the inherited phases before the search.
 */
package com.galriria.bubble;

import com.badlogic.gdx.utils.Array;

public class Projectile extends Entity {

	private static float highlightSpeed = 5;

	public int joinState;
	public int joins = 0, side = 0;
	private long lastJoinTime = -1;
	float startRadius = 10;
	float maxDuration = 5000f;

	int amount;
	Bubble partner;

	public void setup(int s, int amount, int x, int y) {
		side = s;
		this.amount = amount;
		radius = Bubble.radiusOf(amount);
		posX = x;
		posY = y;
		partner = null;
		joinState = 1;
		joins = 0;
	}

	/**
	 * Searches bubbles for a grown partner of the same side and size that
	 * overlaps this projectile. Returns it, or null if none is found.
	 */
	private Bubble findPartner(Array<Bubble> bubbles) {
		boolean found = false;
		int k = bubbles.size - 1;
		Bubble candidate = null;
		while (!found && k >= 0) {
			candidate = bubbles.get(k);
			if (candidate.side == side
					&& candidate.phase == 2
					&& candidate.size == amount
					&& candidate.visualState == 0
					&& !candidate.stuck
					&& overlaps(candidate)) {
				found = true;
			}
			k--;
		}
		// candidate still holds the last bubble examined after a miss, so the found flag decides
		// the result.
		return found ? candidate : null;
	}

	public void updateWithBubbles(float gameDelta, long gameTime, Array<Bubble> bubbles) {
		super.update(gameDelta, gameTime);
		if (phase == 2 && partner == null) {
			partner = findPartner(bubbles);
			if (partner != null) {
				longDuration = 3153600000000L;
				partner.startMove(gameTime, posX, posY);
				// Phase 10 takes the partner's move time, 300 ms from its phase-6 entry, replacing
				// the default that enterPhase sets.
				enterPhaseTimed(10, gameTime, partner.phaseDuration);
			}
		}
	}

	@Override
	protected void nextPhase() {
		super.nextPhase();
		switch (phase) {
		// super.nextPhase leaves phases 10 and 11 unchanged, so they are chained here: 10 leads to
		// a 1200 ms phase 11, then to phase 4.
		case 10:
			phase = 11;
			phaseDuration = 1200;
			break;
		case 11:
			phase = 4;
			phaseDuration = 0;
			break;
		}
	}

	@Override
	public void enterPhase(int newPhase, long gameTime) {
		super.enterPhase(newPhase, gameTime);
		switch (newPhase) {
		case 10:
		case 11:
			phaseDuration = 300;
			break;
		}
	}

	/**
	 * Returns true if any other projectile in phase 0, 1 or 2 overlaps this
	 * projectile
	 */
	public boolean overlapsAny(Array<Projectile> connectors) {
		boolean overlaps = false;
		int i = connectors.size - 1;
		while (!overlaps && i >= 0) {
			Projectile other = connectors.get(i);
			overlaps = (other != this && (other.phase == 0 || other.phase == 1 || other.phase == 2) && overlaps(other));
			i--;
		}
		return overlaps;
	}

	/**
	 * Signed value: positive for side 0, negative otherwise
	 */
	public int signedValue() {
		return (side == 0 ? amount : -amount);
	}
}
