/*
 * Sends every event delivered to world two's hit area to selectWorld(2), without checking the
 * event type, and marks it handled.
 */
package com.galriria.bubble;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

class WorldTwoClickListener implements EventListener {
    private final WorldSelectScreen screen;

    WorldTwoClickListener(WorldSelectScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean handle(Event event) {
        screen.selectWorld(2);
        return true;
    }
}
