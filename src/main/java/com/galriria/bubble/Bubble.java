package com.galriria.bubble;

import com.badlogic.gdx.utils.Array;

/**
 * Pooled bubble: init() resets the fields for reuse. Phases 6 to 9 are handled here and fall back
 * into the base cycle.
 */
public class Bubble extends Entity {

	int size, targetSize;
	public int hits;
	public int visualState;
	float targetRadius, growRate;
	boolean stuck;
	int linkId;
	Bubble partner = null;
	float pendingDx, pendingDy;
	public boolean active = true;

	float hitRadius;
	
	float pushAccum = 0;   // cleared while settled
	boolean settled = true;

	// Bubble attributes
	int side = 0;
	int color = 0;

	public Bubble() {
		radius = 0;
		posX = posY = 0;
		visualState = 0;
	}

	/**
	 * Sets up a bubble pool entity.
	 * 
	 * @param size
	 *            initial radius
	 * @param x
	 *            center X
	 * @param y
	 *            center Y
	 */
	public void init(int color, int side, float size, int x, int y) {
		this.color = color;
		this.side = side;
		targetRadius = size;
		radius = size;
		posX = x;
		posY = y;
		velocityX = 0;
		velocityY = 0;
		stuck = false;
		visualState = 0;
		hits = 0;
		partner = null;
		linkId = -1;
		pendingDx = 0;
		pendingDy = 0;
		growRate = 0;
	}

	/**
	 * Sets the size and derives the radius and the hit radius from it.
	 * 
	 * @param size
	 */
	public void setSize(int size) {
		this.size = size;
		radius = radiusOf(size);
		hitRadius = hitRadiusOf(size);
	}

	/**
	 * sets targetRadius = radiusOf(targetSize)
	 * 
	 * @param targetSize
	 */
	public void setTargetSize(int targetSize) {
		this.targetSize = targetSize;
		targetRadius = radiusOf(targetSize);
	}

	// === Size <-> Radius conversions ===

	public static float radiusOf(int size) {
		// Sizes above 10 give the same radius as 10. For example, size 0 gives 63, size 1 about
		// 68.6 and size 10 about 80.8.
		return (float) (63 + 10.0f * Math.sqrt(Math.min(10, size) / Math.PI));
	}

	public static float hitRadiusOf(int size) {
		// The integer division halves odd sizes downward. For example, size 3 uses radiusOf(1),
		// giving about 206, and size 1 uses radiusOf(0), giving 189.
		return 3 * radiusOf(size / 2);
	}

	// === Physics ===

	@Override
	public void update(float gameDelta, long time) {
		super.update(gameDelta, time);

		// Phase 4 always forces visual state 3, whatever was set earlier.
		if (phase == 4)
			visualState = 3;

		if (!stuck) {
			// A bubble moving (phase 6) or linked to a partner does not drift. Its move is applied
			// as one jump when phase 6 ends.
			if (phase == 6 || partner != null) {
				velocityX = velocityY = 0;
			}

			posX += velocityX * gameDelta;
			posY += velocityY * gameDelta;

			velocityX *= friction;
			velocityY *= friction;

		}

		// The accumulator survives only an update that follows a frame where something cleared
		// settled.
		if (settled)
			pushAccum = 0;
		settled = true;
	}

	/**
	 * Returns true if bubbles would overlap at current size
	 */
	public boolean overlapsBubble(Bubble other) {
		return other != null && (radius + other.radius) * (radius + other.radius) >= (posX - other.posX) * (posX - other.posX) + (posY - other.posY) * (posY - other.posY);
	}

	/**
	 * Returns true if bubbles touch when both at target size (will merge)
	 */
	public boolean isTouching(Bubble other) {
		return other != null && (targetRadius + other.targetRadius) * (targetRadius + other.targetRadius) >= (posX - other.posX) * (posX - other.posX) + (posY - other.posY) * (posY - other.posY);
	}

	// === Phase management ===

	@Override
	protected void nextPhase() {
		super.nextPhase();
		// Super has already moved phaseStart forward. Phases 6 to 9 are left unchanged by super
		// and are remapped here.
		switch (phase) {
		case 6:
			phase = 4;
			phaseDuration = mediumDuration;

			// The pending offset is applied once and then zeroed, so a later pass through here
			// cannot move the bubble again.
			posX += pendingDx;
			posY += pendingDy;
			pendingDx = 0;
			pendingDy = 0;
			break;
		case 7:
			phase = 2;
			phaseDuration = longDuration;
			radius += growRate;
			size = targetSize;
			// Snaps size to the target and derives radius and hitRadius again from it.
			setSize(size);
			break;
		case 8:
			phase = 7;
			phaseDuration = 300l;
			visualState = 0;
			growRate = targetRadius - radius;
			break;
		case 9:
			// A zero duration makes the next advance() move on to phase 1 at once.
			phase = 0;
			phaseDuration = 0;
			break;
		}
	}

	@Override
	public void enterPhase(int newPhase, long gameTime) {
		super.enterPhase(newPhase, gameTime);
		switch (newPhase) {
		case 6:
			phaseDuration = 300;
			break;
		case 7:
			phaseDuration = 300;
			// The growth amount is fixed when the phase starts, as target radius minus the current
			// radius.
			growRate = targetRadius - radius;
			break;
		case 8:
			phaseDuration = 300;
			break;
		default:
			break;
		}
	}

	// === Movement ===

	/**
	 * Starts a phase 6 move to target position
	 */
	public void startMove(long gameTime, float targetX, float targetY) {
		// Only the offset is stored. The position changes when phase 6 ends, 300 ms after entry.
		pendingDx = targetX - posX;
		pendingDy = targetY - posY;
		enterPhase(6, gameTime);
	}

	// === Hit detection ===

	/**
	 * Returns true if point is within hit radius (different from visual radius)
	 */
	public boolean isHit(float x, float y) {
		// hitRadius is set only by setSize(), so it must be called after init() before hit tests.
		return hitRadius * hitRadius >= (x - posX) * (x - posX) + (y - posY) * (y - posY);
	}

	/**
	 * Returns true if this bubble would collide with any other (at current
	 * size)
	 */
	public boolean collidesWithAny(Array<Bubble> bubbleList) {
		boolean collides = false;
		int i = bubbleList.size - 1;
		while (!collides && i >= 0) {
			Bubble other = bubbleList.get(i);
			// Bubbles in phase 9 are ignored, so a bubble parked after a failed placement does not
			// block others.
			collides = (other != this && (other.phase != 9 && overlapsBubble(other)));
			i--;
		}
		return collides;
	}

	/**
	 * Returns true if this bubble is active and its size is above 1.
	 */
	public boolean canPop() {
		if (!active || size <= 1) return false;
		return true;
	}

	/**
	 * Returns directional size for hint system: positive if side==0,
	 * negative otherwise, zero for visual states 3 and 5 and phases 4 and 6.
	 */
	public int getDirectionalSize() {
		// A moving bubble or one in phase 4 counts as zero. It still occupies a slot in the
		// spawner's combinations.
		if (visualState == 5
				|| visualState == 3
				|| phase == 4
				|| phase == 6) {
			return 0;
		}
		if (phase == 2) {
			return (side == 0 ? size : -size);
		}
		// Outside phase 2, use targetSize
		return (side == 0 ? targetSize : -targetSize);
	}
}
