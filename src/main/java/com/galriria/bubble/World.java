/*
 * Base for a world of levels. createLevels fills 20 LevelProgress entries numbered from 1, and the
 * methods map a level number n to index n-1 to load, save, unlock and score them. Until a subclass
 * calls createLevels, levels is null and getLevelCount returns 0.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public abstract class World {
    
    int worldId;
    LevelProgress[] levels;
    
    WorldRules rules;
    
    protected Color color = new Color(1,1,1,1);

    public World(int id) {
        this.worldId = id;
    }
    
    protected void createLevels() {
        levels = new LevelProgress[20];
        for(int i=0; i<levels.length; i++) {
            levels[i] = new LevelProgress(worldId, i+1);
        }
    }
    
    public void load(Preferences prefs) {
        if(levels!=null) {
            for(int i=0; i<levels.length; i++) {
                levels[i].load(prefs);
            }
        }
    }
    
    /**
     * Level numbers start at 1; the guard skips a null array and any number above the level count.
     */
    public void unlockLevel(int number) {
        if(levels!=null && levels.length >= number) {
            levels[number-1].unlock();
        }
    }

    public void setLevelStars(int level, int stars) {
        if(levels!=null && levels.length >= level) {
            levels[level-1].setStatus(stars);
        }
    }
    
    public void saveLevel(Preferences prefs, int number) {
        if(levels!=null && levels.length >= number) {
            levels[number-1].save(prefs);
        }
    }
    
    /**
     * Returns true only when score beats the stored high score, which it then replaces; levels
     * must already exist.
     */
    public boolean setBestScore(int number, int score) {
        if(levels.length >= number) {
            if(levels[number-1].highScore < score) {
                levels[number-1].highScore = score;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    public int getLevelCount() {
        return levels==null?0:levels.length;
    }
    
    /**
     * The base world has no rules; subclasses create theirs lazily.
     */
    public WorldRules getRules() {
        return null;
    }
    
    /**
     * Stars needed to unlock this world, shown in the world screen's locked message; 0 here.
     */
    public int getBonusLimit() {
        return 0;
    }

    public int countStars() {
        int stars = 0;
        // Cleared, gold and perfect give 1, 2 and 3 stars, and other statuses give none, so one of
        // each totals 6.
        for(int i=0; i<levels.length; i++) {
            if(levels[i].status == LevelProgress.statusCleared) {
                stars += 1;
            } else if(levels[i].status == LevelProgress.statusGold) {
                stars += 2;
            } else if(levels[i].status == LevelProgress.statusPerfect) {
                stars += 3;
            }
        }
        return stars;
    }
    
    protected Color getColor() {
        return color;
    }
}
