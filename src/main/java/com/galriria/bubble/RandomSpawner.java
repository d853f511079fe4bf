package com.galriria.bubble;

import com.badlogic.gdx.Gdx;

import java.util.Random;

public class RandomSpawner extends BubbleSystem {

	public RandomSpawner(GameState gameInstance) {
		super(gameInstance);
	}

	long lastSpawn;
	Random random = new Random();
	
	long spawnInterval=1000; //  min spawn interval
	int minSize=1;
	int maxSize=10;
	int firstColor = 0, lastColor = 1;

	
	/**
	 * Spawns a bubble of each color whose count is below its limit, at most
	 * once per spawn interval.
	 * 
	 * @param now
	 */
	@Override
	public void update(long now) {
		// The outer and inner time checks both matter. A spawn sets lastSpawn, so the second color
		// waits for the next interval.
		if(now - lastSpawn > spawnInterval){
			for (int color = firstColor; color <= lastColor; color++) {
				if(now - lastSpawn > spawnInterval){
					int bubbleCount = countBubbles(color);
					if(bubbleCount < getMaxChain(color)){
						lastSpawn = now;
						// The range is 1 to 10 minus the count. For example, a count of 3 gives
						// sizes 1 to 7. A count of 10 or more makes nextInt() throw.
						int size = minSize + random.nextInt(maxSize - minSize + 1 - bubbleCount);
						if (BubbleGame.debug) Gdx.app.log("gerenrbubble", "color="+color + " suma0,1=" + countBubbles(0) + "," + countBubbles(1)+ " dogenerowal=" + size);
						Bubble bubble = game.createBubble(0, color, size, random.nextInt(game.width), random.nextInt(game.height));
						bubble.setSize(size);
						bubble.setTargetSize(size);
						
						bubble.setTimings(now, 1000l, 3153600000000L, 500l);
						bubble.visualState = 0;

						// A zero duration moves the bubble into phase 1 on its first update.
						bubble.setPhaseTimed(0, now, 0L);
						
						bubble.stuck=false;
						bubble.hits = 0;
						bubble.active=true;
						
						// random position and detect overlapping
						randomizePosition(bubble);
							
						// still colliding after repositioning
						if(bubble.collidesWithAny(bubbles)){
							// Parked in phase 9 for 10 s, invisible to collision checks, then
							// restarted at phase 0.
							bubble.setPhaseTimed(9, now, 10000L);
							Sfx.instance.playSound(Sfx.collisionSound);
						}	
					}
				}
			}
		}
	}
	
	/**
	 * Repositions the bubble randomly to the rectangle (boundaries given by
	 * bubble.targetRadius) while it collides, for at most 15 tries.
	 */
	public void randomizePosition(Bubble bubble) {
		int tries = 15;
		while(tries>0 && bubble.collidesWithAny(bubbles)){
			// Keeps the whole target circle inside the field. The field must be wider and taller
			// than twice targetRadius.
			bubble.posX = bubble.targetRadius + random.nextFloat() * (game.width - bubble.targetRadius * 2);
			bubble.posY = bubble.targetRadius + random.nextFloat() * (game.height - bubble.targetRadius * 2);
			tries--;
		}
	}

}
