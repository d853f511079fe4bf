/*
 * Starts the game in a 480 by 800 desktop window through libGDX's LWJGL backend, with GL20 off,
 * debug mode off and the desktop marketing implementation passed to the game.
 */
package com.galriria.bubble.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.galriria.bubble.BubbleGame;
import com.galriria.bubble.DesktopMarketing;

/**
 * Runs the game in a desktop window with libGDX's LWJGL backend, in GLES 1 mode as BubbleActivity
 * asks.
 */
public class DesktopStart {

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Sum and Blossom";
		config.useGL20 = false;
		config.width = 480;
		config.height = 800;
		new LwjglApplication(new BubbleGame(false, new DesktopMarketing()), config);
	}
}
