/*
 * Draws the current world's levels as a grid of buttons three high, filled column by column, seen
 * through a camera 480 units wide that scrollX moves sideways. rebuild() takes the world's
 * LevelProgress array and sizes the button and status arrays to it, layout() places the buttons
 * once the camera exists, and refresh() copies each level's status for drawing. A touch that moves
 * less than ten camera units is a tap: it starts an open level through GameScreen and plays the
 * refusal sound on a locked one.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * Level list of the current world: one button a level, in a strip wider than the screen that the
 * player drags sideways. A button shows its number and its state: locked (dimmed), open, or one to
 * three stars for cleared, gold and perfect.
 */
public class LevelSelectScreen implements InputProcessor, Screen {

    private static final int ROWS = 3;
    /**
     * CELL is the step between buttons, BUTTON their size and MARGIN the space at the strip's
     * left, leaving a 20-unit gap between buttons.
     */
    private static final float CELL = 120, BUTTON = 100, MARGIN = 30;

    private final GameScreen game;

    OrthographicCamera camera;
    private SpriteBatch batch;
    private BitmapFont font;
    private TextureRegion buttonRegion;
    private TextureRegion starRegion;

    /**
     * Kept between 0 and stripWidth minus the viewport width by touchDragged().
     */
    float scrollX = 0;
    boolean dragging = false;
    /**
     * Where the current touch began and what scrollX was then; drags are measured from these.
     */
    private float dragStartX, dragStartScroll;
    private float stripWidth;

    private LevelProgress[] levels = new LevelProgress[0];
    private Rectangle[] bounds = new Rectangle[0];
    /**
     * Each level's status as refresh() last read it.
     */
    private int[] status = new int[0];

    private Vector3 touchPoint = new Vector3();
    private Color dimColor = new Color(0.09f, 0.09f, 0.09f, 1);

    public LevelSelectScreen(GameScreen game) {
        this.game = game;
    }

    @Override
    public void show() {
        batch = new SpriteBatch();
        // Needs the atlases and fonts already bound by BubbleGame, so show() must run before
        // render().
        buttonRegion = BubbleGame.instance.gameAtlas.findRegion("circlefill");
        starRegion = BubbleGame.instance.levelAtlas.findRegion("totalStar");
        // The font is shared with the game and not owned here, so dispose() leaves it alone.
        font = BubbleGame.instance.titleFont;
    }

    @Override
    public void resize(int width, int height) {
        int VIRTUAL_WIDTH = 480;
        // A 1080 by 1920 window gives 480 * 1920 / 1080 = 853 in integer division, so the view is
        // 480 by 853 units.
        int VIRTUAL_HEIGHT = VIRTUAL_WIDTH * height / width;

        camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        // Only y is set here; moveCamera() sets x from scrollX before each draw and each tap.
        camera.position.y = VIRTUAL_HEIGHT / 2;
        layout();
    }

    /**
     * One button for each level of the current world, in order.
     */
    public void rebuild() {
        // levels is the world's own array, so refresh() sees later changes to its entries; the new
        // rectangles stay empty until layout() runs, as resize() does.
        levels = BubbleGame.instance.currentWorld.levels;
        bounds = new Rectangle[levels.length];
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = new Rectangle();
        }
        status = new int[levels.length];
        refresh();
    }

    /**
     * Columns of ROWS buttons, level 1 at the top left, centred on the screen's height.
     */
    public void layout() {
        // With a viewport 800 high, top is (800 + 360) / 2 = 580, so level 1 sits at x 30, y 460
        // and level 5 at x 150, y 340.
        float top = (camera.viewportHeight + ROWS * CELL) / 2;
        for (int i = 0; i < bounds.length; i++) {
            bounds[i].set(MARGIN + (i / ROWS) * CELL, top - (i % ROWS + 1) * CELL, BUTTON, BUTTON);
        }
        // With 10 levels, (10 + 2) / 3 = 4 columns give 60 + 480 - 20 = 520 units, so the strip
        // can scroll 40 units on a 480-wide view.
        stripWidth = MARGIN * 2 + (bounds.length + ROWS - 1) / ROWS * CELL - (CELL - BUTTON);
    }

    public void refresh() {
        for (int i = 0; i < levels.length; i++) {
            // Statuses are copied, so the buttons show a change only after the next refresh().
            status[i] = levels[i].status;
        }
    }

    private void moveCamera() {
        camera.position.x = camera.viewportWidth / 2 + scrollX;
        camera.update();
    }

    @Override
    public void render(float delta) {
        // Draws nothing unless the GameScreen's renderMode is 3.
        if (game.renderMode != 3)
            return;
        moveCamera();
        // Uses the fixed-function GL10 context, which the desktop launcher provides by keeping
        // GL20 off.
        camera.apply(Gdx.gl10);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        for (int i = 0; i < bounds.length; i++) {
            Rectangle b = bounds[i];
            boolean locked = status[i] == LevelProgress.statusLocked;
            batch.setColor(locked ? dimColor : Color.WHITE);
            batch.draw(buttonRegion, b.x, b.y, b.width, b.height);
            font.setColor(locked ? Color.GRAY : Color.BLACK);
            // A wrap width of 0 with CENTER alignment centres the number on the button's middle x.
            font.drawMultiLine(batch, "" + (i + 1), b.x + b.width / 2, b.y + b.height * 0.7f, 0, HAlignment.CENTER);
            // cleared, gold and perfect give one, two and three stars
            batch.setColor(Color.WHITE);
            // Draws status minus statusOpen stars, one per step above open; any status at or below
            // statusOpen draws none.
            for (int s = 0; s < status[i] - LevelProgress.statusOpen; s++) {
                batch.draw(starRegion, b.x + 14 + s * 24, b.y + 10, 24, 24);
            }
        }
        batch.end();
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
        // The null check covers a dispose() before show() and a second dispose().
        if (batch != null) {
            batch.dispose();
            batch = null;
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
        // Every touch restarts the drag test from this point and the current scroll.
        dragStartX = screenX;
        dragStartScroll = scrollX;
        dragging = false;
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // screen pixels to camera units
        float moved = (dragStartX - screenX) * camera.viewportWidth / Gdx.graphics.getWidth();
        // Dragging 45 pixels on a 1080-pixel window moves 45 * 480 / 1080 = 20 units, past the
        // 10-unit threshold; once passed, it stays a drag until the next touch-down.
        if (Math.abs(moved) > 10)
            dragging = true;
        if (dragging)
            scrollX = MathUtils.clamp(dragStartScroll + moved, 0, Math.max(0, stripWidth - camera.viewportWidth));
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // A touch that became a drag never selects a level.
        if (dragging)
            return true;
        // The camera is brought up to date with scrollX before unprojecting, so the touch maps to
        // the buttons as drawn.
        moveCamera();
        touchPoint.set(screenX, screenY, 0);
        camera.unproject(touchPoint);
        for (int i = 0; i < bounds.length; i++) {
            if (bounds[i].contains(touchPoint.x, touchPoint.y)) {
                if (status[i] == LevelProgress.statusLocked) {
                    Sfx.instance.playSound(Sfx.denied);
                } else {
                    Sfx.instance.playSound(Sfx.clickSound);
                    // Buttons are indexed from 0, levels from 1.
                    game.setLevel(i + 1);
                    game.startGame();
                }
                break;
            }
        }
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
}
