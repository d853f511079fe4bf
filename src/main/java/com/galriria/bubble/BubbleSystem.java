/*
 * Base for systems that read the shared bubble list and connectors: countBubbles totals the live
 * size on one side, and getMaxChain returns the largest amount among that side's phase 1 or 2
 * connectors, or 0 if there are none.
 */
package com.galriria.bubble;

import com.badlogic.gdx.utils.Array;

public abstract class BubbleSystem {
    
    GameState game;
    
    protected Array<Bubble> bubbles;
    
    public BubbleSystem(GameState game) {
        this.game = game;
        // Keeps the array reference taken at construction, so a later reassignment of game.bubbles
        // is not seen here.
        this.bubbles = game.bubbles;
    }

    public void update(long timestamp) {
        
    }

    public int countBubbles(int side) {
        int count = 0;
        for(int i=0; i<bubbles.size; i++) {
            Bubble b = bubbles.get(i);
            if(b.side == side && b.visualState!=5 && b.visualState!=3 && b.phase!=4) {
                // A bubble in phase 2 counts its current size; every other counted bubble counts
                // its target size.
                if (b.phase == 2) {
                    count+=b.size;
                } else {
                    count+=b.targetSize;
                }
            }
        }
        return count;
    }

    protected int getMaxChain(int side) {
        int maxChain = 0;
        
        for(int ci=0; ci<game.connectors.size; ci++) {
            Projectile connector = game.connectors.get(ci);
            if(connector.phase == 2 || connector.phase == 1) {
                if (connector.side == side) {
                    maxChain = Math.max(connector.amount, maxChain);
                }
            }
        }
        
        return maxChain;
    }
    
}
