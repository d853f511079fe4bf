package com.galriria.bubble;

public class Entity {

	public float radius;
	public long phaseStart;
	public float posX, posY, velocityX, velocityY;
	float progress; // computed progress within phase
	/**
	 * A 100-year phase effectively never ends on its own.
	 */
	public long shortDuration = 1000, longDuration = 3153600000000L, mediumDuration = 1000; // 3153600000000 ms is about 100 years
	public long phaseDuration;
	int phase = 0;
	public float friction = 0.92f;

	public Entity() {
	}

	public void setTimings(long phaseStart, long shortDuration, long longDuration, long mediumDuration) {
		this.phaseStart = phaseStart;
		this.shortDuration = shortDuration;
		this.longDuration = longDuration;
		this.mediumDuration = mediumDuration;
		// Resets the phase but keeps phaseDuration, so the old duration applies until the next
		// phase change.
		phase = 0;
		progress = 0;
	}

	/**
	 * Update logic for an object during each frame
	 * 
	 * @param gameDelta
	 *            the game delta
	 * @param now
	 *            the current time
	 */
	public void update(float gameDelta, long now) {
		advance(now);
	}

	/**
	 * Sets the phase, recomputes time interval, leaves progress at zero if not
	 * phase 2, bases on current parameters and the given time
	 * 
	 * @param newPhase
	 * @param now
	 */
	public void setPhase(int newPhase, long now) {
		// Only phases 1 to 3 get a new duration. Any other phase keeps the previous phaseDuration.
		if (newPhase == 2)
			progress = 1.0f;
		else
			progress = 0.0f;
		phaseStart = now;
		if (newPhase == 1) {
			phaseDuration = shortDuration;
		} else if (newPhase == 2) {
			phaseDuration = longDuration;
		} else if (newPhase == 3) {
			phaseDuration = mediumDuration;
		}
		phase = newPhase;
	}

	public void setPhaseTimed(int newPhase, long now, long duration) {
		phase = newPhase;
		phaseStart = now;
		phaseDuration = duration;
		progress = 0;
	}

	public void advance(long now) {
		if (phaseDuration > 0) {
			// Moves at most one phase per call, even when several durations have elapsed. A
			// negative duration never advances.
			progress = (float) (now - phaseStart) / phaseDuration;
			if (progress > 1.0)
				nextPhase();
		} else if (phaseDuration == 0 && now >= phaseStart) {
			nextPhase();
		}
	}

	protected void nextPhase() {
		// Advancing from the scheduled end, not from now, keeps later phases free of frame-time
		// drift.
		phaseStart += phaseDuration;
		progress = 0;
		switch (phase) {
		case 0:
			phase = 1;
			phaseDuration = shortDuration;
			break;
		case 1:
			phase = 2;
			phaseDuration = longDuration;
			break;
		case 2:
			phase = 3;
			phaseDuration = mediumDuration;
			break;
		case 3:
			phase = 4;
			// Phase 4 is terminal. Its zero duration makes every later advance call nextPhase()
			// without changing the phase.
			phaseDuration = 0;
			break;
		}
	}

	public void enterPhase(int newPhase, long now) {
		phase = newPhase;
		phaseStart = now;
		progress = 0;
		// Phases outside 0 to 4 keep the previous duration here. Subclass overrides set their own.
		switch (newPhase) {
		case 0:
			phaseDuration = 0;
			break;
		case 1:
			phaseDuration = shortDuration;
			break;
		case 2:
			phaseDuration = longDuration;
			break;
		case 3:
			phaseDuration = mediumDuration;
			break;
		case 4:
			phaseDuration = 0;
			break;
		}
	}

	public void enterPhaseTimed(int newPhase, long now, long duration) {
		enterPhase(newPhase, now);
		// Set after enterPhase(), so the given duration overrides anything a subclass override
		// assigned.
		phaseDuration = duration;
	}

	/**
	 * time independent check if two entities overlap
	 * 
	 * @param other
	 * @return
	 */
	public boolean overlaps(Entity other) {
		return other != null && (radius + other.radius) * (radius + other.radius) >= (posX - other.posX) * (posX - other.posX) + (posY - other.posY) * (posY - other.posY);
	}

	public boolean containsPoint(float x, float y) {
		float dx = x - posX, dy = y - posY;
		float dist = dx * dx + dy * dy;
		return radius * radius >= dist;
	}

	public float distanceTo(float x, float y) {
		float dx = x - posX;
		float dy = y - posY;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

}
