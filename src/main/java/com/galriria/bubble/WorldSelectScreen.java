/*
 * Shows the world selection screen: three nested, bouncing selector groups with hit areas, a
 * bobbing arrow on the current world, drifting jellyfish, a total-star counter and a fading lock
 * message. show builds the stage, resize creates the camera, and setActive(true) restarts the
 * intro and refreshes unlock tints. render then calls updateMessage and animate each frame before
 * drawing. Taps reach the stage through touchDown, and the hit areas call selectWorld, which
 * either switches world and sets finished or shows the star goal. JellyfishGroup reads camera and
 * random from here.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class WorldSelectScreen implements InputProcessor, Screen {
    
    TextureAtlas atlas;
    
    Sprite selector1;
    Sprite selector2;
    Sprite selector3;

    BitmapFont font;

    /**
     * Created and replaced by resize; render, animate and JellyfishGroup.respawn read it, so
     * resize must run before the first render.
     */
    OrthographicCamera camera;
    private SpriteBatch batch;

    private Stage stage;
    private Group world1Group;
    private Group world2Group;
    private Group world3Group;
    private Actor worldArea1;
    private Actor worldArea2;
    private Actor worldArea3;
    
    private Image selectText;
    
    private Image arrow1;
    private Image arrow2;
    private Image arrow3;

    private JellyfishGroup bigJellyfishLeft;
    private JellyfishGroup smallJellyfishLeft;
    private JellyfishGroup smallJellyfishRight;
    private JellyfishGroup bigJellyfishRight;

    private Vector3 tmp = new Vector3();
    private Color highlightColor = new Color(1,1,1,1);
    /**
     * Tint for the selectors of locked worlds.
     */
    private Color dimColor = new Color(0.09f,0.09f,0.09f,1);

    /**
     * Extra scale multipliers for worlds two and three on top of the bounce.
     */
    private float scale2Factor = 1.0f;
    private float scale3Factor = 1.0f;

    private boolean world2Unlocked = false;

    private boolean world3Unlocked = false;
    
    Random random = new Random();
    /**
     * Set once a world is chosen; it hides the title and the star total, and this class never
     * clears it.
     */
    boolean finished = false;

    /**
     * Seconds since the last activation; drives the staggered bounce, the sway and the arrow bob.
     */
    private float time = 0;
    
    TextureAtlas.AtlasRegion totalStarRegion;
    
    CharSequence totalText;
    
    @Override
    public void render(float delta) {
        
        updateMessage(delta);
        
        animate(delta);
        
        // animate has already added delta, so this skips drawing only until a frame with positive
        // delta has run.
        if(time > 0) {
            camera.update();
            camera.apply(Gdx.gl10);

            // Reapplied each frame because resize replaces the camera object.
            stage.setCamera(camera);
            
            stage.draw();    
            
            if(active) {
                batch.setProjectionMatrix(camera.combined);
                batch.begin();

                font.setColor(textColor);
                // Centred across the 480-unit virtual width, one line height above the screen
                // middle once updateMessage has run.
                font.drawMultiLine(batch, message, 0, camera.position.y+textHeight, 480, HAlignment.CENTER);
                
                // The counter slides in from the right over half a second: with a viewport width
                // of 480, the star starts at 480-60+240 = 660 and settles at 420.
                float fadeWeight = Interpolation.circleOut.apply(fadeProgress);
                if(!finished) {
                    batch.draw(totalStarRegion, (camera.viewportWidth-60.0f+(camera.viewportWidth/2.0f)*(1.0f-fadeWeight)), camera.viewportHeight-58.0f);

                    font.setColor(Color.WHITE);
                    if(totalText != null) {
                        // The text box moves by the same offset and is right-aligned within 415
                        // units, so it ends left of the star icon.
                        font.drawMultiLine(batch, totalText, (camera.viewportWidth/2.0f)*(1.0f-fadeWeight), camera.viewportHeight-9.0f, 415, HAlignment.RIGHT);
                    }
                }
                batch.end();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Width is fixed at 480 and height follows the window's aspect in integer arithmetic: an
        // 800 by 480 window gives 480*480/800 = 288.
        int VIRTUAL_WIDTH = 480;
        int VIRTUAL_HEIGHT = VIRTUAL_WIDTH * height / width;
        
        camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        // Centring the camera puts world (0,0) at the bottom-left corner.
        camera.position.x = VIRTUAL_WIDTH/2;
        camera.position.y = VIRTUAL_HEIGHT/2;
    }

    private boolean active = false;

    /**
     * Each selector bounces in over this many seconds, starting at its own delay below.
     */
    private float bounceDuration = 1.75f;

    /**
     * Bounce delays in seconds after activation: world one first, then two, then three.
     */
    private float delayWorld1 = 0.25f;

    private float delayWorld2 = 0.55f;

    private float delayWorld3 = 0.95f;

    /**
     * Rises from 0 to 1 in half a second after each activation change; drives the star counter
     * slide and the exit fade.
     */
    private float fadeProgress = 0;

    /**
     * Arrow rest positions in each world group's local coordinates.
     */
    Vector2 arrow1Pos = new Vector2(43, 205);
    Vector2 arrow2Pos = new Vector2(113, 135);
    Vector2 arrow3Pos = new Vector2(57, 168);

    public void setActive(boolean active) {
        // Acts only on a change, and requires show to have built the jellyfish and selectors.
        if (this.active != active) {
            // Reset in both directions so the entry slide or the exit fade starts over.
            fadeProgress = 0;
            if(active) {
                time = 0;
                refreshUnlocks();
                // Parking at -480 makes each jellyfish respawn on its first update.
                bigJellyfishLeft.setPosition(-480,0);
                smallJellyfishLeft.setPosition(-480,0);
                bigJellyfishRight.setPosition(-480,0);
                smallJellyfishRight.setPosition(-480,0);
            }
            this.active = active;
        }
    }

    private void refreshUnlocks() {
        world2Unlocked = BubbleGame.instance.isWorldUnlocked(2);
        world3Unlocked = BubbleGame.instance.isWorldUnlocked(3);
        selector1.setColor(BubbleGame.instance.worlds[0].getColor());
        // Locked worlds are drawn in dimColor instead of their own tint.
        selector2.setColor(world2Unlocked?BubbleGame.instance.worlds[1].getColor():dimColor);
        selector3.setColor(world3Unlocked?BubbleGame.instance.worlds[2].getColor():dimColor);

        totalText = "Total: " + BubbleGame.instance.totalStars();
    }

    private void animate(float delta) {
        // Time runs whether or not the screen is active.
        time+=delta;
        
        // Gains 2 per second, so it reaches 1 after 0.5 s and stays clamped there.
        fadeProgress = Math.min(1.0f,fadeProgress + delta * 2.0f);
        
        // Only the current world's arrow shows; currentWorld must be set before the first frame.
        arrow1.setVisible(BubbleGame.instance.currentWorld.worldId == 1);
        arrow2.setVisible(BubbleGame.instance.currentWorld.worldId == 2);
        arrow3.setVisible(BubbleGame.instance.currentWorld.worldId == 3);
        
        bigJellyfishLeft.setVisible(active);
        smallJellyfishLeft.setVisible(active);
        bigJellyfishRight.setVisible(active);
        smallJellyfishRight.setVisible(active);
        
        selectText.setVisible(!finished);
        
        if (active) {
            // Placed in world1Group's local coordinates; a viewport taller than 440 raises the
            // title by half the extra height.
            selectText.setPosition(-10-30, (camera.viewportHeight-440)/2+400);
            
            bigJellyfishLeft.update(delta);
            smallJellyfishLeft.update(delta);
            bigJellyfishRight.update(delta);
            smallJellyfishRight.update(delta);
            
            // From its delay onward each group scales from 0 to 1 through elasticOut: world two at
            // time 1.425 has progress (1.425-0.55)/1.75 = 0.5. Because the groups are nested, a
            // child's visible scale is multiplied by its parents'.
            if (time > delayWorld1) {
                float progress = 1;
                if (time < delayWorld1 + bounceDuration) {
                    progress = (time - delayWorld1) / bounceDuration;
                }
                
                world1Group.setScale(Interpolation.elasticOut.apply(progress));
            } else {
                world1Group.setScale(0);
            }
            if (time > delayWorld2) {
                float progress = 1;
                if (time < delayWorld2 + bounceDuration) {
                    progress = (time - delayWorld2) / bounceDuration;
                }
                
                world2Group.setScale(Interpolation.elasticOut.apply(progress)*scale2Factor);
            } else {
                world2Group.setScale(0);
            }
            if (time > delayWorld3) {
                float progress = 1;
                if (time < delayWorld3 + bounceDuration) {
                    progress = (time - delayWorld3) / bounceDuration;
                }
                
                world3Group.setScale(Interpolation.elasticOut.apply(progress)*scale3Factor);
            } else {
                world3Group.setScale(0);
            }
            
            // Sway of up to 2 degrees at a different frequency for each group, so they drift out
            // of step; the rotations also compound through the nesting.
            float angle1 = (float) (Math.sin(time * 1) * 2.0);
            float angle2 = (float) (Math.sin(time * 1.2) * 2.0);
            float angle3 = (float) (Math.sin(time * 1.4) * 2.0);
            
            world1Group.setRotation(angle1);
            world2Group.setRotation(angle2);
            world3Group.setRotation(angle3);
            
            world1Group.setColor(1,1,1,1);

            // A triangle wave on the fractional second, passed through pow2Out: weight 1 at whole
            // seconds and 0 at half seconds. At time 2.25 it is 1-(0.5)^2 = 0.75, which raises the
            // arrows 30 units and stretches them to 0.475.
            float weight = Interpolation.pow2Out.apply(Math.abs((time - (int) time) - 0.5f)*2.0f);
            arrow1.setPosition(arrow1Pos.x, arrow1Pos.y + 40*weight);
            arrow2.setPosition(arrow2Pos.x, arrow2Pos.y + 40*weight);
            arrow3.setPosition(arrow3Pos.x, arrow3Pos.y + 40*weight);
            arrow1.setScaleY(0.4f + weight*0.1f);
            arrow2.setScaleY(0.4f + weight*0.1f);
            arrow3.setScaleY(0.4f + weight*0.1f);
        } else {
            // On deactivation the whole tree nested under world1Group shrinks through exp10In and
            // fades out over the same half second.
            world1Group.setScale(Interpolation.exp10In.apply(1.0f - fadeProgress));
            world1Group.setColor(1,1,1,1.0f-fadeProgress);
        }
    }

    @Override
    public void show() {
        // A second show frees what the first one built.
        dispose();
        batch = new SpriteBatch();
        
        atlas = BubbleGame.instance.levelAtlas;
        
        totalStarRegion = atlas.findRegion("totalStar");
        
        TextureAtlas.AtlasRegion selectorRegion1 = atlas.findRegion("worldselector1");
        TextureAtlas.AtlasRegion selectorRegion2 = atlas.findRegion("worldselector2");
        TextureAtlas.AtlasRegion selectorRegion3 = atlas.findRegion("worldselector3");
        
        selector1 = new Sprite(selectorRegion1);
        // Each selector starts at its atlas region's offset, and the group offsets below are
        // derived from these positions.
        selector1.setPosition(selectorRegion1.offsetX, selectorRegion1.offsetY);
        
        selector2 = new Sprite(selectorRegion2);
        selector2.setPosition(selectorRegion2.offsetX, selectorRegion2.offsetY);
        
        selector3 = new Sprite(selectorRegion3);
        selector3.setPosition(selectorRegion3.offsetX, selectorRegion3.offsetY);
            
        worldArea1 = new Actor();
        worldArea2 = new Actor();
        worldArea3 = new Actor();
        
        stage = new Stage();
        bigJellyfishLeft = new JellyfishGroup(this, 2, atlas);
        bigJellyfishRight = new JellyfishGroup(this, 2, atlas);
        stage.addActor(bigJellyfishLeft);
        stage.addActor(bigJellyfishRight);
        
        selectText = new Image(atlas.findRegion("selectWorldText"));
        
        world1Group = new Group();
        // Added first, so the title draws beneath everything else in world one's group.
        world1Group.addActor(selectText);
        world1Group.setTransform(true);
        world2Group = new Group();
        world2Group.setTransform(true);
        world3Group = new Group();
        world3Group.setTransform(true);
        
        // nested groups: each world's position is relative to the previous one
        world1Group.setPosition(selector1.getX()+40, selector1.getY());
        // Computed as differences because world2Group sits inside world1Group and world3Group
        // inside world2Group. They must be read here, before the SpriteActor constructors reset
        // the selector positions to (0,0).
        world2Group.setPosition(selector2.getX()-selector1.getX(), selector2.getY()-selector1.getY());
        world3Group.setPosition(selector3.getX()-selector2.getX(), selector3.getY()-selector2.getY());
        
        // Each child world group is added before its parent's selector, so it draws behind that
        // selector.
        world3Group.addActor(new SpriteActor(this, selector3));
        world2Group.addActor(world3Group);
        world2Group.addActor(new SpriteActor(this, selector2));
        world1Group.addActor(world2Group);
        world1Group.addActor(new SpriteActor(this, selector1));

        // Pivots for the bounce and sway: world one's bottom centre, world two's own origin, and a
        // point near world three's bottom right.
        world1Group.setOrigin(selector1.getWidth()/2, 0);
        world2Group.setOrigin(0, 0);
        world3Group.setOrigin(selector3.getWidth()-30, 20);

        // Only world1Group joins the stage; the other two come with it through the nesting.
        stage.addActor(world1Group);
        
        worldArea1.setSize(140, 140);
        worldArea2.setSize(140, 140);
        worldArea3.setSize(140, 140);
        
        // Each 140 by 140 hit area sits at the top of its selector: centred for world one,
        // right-aligned for world two and left-aligned for world three.
        worldArea1.setPosition((selector1.getWidth()-140)/2, selector1.getHeight()-140);
        worldArea2.setPosition(selector2.getWidth()-140, selector2.getHeight()-140);
        worldArea3.setPosition(0, selector3.getHeight()-140);

        // Hit areas are added after the selector sprites, so they lie on top and receive taps
        // first.
        world1Group.addActor(worldArea1);
        world2Group.addActor(worldArea2);
        world3Group.addActor(worldArea3);
        
        arrow1 = new Image(atlas.findRegion("arrowWorld"));
        arrow1.setOrigin(arrow1.getWidth()/2, 0);
        // animate overrides the Y scale on every active frame, while X stays at 0.5.
        arrow1.setScale(0.5f);
        arrow1.setPosition(arrow1Pos.x, arrow1Pos.y);
        world1Group.addActor(arrow1);
        
        arrow2 = new Image(atlas.findRegion("arrowWorld"));
        arrow2.setOrigin(arrow2.getWidth()/2, 0);
        arrow2.setScale(0.5f);
        arrow2.setPosition(arrow2Pos.x, arrow2Pos.y);
        world2Group.addActor(arrow2);

        arrow3 = new Image(atlas.findRegion("arrowWorld"));
        arrow3.setOrigin(arrow3.getWidth()/2, 0);
        arrow3.setScale(0.5f);
        arrow3.setPosition(arrow3Pos.x, arrow3Pos.y);
        world3Group.addActor(arrow3);

        worldArea1.addListener(new WorldOneClickListener(this));
        worldArea2.addListener(new WorldTwoClickListener(this));
        worldArea3.addListener(new WorldThreeClickListener(this));

        // The small jellyfish are added after the world groups, so they draw in front of them; the
        // big ones draw behind.
        smallJellyfishLeft = new JellyfishGroup(this, 1, atlas);
        stage.addActor(smallJellyfishLeft);
        smallJellyfishRight = new JellyfishGroup(this, 1, atlas);
        stage.addActor(smallJellyfishRight);

        font = BubbleGame.instance.titleFont;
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
        // Only the batch and the stage are created here; the atlas and font belong to BubbleGame.
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        if (stage != null) {
            stage.dispose();
            stage = null;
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
    public boolean touchDown(int screenX, int screenY, int pointer,
            int button) {
        // Every touch-down is forwarded to the stage and reported as handled, while the other
        // input events are left unhandled.
        stage.touchDown(screenX, screenY, pointer, button);

        return true;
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

    /**
     * If unlocked: confirm sound, BubbleGame.setWorld, the play screen's level list (render mode
     * 3), and finished hides the title and total. If locked: denied sound plus a star-goal message
     * for worlds two and three.
     */
    void selectWorld(int worldId) {
        if(BubbleGame.instance.isWorldUnlocked(worldId)) {
            Sfx.instance.playSound(Sfx.confirm);
            // worldId is 1-based against the worlds array.
            BubbleGame.instance.setWorld(BubbleGame.instance.worlds[worldId-1]);
            BubbleGame.instance.playScreen.setRenderMode(3);
            finished = true;
        } else {
            Sfx.instance.playSound(Sfx.denied);
            if(worldId == 2) {
                showMessage("Collect "+BubbleGame.instance.worlds[1].getBonusLimit()+" stars\nto unlock");
            } else if(worldId == 3) {
                showMessage("Collect "+BubbleGame.instance.worlds[2].getBonusLimit()+" stars\nto unlock");
            }
        }
    }

    CharSequence message = "";

    float textHeight = 0;

    float textTime = 0;

    Color textColor = new Color(1,1,1,1);
    
    /**
     * Restarts the fade: the text is nearly opaque on the next updateMessage and fades out over
     * three seconds.
     */
    private void showMessage(String message) {
        this.message = message;
        textTime = 0;
        textHeight = 0;
    }

    private void updateMessage(float delta) {
        if(textTime < 1) {
            // Advances a third per second, so textTime reaches 1 after three seconds. From then on
            // the updates stop and alpha stays at 0, which keeps the message invisible until the
            // next showMessage.
            textTime = Math.min(textTime+delta/3.0f,1.0f);
            float weight = Interpolation.fade.apply(textTime);
            textHeight = font.getLineHeight();
            
            textColor.a = 1.0f-weight;
            
        }
    }
}
