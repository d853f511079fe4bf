/*
 * World one: StandardMode rules created on first request, a blue tint, and level 1 kept unlocked
 * both at construction and after load.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public class WorldOne extends World {

    public WorldOne() {
        super(1);
        createLevels();
        levels[0].unlock();
        
        color.set(0.15686275f, 0.52156866f, 1.0f, 1.0f);
    }
    
    public WorldRules getRules() {
        if(rules == null) {
            rules = new StandardMode(this);
        }
        return rules;
    }
    
    @Override
    public void load(Preferences prefs) {
        super.load(prefs);
        // Re-unlocked after load so saved data cannot leave the first level locked.
        levels[0].unlock();
    }
    
    protected Color getColor() {
        return color;
    }
    
    public void unlockLevel(int number) {
        // Checked before super unlocks, while level 5 still reads as locked, so the hook fires
        // only on its first unlock.
        if(number == 5 && levels!=null && levels.length >= number && levels[number-1].status == LevelProgress.statusLocked) {
            BubbleGame.instance.marketing.onLevelFiveUnlocked();
        }
        super.unlockLevel(number);
    }

}
