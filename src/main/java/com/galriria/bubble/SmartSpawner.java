package com.galriria.bubble;

import java.util.Random;

public class SmartSpawner extends BubbleSystem {

	public SmartSpawner(GameState gameInstance) {
		super(gameInstance);
	}

	long lastSpawn;
	Random random = new Random();
	
	long spawnInterval=1000; //  min spawn interval
	int minSize=1;
	int maxSize=20;
	int maxBubbles=4; //max no of bubbles at the moment
	
	int minColor = 0, maxColor=1;
	
	
	/**
	 * Spawns at most one bubble per spawn interval. With projectiles and at
	 * least two bubbles, it looks for bubble sums that cancel a projectile's
	 * signed value and spawns a bubble covering the closest remaining offset.
	 * 
	 * @param now
	 */
	@Override
	public void update(long now) {
		if(now - lastSpawn > spawnInterval){
			if(game.connectors.size>0){ //there are projectiles
				if(game.bubbles.size<2){ //there are none or one bubble -- choose randomly
					trySpawn(now);
				}
				else{
					// Room left per color below maxSize. It bounds the accepted offsets to
					// [-sumaRight, sumaLeft].
					int sumaLeft = maxSize - countBubbles(0);
					int sumaRight = maxSize - countBubbles(1);
					// look for a projectile whose value the bubbles can cancel exactly
					int pindex = 0; int minNull = Integer.MAX_VALUE;
					boolean ok = false;
					while(!ok && pindex<game.connectors.size){
						int res = findSpawnOffset(  game.connectors.get(pindex).signedValue(),  sumaRight, sumaLeft  );
						ok = (res==0);
						// minNull keeps the latest in-range offset over all projectiles, not the
						// smallest.
						if(res != Integer.MAX_VALUE) minNull = res;
						pindex++;
					}
					
					if(ok){
						if(game.bubbles.size<maxBubbles){
							trySpawn(now);
						}
					}
					else{
						if(minNull!=Integer.MAX_VALUE){
							// Near the bubble cap, the spawner covers the whole offset with one
							// bubble. spawnBubble() itself never checks the cap.
							if(game.bubbles.size >= maxBubbles-1){
								int possibleColor = 0;
								// A positive offset spawns color 0. A negative one spawns color 1.
								// minNull is never 0 here because an exact match sets ok.
								if(minNull <= 0) possibleColor = 1;
								spawnBubble(now,possibleColor, Math.abs(minNull));
								
							}
							else{
								int possibleColor = 0;
								if(minNull <= 0) possibleColor = 1;
								// Safe for nextInt() because minNull is nonzero in this branch.
								// The remaining gap is left for later spawns.
								int size = random.nextInt(Math.abs(minNull)) + 1; // random size in 1..|minNull|
								spawnBubble(now, possibleColor, size); 
								
							}
						
						}
					}
					
				}
			}
			else{ //random
				if(game.bubbles.size<maxBubbles){
					trySpawn(now);
				}
			}
			

		}
	}
	
	private void trySpawn(long now){
		int color = minColor + random.nextInt(maxColor-minColor+1);
		int bubbleCount = countBubbles(color);
		if(bubbleCount < maxSize){
			// With count below 20, the bound is at least 1. For example, a count of 5 gives sizes
			// 1 to 15.
			int size = minSize + random.nextInt(maxSize - minSize + 1 - bubbleCount);
			spawnBubble(now, color, size);
		}
	}
	
	private Bubble spawnBubble(long now, int color, int size){
		
		Bubble bubble = game.createBubble(0, color, size, random.nextInt(game.width), random.nextInt(game.height));
		bubble.setSize(size);
		bubble.setTargetSize(size);
		
		bubble.setTimings(now, 1000l, 3153600000000L, 500l);
		bubble.visualState = 0;

		bubble.setPhaseTimed(0, now, 0L);
		
		bubble.stuck=false;
		bubble.hits = 0;
		// Unlike RandomSpawner, spawned bubbles start inactive, so canPop() is false until
		// something activates them.
		bubble.active=false;
		
		// random position and detect overlapping
		randomizePosition(bubble);
			
		// still colliding after repositioning
		if(bubble.collidesWithAny(bubbles)){
			bubble.setPhaseTimed(9, now, 10000L);
			Sfx.instance.playSound(Sfx.collisionSound);
		}	
		
		// Set only here, so every path that spawns also starts a new interval.
		lastSpawn = now;
		
		return bubble;
	}
	
	/**
	 * Repositions the bubble randomly to the rectangle (boundaries given by
	 * bubble.targetRadius) while it collides, for at most 15 tries.
	 */
	public void randomizePosition(Bubble bubble) {
		int tries = 15;
		while(tries>0 && bubble.collidesWithAny(bubbles)){
			bubble.posX = bubble.targetRadius + random.nextFloat() * (game.width - bubble.targetRadius * 2);
			bubble.posY = bubble.targetRadius + random.nextFloat() * (game.height - bubble.targetRadius * 2);
			tries--;
		}
	}

	/**
	 * For each subset size from 1 to the number of bubbles, looks for a
	 * difference between deltaVal and a subset sum within
	 * [-precedingRoom, followingRoom].
	 * 
	 * @param deltaVal
	 * @param precedingRoom
	 * @param followingRoom
	 * @return 0 if a subset cancels deltaVal exactly, otherwise the last
	 *         difference found in range, or Integer.MAX_VALUE if none was
	 */
	private int findSpawnOffset(int deltaVal, int precedingRoom, int followingRoom) {
		boolean reached = false;
		int offset;
		int chainSize = 1, closestDiff = Integer.MAX_VALUE;
		// Subset sizes go from 1 upward and stop at the first exact cancel. A size with no
		// in-range result keeps the previous offset.
		while (!reached && chainSize <= game.bubbles.size) {
			offset = findClosestSum(deltaVal, chainSize, -precedingRoom, followingRoom);
			reached = (offset == 0);
			if(offset == Integer.MAX_VALUE) offset = closestDiff;
			closestDiff = offset;
			chainSize++;
		}
		return closestDiff;
	}
	
	/**
	 * Checks all combinations of the given length of bubble directional sizes
	 * and computes d minus each combination's sum.
	 * 
	 * @param d signed value of the projectile
	 * @param chainLength the combination length
	 * @param precedingRoom lower bound of accepted differences
	 * @param followingRoom upper bound of accepted differences
	 * @return 0 if a combination matches d exactly, otherwise the last
	 *         difference within [precedingRoom, followingRoom], or
	 *         Integer.MAX_VALUE if none was
	 */
	private int findClosestSum(int d, int chainLength, int precedingRoom, int followingRoom) {
		
		int diff = Integer.MAX_VALUE;
		
		if(chainLength > 0 && chainLength <= game.bubbles.size){
			// Bubbles are read once into an array so every combination uses the same snapshot of
			// directional sizes.
			int sums[] = new int[game.bubbles.size];
			

			for (int i = 0; i < game.bubbles.size; i++) {
				sums[i] = game.bubbles.get(i).getDirectionalSize();
			}

			int[] indexes = new int[chainLength];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = i;
			}
			
			boolean zeroDelta = false, ok = true, finished=false;
			int i;
			
			while(!zeroDelta && !finished){
				int ss = 0; //the sum
				for (i = 0; i < indexes.length; i++) {
					ss += sums[indexes[i]];
				}
				
				// For example, d = 5 with bubbles sized 2 and 1 gives 2. That is inside [-room,
				// room] if the room is at least 2.
				int differenceRank = d - ss; //positive if below, negative if over
				//check if is between borders
				if(differenceRank >= precedingRoom && differenceRank <= followingRoom){
					diff = differenceRank;
					if(diff==0){
						zeroDelta = true;
					}
				}
				
	 
	            //advance to the next combination
	            ok = false;
	            // Lexicographic combinations: for 4 bubbles taken 2 at a time, the order is {0,1},
	            // {0,2}, {0,3}, {1,2}, {1,3}, {2,3}. The work grows with the binomial count.
	            for(i=indexes.length-1; !zeroDelta && !ok && i>=0; i--){
	                // Finds the rightmost index that can still grow, increments it and resets the
	                // indexes after it to consecutive values.
	                if(indexes[i] < sums.length-indexes.length+i){
	                    indexes[i]++;
	                    int ijk = indexes[i]+1;
	                    for(int j=i+1; j<indexes.length; j++){
	                        indexes[j]=ijk;
	                        ijk++;
	                    }
	                    ok = true;
	                }
	                
	            }
	            
	            finished = !ok; //this will be true if exhausted all lists
				
			}

		}
		
		return diff;
	}

	
}
