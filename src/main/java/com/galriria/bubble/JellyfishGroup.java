/*
 * Decorative jellyfish that drifts left in pulses. update shrinks the fish's horizontal scale and
 * moves the group by speed times that scale. Once the group passes x -240, respawn puts it past
 * the right edge with a new random y, fadeRate and scale.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class JellyfishGroup extends Group {

    float scaleX = 1.0f;
    
    final WorldSelectScreen screen;
    
    Image circle;
    Image fish;

    float speed = 300;
    
    float fadeRate = 0.5f;
    
    public JellyfishGroup(WorldSelectScreen screen, int fishIndex, TextureAtlas atlas) {
        super();
        this.screen = screen;
        circle = new Image(atlas.findRegion("meduzaCircle"));
        fish = new Image(atlas.findRegion("meduza"+fishIndex));
        
        // The fish starts at the circle's horizontal middle and is centred vertically on it.
        fish.setPosition(circle.getWidth()/2, (circle.getHeight()-fish.getHeight())/2);
        
        addActor(circle);
        addActor(fish);
        
        // Starting left of -240 makes the first update call respawn.
        setPosition(-480,0);
        
    }
    
    public void respawn() {
        setPosition(screen.camera.viewportWidth+screen.random.nextInt((int) screen.camera.viewportWidth), screen.random.nextInt((int) screen.camera.viewportHeight));
        fadeRate = 0.5f + screen.random.nextFloat() * 0.5f;
        // fadeRate lies in [0.5, 1), so the scale lies in (0.25, 0.75]: a fadeRate of 0.5 gives
        // 0.75.
        setScale(1.0f - fadeRate + 0.25f);
    }
    
    public void update(float delta) {
        scaleX-= fadeRate*delta;
        
        // Each pulse restarts at 1 once the scale drops below 0.5.
        if(scaleX < 0.5) {
            scaleX = 1;
        }
        fish.setScaleX(scaleX);
        
        setPosition(getX()-speed*delta*scaleX, getY());
        
        if(getX()<-240) {
            respawn();
        }
    }
}
