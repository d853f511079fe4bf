/*
 * World two: BonusMode rules created on first request, a yellow-green tint, level 1 kept unlocked
 * after load, and a 20-star unlock goal.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Preferences;

public class WorldTwo extends World {

    public WorldTwo() {
        super(2);
        createLevels();
        levels[0].unlock();
        
        color.set(0.694117647f, 0.945098039f, 0.0f, 1.0f);
    }
    
    public WorldRules getRules() {
        if(rules == null) {
            rules = new BonusMode(this);
        }
        return rules;
    }
    
    @Override
    public void load(Preferences prefs) {
        super.load(prefs);
        levels[0].unlock();
    }
    
    @Override
    public int getBonusLimit() {
        // Shown as the star goal when world two is tapped while locked.
        return 20;
    }

}
