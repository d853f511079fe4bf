/*
 * Sends every event delivered to world three's hit area to selectWorld(3), without checking the
 * event type, and marks it handled.
 */
package com.galriria.bubble;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

class WorldThreeClickListener implements EventListener {
    private final WorldSelectScreen screen;

    WorldThreeClickListener(WorldSelectScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean handle(Event event) {
        screen.selectWorld(3);
        return true;
    }
}
