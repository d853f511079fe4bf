/*
 * World three: CampaignMode rules created on first request, a purple tint, level 1 kept unlocked
 * after load, and a 40-star unlock goal.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Preferences;

public class WorldThree extends World {

    public WorldThree() {
        super(3);
        createLevels();
        levels[0].unlock();
        
        color.set(0.564705882f, 0.250980392f, 0.835294118f, 1.0f);
    }
    
    public WorldRules getRules() {
        if(rules == null) {
            rules = new CampaignMode(this);
        }
        return rules;
    }
    
    @Override
    public void load(Preferences prefs) {
        super.load(prefs);
        // Re-unlocked after load so saved data cannot relock level 1.
        levels[0].unlock();
    }
    
    @Override
    public int getBonusLimit() {
        return 40;
    }
}
