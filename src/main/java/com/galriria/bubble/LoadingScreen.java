/*
 * Fills the window with one solid blue each frame while BubbleGame's assets load; it loads, owns
 * and frees nothing, so every other screen callback is empty.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;

/**
 * The loading screen BubbleGame shows while its AssetManager loads: one plain colour, no assets.
 */
public class LoadingScreen implements Screen {

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.31f, 0.44f, 0.98f, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
