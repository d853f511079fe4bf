/*
 * Sends every event delivered to world one's hit area to selectWorld(1), without checking the
 * event type, and marks it handled.
 */
package com.galriria.bubble;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

class WorldOneClickListener implements EventListener {
    private final WorldSelectScreen screen;

    WorldOneClickListener(WorldSelectScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean handle(Event event) {
        screen.selectWorld(1);
        return true;
    }
}
