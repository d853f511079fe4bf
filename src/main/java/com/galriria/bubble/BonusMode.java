/*
 * Sets up the bonus world level by level. setupLevel applies the base setup and then overrides the
 * goal count, value cap and special flag from a 20-row table. onLevelStart either scripts a fixed
 * first stage with spawning turned off or installs a random bubble spawner and a connector spawner
 * tuned from the same table. Both methods index the table by level - 1, so levels count from 1.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.Color;

public class BonusMode extends WorldRules {
	RandomSpawner bubbleSpawner;
	BubbleSpawner connectorSpawner;
	/**
	 * Row level - 1 holds three values: [0] the game.total goal, [1] game.maxValue (also used for
	 * connector alternation), [2] the connector lifetime in seconds. Level 4 {15, 300, 25} gives a
	 * goal of 15, a cap of 300 and a lifetime of 25000 ms.
	 */
	private int[][] levelTable = { { 10, 10000, 10000 }, { 10, 10000, 10000 },
		{ 10, 10000, 10000 }, { 15, 300, 25 }, { 15, 300, 25 }, { 15, 275, 25 },
		{ 20, 250, 18 }, { 20, 225, 18 }, { 20, 200, 12 }, { 20, 150, 12 }, { 20, 100, 12 },
		{ 20, 50, 12 }, { 25, 20, 10 }, { 30, 20, 8 }, { 35, 20, 7 }, { 40, 20, 6 },
		{ 45, 20, 10 }, { 50, 20, 8 }, { 55, 20, 7 }, { 60, 20, 6 } };

	/**
	 * World color [(177,241,0),(0,204,0),(255,221,0)]
	 */
	private Color startColor = new Color(177f / 255f, 241f / 255f, 0f / 255f, 1f);
	private Color midColor = new Color(0f / 255f, 204f / 255f, 0f / 255f, 1f);
	private Color endColor = new Color(255f / 255f, 221f / 255f, 0f / 255f, 1f);

	public BonusMode(World world) {
		super(world);
	}

	@Override
	protected Color getFillColor(int level) {
		// The level argument is ignored, so every level in this mode uses the same three colours.
		return startColor;
	}

	@Override
	protected Color getLightColor(int level) {
		return midColor;
	}

	@Override
	protected Color getDarkColor(int level) {
		return endColor;
	}

	@Override
	public void setupLevel(int level, long now) {
		super.setupLevel(level, now);
		// Only the upper bound is checked, so levels above 20 keep whatever the base setup left.
		if (level <= levelTable.length) {
			game.total = levelTable[level - 1][0];
			game.maxValue = levelTable[level - 1][1];
			// The reciprocal is cached for multiplication; level 4 gives 1 / 300f.
			game.inverseMaxValue = 1 / (float) game.maxValue;
			// Specials are on for levels 1 to 16 and off from 17.
			game.specialEnabled = level <= 16;
		}
	}

	@Override
	public void onLevelStart(int level, long now) {
		super.onLevelStart(level, now);
		switch (level) {
		case 1:
			buildStage(now);
			break;
		default:
			setupRound(level, now);
			break;
		}
	}

	private void buildStage(long now) {
		// This replaces the table goal of 10 with a single goal for the scripted stage.
		game.total = 1;
		// disable spawning bubbles
		game.primarySpawner = null;
		game.secondarySpawner = null;
		// live bubbles
		game.spawnHint(1048584, 190, 400, now);
		game.spawnHint(1048583, 290, 400, now);
		game.spawnHint(3145741, 85, 330, now);
		game.spawnBubble(0, 2, 90, 415, now);
		game.spawnBubble(1, 1, 390, 415, now);
		Projectile top = game.createConnector(0, 1, 240, 200);
		// The connector is placed by hand instead of by a spawner, then started in phase 0 at the
		// current time.
		top.setTimings(now, 1000, 3153600000000L, 500);
		top.enterPhase(0, now);
	}

	private void setupRound(int level, long now) {
		// Both spawners are created once and reused on later levels, so every field they depend on
		// is reset below each round.
		if (bubbleSpawner == null) {
			bubbleSpawner = new RandomSpawner(game);
		}

		if (connectorSpawner == null) {
			connectorSpawner = new BubbleSpawner(game);
		}
		bubbleSpawner.maxSize = level == 2 ? 5 : 10;
		connectorSpawner.lastLane = 1;
		connectorSpawner.maxSize = level == 2 ? 5 : 10;
		// Level 5 gives 25 * 1000 = 25000.
		connectorSpawner.lifetime = levelTable[level - 1][2] * 1000;
		// Integer division applies before doubling: 300 gives 60, and 275 gives 27 * 2 = 54.
		connectorSpawner.alternation = levelTable[level - 1][1] / 10 * 2;
		connectorSpawner.spawnCount = 0;
		game.primarySpawner = bubbleSpawner;
		game.secondarySpawner = connectorSpawner;
	}
}
