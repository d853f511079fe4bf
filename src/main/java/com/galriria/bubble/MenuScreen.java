/*
 * An overlay menu that builds a centred column of buttons for a given state. Each time the state
 * changes, it zooms the camera in with an elastic ease. Touches are unprojected into camera space
 * and mapped to actions that log an event and then call GameScreen. show must run before resize
 * and setState, which read the atlas regions. resize must run before render or a touch, because it
 * creates the camera.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;

public class MenuScreen implements InputProcessor, Screen {
	GameScreen game;

	// indexed by button action
	static final String[] labels = { "", "Main menu", "Continue", "Play again", "Next level",
		"Select level" };
	private int state = 1;

	private float buttonX, buttonY;
	private MenuButton[] buttons;
	float labelOffset;
	int labelX;
	// Histoire de pas faire de création
	private Vector3 touchPoint = new Vector3();
	OrthographicCamera camera;
	int width, height;
	private int screenWidth;
	private int screenHeight;
	private SpriteBatch batch;
	private TextureAtlas atlas;
	AtlasRegion buttonRegion;
	AtlasRegion gameOverRegion;

	private float elapsed = 0;
	BitmapFont font;

	public MenuScreen(GameScreen game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		// elapsed is clamped at 1, so t goes from 2 (a viewport twice the size, zoomed out) to 1
		// after one second, overshooting on the way.
		elapsed = Math.min(1, elapsed + delta);
		float t = 2 - Interpolation.elasticOut.apply(elapsed);
		camera.viewportWidth = width * t;
		camera.viewportHeight = height * t;
		camera.update();
		camera.apply(Gdx.gl10);
		batch.setProjectionMatrix(camera.combined);
		drawButtons(delta);

	}

	@Override
	public void resize(int width, int height) {
		screenWidth = width;
		screenHeight = height;

		this.width = 600;
		// The virtual width is fixed at 600 and the height follows the aspect ratio; 1080x1920
		// gives 600 * 1920 / 1080 = 1066 with integer division.
		this.height = this.width * screenHeight / screenWidth;
		camera = new OrthographicCamera(this.width, this.height);
		camera.position.x = this.width / 2;
		camera.position.y = this.height / 2;

		// Centres the button column horizontally in the 600-unit width.
		buttonX = (600 - buttonRegion.getRegionWidth()) / 2;
		buttonY = (camera.viewportHeight - buttonRegion.getRegionHeight()) / 2;
	}

	@Override
	public void show() {
		atlas = game.atlas;
		buttonRegion = atlas.findRegion("button");
		gameOverRegion = atlas.findRegion("gameover");
		batch = new SpriteBatch();

		font = BubbleGame.instance.titleFont;
		font.setColor(Color.BLACK);
		labelX = buttonRegion.getRegionWidth() / 2;
		// labelOffset puts the text baseline near the button's vertical centre, with a 4-unit
		// downward adjustment.
		labelOffset = buttonRegion.getRegionHeight() / 2 + font.getLineHeight() - font.getCapHeight()
			* 0.5f - 4;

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
		if (batch != null) {
			batch.dispose();
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touches in the first 0.2 s after a state change are ignored, so a tap carried over
		// cannot press a new button.
		if (elapsed < 0.2)
			return false;

		touchPoint.x = screenX;
		touchPoint.y = screenY;
		touchPoint.z = 0;
		// Converts screen pixels, with y pointing down, into camera coordinates under the current
		// zoom.
		camera.unproject(touchPoint);

		if(BubbleGame.debug){
			Gdx.app.log("touch", "xx=" + touchPoint);
		}
		// Every button hit by the touch fires, and false is always returned, so the event is not
		// consumed.
		for (int i = 0; i < buttons.length; i++) {
			MenuButton b = buttons[i];
			if (b.hitTest(touchPoint.x, touchPoint.y)) {
				Sfx.instance.playSound(Sfx.clickSound);
				handleAction(b.action);
			}
		}
		return false;
	}

	/**
	 * Action numbers match the labels table: 1 main menu, 2 continue, 3 play again, 4 next level,
	 * 5 select level.
	 */
	public void handleAction(int action) {
		switch (action) {
		case 1:
			BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press",
				"game_to_main_menu", 0L);
			game.setRenderMode(2);
			break;
		case 2:
			BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press",
				"game_continue", 0L);
			// Continue writes renderMode directly instead of calling setRenderMode.
			game.renderMode = 0;
			break;
		case 3:
			BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press",
				"game_play_again", 0L);
			game.startGame();
			break;
		case 4:
			BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press",
				"game_next_level", 0L);
			game.nextLevel();
			break;
		case 5:
			BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press",
				"game_select_level", 0L);
			game.setRenderMode(3);
			break;
		}
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	private void drawButtons(float delta) {
		batch.begin();
		for (MenuButton b : buttons)
			b.draw(batch);
		batch.end();
	}

	public void setState(int state) {
		this.state = state;
		// States without a case (such as 2 or 4) keep the previous buttons but still restart the
		// animation and sound.
		switch (state) {
		case 0:
			buttons = createButtons( "Game over", 3, 5, 1);
			break;
		case 1:
			buttons = createButtons(null, 2, 3, 5, 1);
			break;
		case 3:
			buttons = createButtons(null, 4, 5, 1);
			break;
		case 5:
			buttons = createButtons("New levels\ncoming soon!", 3, 5, 1);
			break;
		case 6:
			buttons = createButtons( "Congratulations!", 5, 1);
			break;
		}
		// Resetting elapsed replays the zoom-in and restarts the 0.2 s touch lockout.
		elapsed = 0;
		Sfx.instance.playSound(Sfx.transition);

	}

	private MenuButton[] createButtons(String title, int... actions) {
		// Adds one slot for the title when there is one.
		MenuButton[] buttons = new MenuButton[(title == null) ? actions.length
			: actions.length + 1];
		float w = buttonRegion.getRegionWidth();
		float h = buttonRegion.getRegionHeight();

		float delta = h + 20;

		// Stack height is n * h plus 20 between buttons; three 80-high buttons give 240 + 40 =
		// 280. Any title adds the game-over image height + 20.
		float height = (actions.length > 0) ? actions.length * h + (actions.length - 1) * 20 : 0;
		if (title != null)
			height += gameOverRegion.getRegionHeight() + 20;
		// Centres the whole stack vertically.
		float y = (this.height - height) / 2;
		int i = buttons.length - 1;
		// Fills from the bottom: the last action is lowest and at the end of the array, each next
		// one is h + 20 higher, and the title ends up on top at index 0.
		for (int j = actions.length - 1; j >= 0; j--) {
			buttons[i--] = new MenuButton(this, actions[j], buttonX, y, w, h);
			y += delta;
		}
		if (title != null)
			buttons[i--] = new MenuButton(this, title, (this.width - gameOverRegion.getRegionWidth()) / 2, y,
				gameOverRegion.getRegionWidth(), gameOverRegion.getRegionHeight());
		return buttons;
	}

}
