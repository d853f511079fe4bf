/*
 * Sets up the standard world level by level from a 20-row table of goal, value cap and connector
 * lifetime. Levels 1 to 3 are fixed scripted stages, each with one goal, set hints and bubbles,
 * and a single hand-placed connector. From level 4 on, a random bubble spawner and a connector
 * spawner are reused and retuned each round. The colours are the same for every level.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.Color;

public class StandardMode extends WorldRules {

	RandomSpawner bubbleSpawner;
	BubbleSpawner connectorSpawner;
	/**
	 * Rows are indexed by level - 1: [0] goal, [1] maxValue, also giving alternation after
	 * division by 10, [2] connector lifetime in seconds. The rows for the scripted levels 1 to 3
	 * already hold a goal of 1.
	 */
	private int[][] levelTable = { { 1, 10000, 10000 }, { 1, 10000, 10000 }, { 1, 10000, 10000 },
		{ 15, 300, 25 }, { 15, 300, 25 }, { 15, 275, 25 }, { 20, 250, 25 }, { 20, 225, 25 },
		{ 20, 200, 12 }, { 20, 150, 12 }, { 20, 100, 12 }, { 20, 50, 12 }, { 25, 20, 10 },
		{ 30, 20, 8 }, { 35, 20, 7 }, { 40, 20, 6 }, { 45, 20, 10 }, { 50, 20, 8 }, { 55, 20, 7 },
		{ 60, 20, 6 } };

	/**
	 * World color [(40,133,255),(116,255,0),(151,126,255)]
	 */
	private Color startColor = new Color(40f / 255f, 133f / 255f, 255f / 255f, 1f);
	private Color midColor = new Color(116f / 255f, 255f / 255f, 0f / 255f, 1f);
	private Color endColor = new Color(151f / 255f, 126f / 255f, 255f / 255f, 1f);

	public StandardMode(World world) {
		super(world);
	}

	@Override
	protected Color getFillColor(int level) {
		// The level argument is ignored, so all levels share these colours.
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
		// Levels past 20 skip the table and keep what the base setup set.
		if (level <= levelTable.length) {
			game.total = levelTable[level - 1][0];
			game.maxValue = levelTable[level - 1][1];
			game.inverseMaxValue = 1 / (float) game.maxValue;
			// Specials are on for levels 1 to 16 only.
			game.specialEnabled = level <= 16;
		}
	}

	@Override
	public void onLevelStart(int level, long now) {
		super.onLevelStart(level, now);
		// Levels 1 to 3 start on a scripted stage with spawning off. Later levels get spawners.
		switch (level) {
		case 1:
			buildStageOne(now);
			break;
		case 2:
			buildStageTwo(now);
			break;
		case 3:
			buildStageThree(now);
			break;
		default:
			setupRound(level, now);
			break;
		}
	}

	private void buildStageOne(long now) {
		// The goal is set again here to 1 for the scripted stage, matching the table row.
		game.total = 1;
		// disable spawning bubbles
		game.primarySpawner = null;
		game.secondarySpawner = null;
		// live bubbles
		game.spawnHint(1048582, 240, 300, now);
		game.spawnHint(3145738, 270, 350, now);

		game.spawnBubble(0, 1, 240, 430, now);
		Projectile top = game.createConnector(0, 1, 240, 200);
		// The connector is placed by hand and started in phase 0 now, with no spawner active.
		top.setTimings(now, 1000, 3153600000000L, 500);
		top.enterPhase(0, now);
	}

	private void buildStageTwo(long now) {
		// Each scripted stage clears both spawners, so only the objects placed here exist.
		game.total = 1;
		// disable spawning bubbles
		game.primarySpawner = null;
		game.secondarySpawner = null;
		// live bubbles
		game.spawnHint(1048584, 190, 400, now);
		game.spawnHint(1048583, 290, 400, now);
		game.spawnHint(3145739, 170, 370, now);
		game.spawnBubble(0, 1, 80, 415, now);
		game.spawnBubble(0, 1, 400, 415, now);
		Projectile top = game.createConnector(0, 2, 240, 200);
		top.setTimings(now, 1000, 3153600000000L, 500);
		top.enterPhase(0, now);
	}

	private void buildStageThree(long now) {
		game.total = 1;
		// disable spawning bubbles
		game.primarySpawner = null;
		game.secondarySpawner = null;
		// live bubbles
		game.spawnHint(1048584, 330, 400, now);
		game.spawnHint(1048583, 150, 400, now);
		game.spawnHint(3145740, 170, 325, now);
		game.spawnBubble(0, 2, 240, 415, now);
		Projectile top = game.createConnector(0, 1, 240, 200);
		top.setTimings(now, 1000, 3153600000000L, 500);
		top.enterPhase(0, now);
	}

	private void setupRound(int level, long now) {
		if (bubbleSpawner == null) {
			// Created on first use and reused afterwards; the fields set below are reset every
			// round so earlier values do not carry over.
			bubbleSpawner = new RandomSpawner(game);
		}

		if (connectorSpawner == null) {
			connectorSpawner = new BubbleSpawner(game);
		}

		// Level 4, the first spawned level, also gets two hints placed on top of the spawners.
		if (level == 4) {
			game.spawnHint(1048582, 30, 60, now);
			game.spawnHint(3145742, 60, 110, now);
		}

		// Level 4 keeps sizes at 5; later levels allow 10.
		bubbleSpawner.maxSize = level == 4 ? 5 : 10;
		// This mode starts the connector spawner at lane 0, where the bonus mode uses 1.
		connectorSpawner.lastLane = 0;
		connectorSpawner.maxSize = level == 4 ? 5 : 10;
		// Level 7: 25 * 1000 = 25000 ms.
		connectorSpawner.lifetime = levelTable[level - 1][2] * 1000;
		// Integer division: 300 gives 30, 225 gives 22, and 20 gives 2 from level 13 on.
		connectorSpawner.alternation = levelTable[level - 1][1] / 10;
		connectorSpawner.spawnCount = 0;
		game.primarySpawner = bubbleSpawner;
		game.secondarySpawner = connectorSpawner;
	}
}
