/*
 * A rectangle on the menu that is either a clickable action button or a title. Action 0 marks a
 * title: a title never reports a hit and is drawn either as the game-over image or as centred
 * white text. Buttons draw the shared button image and take their label from MenuScreen.labels by
 * action number.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public class MenuButton {
	public int action;
	final MenuScreen screen;
	Rectangle bounds;
	float x, y;
	CharSequence label;

	public MenuButton(MenuScreen screen, int action, float x, float y, float w, float h) {
		this.screen = screen;
		this.x = x;
		this.y = y;
		this.action = action;
		// An action outside the label table leaves label null.
		if (action < MenuScreen.labels.length)
			label = MenuScreen.labels[action];
		bounds = new Rectangle(x, y, w, h);

	}

	public MenuButton(MenuScreen screen, String text, float x, float y, float w, float h) {
		this.screen = screen;
		label = text;
		this.x = x;
		this.y = y;
		this.action = 0;
		bounds = new Rectangle(x, y, w, h);
	}

	public boolean hitTest(float x, float y) {
		// Titles (action 0) never register a hit.
		return (action != 0) && bounds.contains(x, y);
	}

	public void draw(SpriteBatch batch) {
		// action 0 marks a title rather than a button
		if (action == 0) {
			if(label=="Game over")
				batch.draw(screen.gameOverRegion, x, y);
			else{
				screen.font.setColor(Color.WHITE);
				// The text is centred on the viewport width, with its baseline at y + (box height
				// - lineHeight) / 2 + lineHeight.
				screen.font.drawMultiLine(batch, label, screen.camera.viewportWidth/2, y+(bounds.height-screen.font.getLineHeight())/2+screen.font.getLineHeight() , 0, HAlignment.CENTER);
			}
		} else {
			screen.font.setColor(Color.BLACK);
			batch.draw(screen.buttonRegion, x, y);
			// labelX and labelOffset come from MenuScreen.show and place the label at the button's
			// centre.
			screen.font.drawMultiLine(batch, label, x + screen.labelX, y + screen.labelOffset, 0,
				HAlignment.CENTER);
		}
	}
}
