/*
 * Runs one board. update() advances the game clock, hints, bubbles, rings and flowers, reacts when
 * a flower changes phase, then ticks the spawners the rules installed. The touch methods pick up,
 * split, drag and drop bubbles, and a drop onto another live bubble joins the two. A served flower
 * adds a coin, score and a ring, and serving every flower wins the level, while a flower that ends
 * without a partner ends the game. startLevel() clears the board, resets counters and lets the
 * WorldRules set up the level, so setRules() must come first.
 */
package com.galriria.bubble;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * The board model that GameScreen plays: bubbles, flowers (connectors), rings and hints, the game
 * clock and the level's course. state 0 = playing, 1 = won, 2 = over, 3 = idle (menus).
 */
public class GameState {

	/**
	 * Only bubbles are recycled: update() and reset() free them back here, while the other pieces
	 * are plain new objects.
	 */
	private final Pool<Bubble> bubblePool = new Pool<Bubble>() {
		@Override
		protected Bubble newObject() {
			return new Bubble();
		}
	};

	// The spawners keep these arrays, so they are cleared, never replaced.
	public final Array<Bubble> bubbles = new Array<Bubble>();
	public final Array<Projectile> connectors = new Array<Projectile>();
	public final Array<Ring> rings = new Array<Ring>();
	public final Array<Hint> hints = new Array<Hint>();

	/**
	 * Board size; its centre is where the start and win hints appear.
	 */
	public int width, height;
	/**
	 * Game clock in ms, moved only by update().
	 */
	public int time;
	/**
	 * total is the number of flowers to serve and stars counts special serves; resetCounters()
	 * leaves level, best and total alone.
	 */
	public int level = 1, score, best, completed, total, state = 3, stars;
	/**
	 * progress runs from 1 down to 0 as flowers are served; sunTime is seconds into a running sun
	 * bonus, 0 when none, and the bonus lasts sunDuration seconds.
	 */
	public float progress = 1, sunTime, sunDuration = 10;
	public boolean showNumbers = true;
	public WorldRules rules;
	public String timingAction;

	// Set by the rules.
	float baseSpeed, speedFactor, inverseBaseSpeed, inverseMaxValue;
	int spawnDelay, difficulty, spawnInterval, maxValue;
	boolean specialEnabled;
	BubbleSystem primarySpawner;
	GameSystem secondarySpawner;

	/**
	 * setGame() gives the rules this model, which they configure through the package fields below.
	 */
	public void setRules(WorldRules rules) {
		this.rules = rules;
		rules.setGame(this);
	}

	public void setLevel(int level) {
		this.level = level;
		startLevel();
	}

	public void startLevel() {
		clearLevel();
		resetCounters();
		// Clearing first means the rules set up the level on an empty board with no spawners; the
		// timing label is then built from the rules' world.
		rules.setupLevel(level, time);
		timingAction = "world_" + rules.world.worldId + "_level_" + level;
		// Hint type 5 shows at the board centre whenever a level starts.
		spawnHint(5, width / 2, height / 2, time);
		rules.onLevelStart(level, time);
		// Playing starts only now, so update() begins running the spawners on its next call.
		state = 0;
	}

	public Bubble createBubble(int color, int side, int size, int x, int y) {
		// Taken from the pool and reset by init(); it stays owned by the board only while it is in
		// bubbles.
		Bubble bubble = bubblePool.obtain();
		bubble.init(color, side, size, x, y);
		bubbles.add(bubble);
		return bubble;
	}

	public Projectile createConnector(int side, int amount, int x, int y) {
		Projectile connector = new Projectile();
		connector.setup(side, amount, x, y);
		connectors.add(connector);
		return connector;
	}

	/**
	 * Shows a hint (coin, arrow, message or banner) of the given type at x, y.
	 */
	public void spawnHint(int hintType, int x, int y, long now) {
		Hint hint = new Hint();
		hint.posX = x;
		hint.posY = y;
		hint.setHint(hintType, now);
		hints.add(hint);
	}

	/**
	 * Adds one live bubble of that side and number; it grows in, then holds.
	 */
	public Bubble spawnBubble(int side, int size, int x, int y, long now) {
		Bubble bubble = createBubble(0, side, size, x, y);
		bubble.setSize(size);
		bubble.setTargetSize(size);
		bubble.setTimings(now, 1000l, 3153600000000L, 500l);
		bubble.setPhaseTimed(0, now, 0L);
		bubble.active = true;
		return bubble;
	}

	public void update(float delta) {
		// The int sum is truncated: time 5000 with delta 0.0167 gives 5016.7, stored as 5016, so
		// each frame drops its fraction of a ms.
		time += delta * 1000;
		// The sun runs only once serve() has made sunTime positive; it counts up in seconds and
		// returns to 0 after sunDuration, 10 by default.
		if (sunTime > 0) {
			sunTime += delta;
			if (sunTime >= sunDuration)
				sunTime = 0;
		}
		advance(hints, delta);
		// Backwards, so removing index i never skips the next bubble.
		for (int i = bubbles.size - 1; i >= 0; i--) {
			Bubble bubble = bubbles.get(i);
			bubble.update(delta, time);
			// An ended bubble leaves the array and returns to the pool in one step.
			if (bubble.phase == 4)
				bubblePool.free(bubbles.removeIndex(i));
		}
		advance(rings, delta);
		for (int i = connectors.size - 1; i >= 0; i--) {
			Projectile connector = connectors.get(i);
			// Comparing with the phase before the update lets each change of phase trigger a serve
			// or an end once.
			int before = connector.phase;
			connector.updateWithBubbles(delta, time, bubbles);
			// Only while playing: after a win or a loss, further flower changes neither score nor
			// end anything.
			if (state == 0 && connector.phase != before) {
				if (connector.phase == 11)
					serve(connector);
				else if (connector.phase == 3 && connector.partner == null)
					endGame();
			}
			if (connector.phase == 4)
				connectors.removeIndex(i);
		}
		// Spawners stop adding once the level is won or over, and stay off while idle.
		if (state == 0) {
			if (primarySpawner != null)
				primarySpawner.update(time);
			if (secondarySpawner != null)
				secondarySpawner.update(time);
		}
	}

	/**
	 * Moves each piece on and drops those that ended (phase 4).
	 */
	private void advance(Array<? extends Entity> pieces, float delta) {
		for (int i = pieces.size - 1; i >= 0; i--) {
			Entity piece = pieces.get(i);
			piece.update(delta, time);
			if (piece.phase == 4)
				pieces.removeIndex(i);
		}
	}

	/**
	 * A flower got its bubble: a coin, a ring where it stood, and the level is won once every
	 * flower is served.
	 */
	private void serve(Projectile connector) {
		completed++;
		// With 4 flowers, the third serve gives progress 1 - 3/4 = 0.25.
		progress = 1 - (float) completed / total;
		// Coin 1 marks a serve during the sun; coin 100 a special serve, a flower joined once
		// while specials are on.
		int coin = sunTime > 0 ? 1 : 0;
		if (connector.joins == 1 && specialEnabled) {
			coin = 100;
			stars++;
			// the sun counts up from just above 0
			sunTime = Float.MIN_VALUE;
		}
		// A special serve scores 100, a sun serve 20 and any other serve 10.
		score += coin == 100 ? 100 : coin == 1 ? 20 : 10;
		// The hint type is the coin value, so 0, 1 or 100.
		spawnHint(coin, (int) connector.posX, (int) connector.posY, time);

		// The ring copies the flower's side, amount, radius and place.
		Ring ring = new Ring();
		ring.side = connector.side;
		ring.index = connector.amount;
		ring.radius = connector.radius;
		ring.posX = connector.posX;
		ring.posY = connector.posY;
		ring.setTimings(time, 1000l, 3153600000000L, 500l);
		ring.enterPhase(1, time);
		rings.add(ring);

		// Winning shows hint 3 at the centre and sends every ring into phase 10, rising over one
		// second.
		if (completed >= total) {
			state = 1;
			progress = 0;
			spawnHint(3, width / 2, height / 2, time);
			for (Ring r : rings)
				r.enterPhaseTimed(10, time, 1000);
		}
	}

	private void endGame() {
		// On a loss every ring wilts (phase 3), and the spawners stop because update() runs them
		// only in state 0.
		state = 2;
		for (Ring ring : rings)
			ring.enterPhase(3, time);
	}

	// === Touch, pointer by pointer ===

	public void touchDown(int x, int y, int pointer) {
		// Searching from the end gives the bubble added last when several overlap, and one touch
		// holds at most one bubble.
		for (int i = bubbles.size - 1; i >= 0; i--) {
			Bubble bubble = bubbles.get(i);
			if (isLive(bubble) && bubble.containsPoint(x, y)) {
				hold(bubble, pointer);
				return;
			}
		}
		// A second pointer near a held bubble splits it: the new half appears under that pointer.
		for (int i = bubbles.size - 1; i >= 0; i--) {
			Bubble bubble = bubbles.get(i);
			if (bubble.stuck && bubble.canPop() && bubble.isHit(x, y)) {
				// A held bubble of size 7 keeps 4 and the new bubble under the second pointer gets
				// 3.
				int half = bubble.size / 2;
				bubble.setSize(bubble.size - half);
				bubble.setTargetSize(bubble.size);
				// The new half grows in at the touch point and is held by that pointer at once.
				hold(spawnBubble(bubble.side, half, x, y, time), pointer);
				return;
			}
		}
	}

	public void touchDragged(int x, int y, int pointer) {
		// Only the bubble held by this pointer follows it; the others are ignored.
		Bubble bubble = heldBy(pointer);
		if (bubble != null) {
			bubble.posX = x;
			bubble.posY = y;
		}
	}

	public void touchUp(int x, int y, int pointer) {
		Bubble bubble = heldBy(pointer);
		if (bubble == null)
			return;
		// Released first, so the dropped bubble is no longer stuck; it then joins only the first
		// live overlap found from the end.
		release(bubble);
		for (int i = bubbles.size - 1; i >= 0; i--) {
			Bubble other = bubbles.get(i);
			if (other != bubble && isLive(other) && bubble.overlapsBubble(other)) {
				join(bubble, other);
				return;
			}
		}
	}

	/**
	 * The dropped bubble moves into the other, which takes the signed sum: the sum on one side,
	 * the difference on the larger one's side, and nothing when they cancel.
	 */
	private void join(Bubble dropped, Bubble other) {
		// Directional sizes 5 and -3 give 2, so the other bubble turns to side 0 with target size
		// 2; 3 and -3 give 0, and it ends instead.
		int sum = dropped.getDirectionalSize() + other.getDirectionalSize();
		dropped.partner = other;
		// Having a partner keeps the dropped bubble from counting as live while it moves.
		dropped.startMove(time, other.posX, other.posY);
		if (sum == 0) {
			other.enterPhase(3, time);
		} else {
			other.side = sum > 0 ? 0 : 1;
			other.setTargetSize(Math.abs(sum));
			// visualState 5 keeps the other bubble from counting as live while it changes.
			other.visualState = 5;
			other.enterPhase(8, time);
		}
	}

	private boolean isLive(Bubble bubble) {
		// Live means grown and holding (phase 2), in the plain visual state, unpaired and not
		// held.
		return bubble.phase == 2 && bubble.visualState == 0 && bubble.partner == null && !bubble.stuck;
	}

	private Bubble heldBy(int pointer) {
		// Returns the first match; hold() is the only place that sets linkId, and each touch holds
		// at most one bubble.
		for (Bubble bubble : bubbles) {
			if (bubble.stuck && bubble.linkId == pointer)
				return bubble;
		}
		return null;
	}

	private void hold(Bubble bubble, int pointer) {
		bubble.stuck = true;
		bubble.linkId = pointer;
		// hits counts grabs since the last release, and release() zeroes it.
		bubble.hits++;
	}

	private void release(Bubble bubble) {
		bubble.stuck = false;
		bubble.linkId = -1;
		bubble.hits = 0;
	}

	/**
	 * Lets go of every held bubble.
	 */
	public void pause() {
		// Releasing every held bubble means no bubble stays stuck to a pointer whose touch-up
		// never arrives.
		for (Bubble bubble : bubbles) {
			if (bubble.stuck)
				release(bubble);
		}
	}

	/**
	 * Empties the board and stops the spawners.
	 */
	public void reset() {
		// freeAll() returns the bubbles to the pool but leaves them in the array, so the clear on
		// the next line is needed.
		bubblePool.freeAll(bubbles);
		bubbles.clear();
		connectors.clear();
		rings.clear();
		hints.clear();
		primarySpawner = null;
		secondarySpawner = null;
	}

	public void clearLevel() {
		reset();
	}

	public void prepare() {
		// State 3 is idle, so update() runs no spawners and flower changes have no effect.
		state = 3;
	}

	public void resetCounters() {
		// level, best, total and the clock are kept.
		score = 0;
		completed = 0;
		progress = 1;
		stars = 0;
		sunTime = 0;
	}
}
