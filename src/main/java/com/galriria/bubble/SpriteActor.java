/*
 * Draws a Sprite as a scene2d actor. The constructor moves the given sprite to (0,0), so its
 * parent group's transform places it; read the sprite's position before wrapping it.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SpriteActor extends Actor {

    final WorldSelectScreen screen;
    
    Sprite sprite;

    public SpriteActor(WorldSelectScreen screen, Sprite sprite) {
        super();
        this.screen = screen;

        sprite.setPosition(0,0);
        this.sprite = sprite;

    }
    
    public void draw(SpriteBatch batch, float parentAlpha) {
        sprite.draw(batch,parentAlpha);
    }
}
