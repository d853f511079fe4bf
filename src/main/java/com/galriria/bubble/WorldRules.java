/*
 * Holds a world's level setup. setupLevel resets the shared GameState's score and speed fields,
 * loads the level's best score, and picks difficulty and spawn interval by level band; the colour
 * hooks return plain defaults.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.Color;

/**
 * Per-world level setup. setGame must be called before setupLevel or onLevelStart use game.
 */
public abstract class WorldRules {

    protected World world;
    
    protected GameState game;
    
    public WorldRules(World world) {
        this.world = world;
    }

    public void setGame(GameState game) {
        this.game = game;
    }
    
    public void setupLevel(int level, long timestamp) {
        game.level = level;
        game.score = 0;
        game.baseSpeed = 10f;
        game.speedFactor = 1f;
        // Derived from baseSpeed, so it must follow that assignment: 1/10 gives 0.1.
        game.inverseBaseSpeed = 1f/game.baseSpeed;
        game.spawnDelay = 500;
        // level is 1-based and must not exceed the world's level count.
        game.best = world.levels[level-1].highScore;
        // difficulty rises every four levels
        switch((level-1)/4) {
        // Levels 1-4 map to case 0, 5-8 to case 1, 9-12 to case 2 (difficulty 4, 7000), and 13
        // onward to the default.
        case 0:
            game.difficulty = 3;
            game.spawnInterval = 10000;
            break;
        case 1:
            game.difficulty = 3;
            game.spawnInterval = 8000;
            break;
        case 2:
            game.difficulty = 4;
            game.spawnInterval = 7000;
            break;
        default:
            game.difficulty = 5;
            game.spawnInterval = 6000;
            break;
        }
    }

    public void onLevelStart(int levelId, long timeStamp) {
    }

    protected Color getFillColor(int v) {
        return new Color(1,1,1,1);
    }

    protected Color getLightColor(int v) {
        return new Color(1,1,1,1);
    }

    protected Color getDarkColor(int v) {
        return new Color(0,0,0,1);
    }
}
