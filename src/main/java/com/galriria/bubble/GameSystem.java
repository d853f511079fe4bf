/*
 * Base for per-frame systems sharing one GameState; update does nothing unless a subclass
 * overrides it.
 */
package com.galriria.bubble;

public abstract class GameSystem {
    
    GameState game;
    
    public GameSystem(GameState game) {
        this.game = game;
    }

    public void update(long timestamp) {
        
    }
}
