package com.galriria.bubble;

import com.badlogic.gdx.Gdx;

import java.util.Random;

/*
 * Spawner class to support size and lane range
 */
public class BubbleSpawner extends GameSystem {
	Random random = new Random();

	// Lane settings
	int firstLane;
	int lastLane;
	
	int maxPerLane = 1;
	
	// Size range settings
	int minSize;
	int maxSize;

	int margin;

	public BubbleSpawner(GameState game) {
		super(game);
		
		interval = 1000;
		minSize = 1;
		maxSize = 10;
		firstLane = 0;
		lastLane = 1;
		maxPerLane = 1;
		
		lifetime = 10;
	}

	long lastSpawnTime;
	long interval;
	int spawnCount = 0;
	
	// Spawn split parameter: every alternation-th spawned connector gets a join
	int alternation = 2;

	int lifetime;
	
	@Override
	public void update(long time) {
		// Lanes are inclusive, from firstLane to lastLane. A lane gets a new connector whenever it
		// holds fewer than maxPerLane.
		for(int i = firstLane; i <= lastLane; i++) {
			if(countConnectors(i) < maxPerLane) {
				spawnCount++;
				lastSpawnTime = time;
				// Create a connector
				// Calculate a size
				int size = minSize + random.nextInt((maxSize - minSize)+1);
				margin = (int) Bubble.radiusOf(size) * 2;
				if(BubbleGame.debug)	Gdx.app.log("update", "screenWidth=" + game.width + " margin=" + margin);

				// x falls in [margin/4, screenWidth - margin/4). y falls in [H/4 - margin/4, H/2 -
				// margin/4), where H is screenHeight. nextInt throws if screenWidth <= margin/2.
				Projectile connector = game.createConnector(i, size, margin / 4 + random.nextInt (game.width - margin / 2), 
						margin / 4 + random.nextInt(game.height / 4) + game.height / 4 - margin / 2);
				connector.setTimings(time, 1000, lifetime, 500);
				connector.enterPhase(0, time);
				// Specify alternate joins
				connector.joins = (spawnCount % alternation == 0) ? 1 : 0;

				// Find a space for it so it doesn't intersect with other connectors
				placeConnector(connector);
			}
		}
	}

	public void placeConnector(Projectile connector) {
				// Let's try a few times, so this can't go on forever
				for(int i = 15; i > 0; i--) {
					if(!connector.overlapsAny(game.connectors))
						break;
		
					connector.posX = margin / 4 + random.nextInt (game.width - margin / 2);
					connector.posY = margin / 4 + random.nextInt(game.height / 4) + game.height / 4 - margin / 2;
				}
	}

	public int countConnectors(int lane) {
		int n = 0;
		for(int i = game.connectors.size - 1; i >= 0; i--) {
			n += (game.connectors.get(i).side == lane) ? 1 : 0;
		}
		return n;
	}

}
