/*
 * Spawns connector projectiles from random pairs of bubbles on a timer. While fewer than
 * minProjectiles connectors exist and spawnInterval has passed, update turns two distinct bubbles'
 * directional sizes into a value and a side. spawnConnector then sizes, places and times the
 * connector and stamps lastSpawn. randomizePosition reads the bubbleSize that spawnConnector last
 * stored.
 */
package com.galriria.bubble;

import java.util.Random;

public class BubbleSpawner2 extends GameSystem {
    
    Random random = new Random();
    
    /**
     * Time of the last actual spawn; it starts at 0, so the first spawn waits until a timestamp
     * passes spawnInterval.
     */
    long lastSpawn;
    
    long spawnInterval = 1000;
    
    /**
     * Diameter of the latest connector, written by spawnConnector and read by randomizePosition.
     */
    int bubbleSize;
    
    int spawnStep = 1;
    int maxValue = 20;
    int spawnCounter = 0;
    
    int maxProjectiles = 1;
    
    int minProjectiles = 2;
    
    int bubblesSpawned = 0;
    
    int specialEvery = 2;
    
    int lifetime = 10000;

    public BubbleSpawner2(GameState game) {
        super(game);
    }

    @Override
    public void update(long timestamp) {
        if(game.connectors.size < minProjectiles) {
            if(lastSpawn + spawnInterval < timestamp) {
                if(game.bubbles.size>=2) {
                    // The second index adds an offset of 1 to size-1 and wraps, so it never equals
                    // i: size 5, i 4, offset 0 gives (4+1+0)%5 = 0.
                    int i = random.nextInt(game.bubbles.size);
                    Bubble b0 = game.bubbles.get(i);
                    // pick a second, different bubble
                    i = (i+1 + random.nextInt(game.bubbles.size-1)) % game.bubbles.size;
                    Bubble b1 = game.bubbles.get(i);
                    
                    int dir0 = b0.getDirectionalSize();
                    int dir1 = b1.getDirectionalSize();
                    
                    int sum = dir0 + dir1;

                    // Pairs containing a 0 never spawn. A pair summing to 0 spawns only at
                    // ±maxValue, with b0's sign picking the side. Otherwise value is |sum| and the
                    // side is 0 for a positive sum, 1 for a negative one. Example: 7 and -3 give
                    // value 4, side 0.
                    if(dir0!=0 && dir1!=0) {
                        if(sum == 0) {
                            if (Math.abs(dir0) == maxValue) {
                                spawnConnector(timestamp, Math.abs(dir0), dir0>0?0:1);
                            }
                        } else {
                            spawnConnector(timestamp, Math.abs(sum), sum<=0?1:0);
                        }
                    }
                }
            }
        }   
    }
    
    public void randomizePosition(Projectile connector) {
        int limit = 15;
        // Up to 15 re-rolls inside the same band spawnConnector uses; if every try still overlaps,
        // the last position stays. game.width must exceed bubbleSize/2 and game.height must be at
        // least 4, or nextInt rejects its bound.
        while(limit>0 && connector.overlapsAny(game.connectors)) {
            connector.posX = bubbleSize/4 + random.nextInt(game.width-bubbleSize/2);
            connector.posY = bubbleSize/4 + random.nextInt(game.height/4) + game.height/4 - bubbleSize/2;
            limit--;
        }
    }
    
    private void spawnConnector(long timestamp, int value, int side) {
        bubbleSize = (int)Bubble.radiusOf(value)*2;
        
        Projectile connector = game.createConnector(side, value, bubbleSize/4 + random.nextInt(game.width-bubbleSize/2), bubbleSize/4 + random.nextInt(game.height/4) + game.height/4 - bubbleSize/2);
        bubblesSpawned++;

        connector.setTimings(timestamp, 1000, lifetime, 500);
        connector.enterPhase(0, timestamp);
        
        // With specialEvery 2, the 2nd, 4th, 6th connectors get joins 1 and the others 0.
        connector.joins = bubblesSpawned % specialEvery == 0 ? 1 : 0;
        
        randomizePosition(connector);
        
        // Only a real spawn resets the timer, so after a skipped pair the next update tries a new
        // pair at once.
        lastSpawn = timestamp;
    }
}
