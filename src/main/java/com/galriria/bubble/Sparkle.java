/*
 * A faint circle that rises and fades on the menu, drawn with the screen's shared circle sprite
 * and random source. BubbleScreen updates and then draws each sparkle every frame, and each cycle
 * lasts three seconds.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

class Sparkle {
	public Sparkle(BubbleScreen screen, float phase) {
		this.screen = screen;
		this.phase = phase;
	}

	final BubbleScreen screen;
	
	float x, y;
	float size;
	boolean flipped;
	float speed;

	float phase; // 0 -> 1. Past 1, sparkle resets
	
	private void reset() {
		x = screen.random.nextInt((int)screen.camera.viewportWidth);
		y = screen.random.nextInt((int)screen.camera.viewportHeight);
		size = screen.random.nextInt(50) + 10;
		flipped = screen.random.nextBoolean();
		speed = screen.random.nextInt(200) + 100;
	}
	
	public void update(float delta) {
		// Dividing by 3 makes one cycle take three seconds. After that, the sparkle jumps to a new
		// random spot, size and speed.
		phase += delta / 3;
		if(phase > 1) {
			reset();
			phase = 0;
		}
	}
	
	public void draw(SpriteBatch batch) {
		// The sprite is shared by all sparkles, so every property is set again before each draw.
		screen.circleSprite.setSize(size * screen.openAmount, size * screen.openAmount);
		screen.circleSprite.setColor(flipped ? Color.BLACK : Color.WHITE);
		screen.circleSprite.setOrigin(size / 2, size / 2);
		// The scale follows sin(phase·π): it peaks at phase 0.5 and reaches 0 at phase 1, so the
		// jump on reset is never visible.
		screen.circleSprite.setScale((float) Math.sin(phase*Math.PI));
		screen.circleSprite.setPosition(x, y + phase * speed);
		screen.circleSprite.draw(batch, 0.3f);
	}
}
