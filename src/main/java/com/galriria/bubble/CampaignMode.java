/*
 * Sets up the campaign world level by level from a 20-row table. setupLevel sets the goal, value
 * cap and special flag, while onLevelStart adds an intro hint on level 1 and then always
 * configures a smart bubble spawner and a connector spawner. Unlike the other modes, level 1 also
 * gets live spawners. The colours are the same for every level.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.Color;

public class CampaignMode extends WorldRules {
	SmartSpawner bubbleSpawner;
	BubbleSpawner2 connectorSpawner;
	/**
	 * Columns: [0] goal, [1] maxValue and, divided by 10, specialEvery, [2] connector lifetime in
	 * seconds, [3] minProjectiles, [4] special flag (1 on, 0 off), [5] the bubble spawner's
	 * maxBubbles, [6] the connector maxValue and bubble maxSize. The flag alternates from row to
	 * row, and column 6 rises 10, 20, 30, 50, 100 every four levels.
	 */
	private int[][] levelTable = {
		{ 50, 30,10, 1, 1, 4, 10 },
		{ 50, 30, 10, 1, 0, 4, 10 },
		{ 50, 20, 10, 2, 1, 5, 10 },// 3
		{ 50, 20, 10, 2, 0, 5, 10 },
		{ 50, 30, 10, 1, 1, 4, 20 },// 5
		{ 50, 30, 10, 1, 0, 4, 20 },
		{ 50, 20, 10, 2, 1, 5, 20 },// 7
		{ 50, 20, 10, 2, 0, 5, 20 },
		{ 50, 30, 10, 1, 1, 4, 30 },// 9
		{ 50, 30, 10, 1, 0, 4, 30 },
		{ 50, 20, 10, 2, 1, 5, 30 },// 11
		{ 50, 20, 10, 2, 0, 5, 30 },
		{ 50, 30, 10, 1, 1, 4, 50 },// 13
		{ 50, 30,10, 1, 0, 4, 50 },
		{ 50, 20,10,2, 1, 5, 50 },// 15
		{ 50, 20, 10, 2, 0, 5, 50 },
		{ 50, 30, 10, 1, 1, 4, 100 },// 17
		{ 50, 30, 10, 1, 0, 4, 100 },
		{ 50, 20,10,2, 1, 5, 100 },// 19
		{ 50, 20, 10, 2, 0, 5, 100 }
		};

	/**
	 * World color [(144,64,213),(238,107,156),(111,132,214)]
	 */
	private Color startColor = new Color(144f / 255f, 64f / 255f, 213f / 255f, 1f);
	private Color midColor = new Color(238f / 255f, 107f / 255f, 156f / 255f, 1f);
	private Color endColor = new Color(111f / 255f, 132f / 255f, 214f / 255f, 1f);

	public CampaignMode(World world) {
		super(world);
	}

	@Override
	protected Color getFillColor(int level) {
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
		if (level <= levelTable.length) {
			game.total = levelTable[level - 1][0];
			game.maxValue = levelTable[level - 1][1];
			game.inverseMaxValue = 1 / (float) game.maxValue;
			// Odd levels have column 4 equal to 1, so specials are on only there.
			game.specialEnabled = levelTable[level - 1][4] == 1;
		}
	}

	@Override
	public void onLevelStart(int level, long now) {
		super.onLevelStart(level, now);
		// The switch only adds the level 1 hint; setupRound runs after it for every level.
		switch (level) {
		case 1:
			buildIntro(now);
			break;
		default:
			break;
		}
		setupRound(level, now);
	}

	private void buildIntro(long now) {
		game.spawnHint(3145743, 75, 430, now);
	}

	private void setupRound(int level, long now) {
		if (bubbleSpawner == null) {
			bubbleSpawner = new SmartSpawner(game);
		}

		if (connectorSpawner == null) {
			connectorSpawner = new BubbleSpawner2(game);
		}

		// The value cap also bounds the bubble spawner's max size.
		connectorSpawner.maxValue = levelTable[level - 1][6];
		bubbleSpawner.maxSize =  connectorSpawner.maxValue;
		// The lifetime and minProjectiles written here are overwritten further down by table
		// values, which are the ones that take effect.
		connectorSpawner.lifetime = 10000;
		connectorSpawner.minProjectiles=2;
		bubbleSpawner.maxBubbles=levelTable[level - 1][5];
		connectorSpawner.maxProjectiles=1;
		connectorSpawner.lifetime = levelTable[level - 1][2] * 1000;
		// Level 3: 20 / 10 = 2.
		connectorSpawner.specialEvery = levelTable[level - 1][1] / 10;
		connectorSpawner.minProjectiles = levelTable[level - 1][3];
		// The counter restarts each round because the spawner instance is reused.
		connectorSpawner.bubblesSpawned = 0;
		game.primarySpawner = bubbleSpawner;
		game.secondarySpawner = connectorSpawner;

	}
}
