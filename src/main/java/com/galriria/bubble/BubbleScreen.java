/*
 * Animates, draws and handles touches for the title menu: play, sound and music buttons, rate and
 * share buttons, an optional Giftiz button, and drifting sparkles. libGDX calls show() before
 * resize(), and this order is required. show() loads sprites from the GameScreen atlas and builds
 * the hit circles. resize() then uses those circles and the title sprite to create a camera 480
 * units wide, lowering the buttons on short screens. render() only does work while the menu is
 * open or still closing, moving openAmount toward 1 or 0 and easing every sprite from it.
 * touchDown converts the touch into camera space and tests the hit areas in a fixed order, so the
 * first match wins.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.galriria.bubble.Marketing.GiftizButtonState;

import java.util.Random;

public class BubbleScreen implements InputProcessor,Screen {
	
	OrthographicCamera camera;
	private SpriteBatch batch;

	private int width;
	private int height; 

	private Vector3 touchPoint = new Vector3();
	
	private GameScreen game;
	
	private TextureAtlas atlas;
	
	Circle playArea;
	Circle musicArea;
	Circle soundArea;
	Circle rateArea;
	Circle shareArea;
	
	Sprite titleSprite;

	
	/**
	 * The indexes are relied on elsewhere: 0 play, 1 and 2 sound on and off, 3 and 4 music on and
	 * off, 5 title, 6 share, 7 rate.
	 */
	String[] spriteNames = new String[] {
		"play",
		"soundOn",
		"soundOff",
		"musicOn",
		"musicOff",
		"sumAndBlossom",
		"share",
		"rate",
	};
	private Sprite[] sprites = new Sprite[spriteNames.length];
	
	
	
	/**
	 * progress is openAmount passed through an easing curve. It drives positions, rotation and
	 * alpha, while openAmount itself scales the sparkles.
	 */
	float progress;
	float openAmount = 0;
	
	
	Sprite playSprite;
	Sprite soundSprite;
	Sprite musicSprite;
	
	Sprite shareSprite;
	Sprite rateSprite;
	
	Sprite circleSprite;
	
	public void setOpen(boolean open) {
		this.open = open;
	}
	
	boolean open = false;


	public BubbleScreen(GameScreen gameScreen) {
		game = gameScreen;
	}

    /**
     * Running total of frame time that feeds the sine-based pulsing of the buttons.
     */
    float time = 0;
    
    private void animate(float deltaTime) {
    	time += deltaTime; 
    	updateSprites();
    	
    	if(open) {
    		openAmount = Math.min(1,openAmount + deltaTime / 1);
    		progress = Interpolation.exp10Out.apply(openAmount);


    		// While opening, rate and share drop from 200 units above y = 20 with a bounce. At
    		// openAmount 1, bounceIn(0) is 0, so both rest at y = 20.
    		rateSprite.setPosition(170, 20 + 200 * Interpolation.bounceIn.apply(1-openAmount));
    		shareSprite.setPosition(260, 20 + 200 * Interpolation.bounceIn.apply(1-openAmount));
    		

    	}
    	else {
    		openAmount = Math.max(0,openAmount - deltaTime/0.7f);
    		progress = Interpolation.pow3Out.apply(openAmount);

    		// While closing they slide sideways off the 480-unit view instead. At progress 0, rate
    		// is at x = -130 and share is at x = 560.
    		rateSprite.setPosition(170 - (300 * (1 - progress)), 20);
    		shareSprite.setPosition(260 + (300 * (1 - progress)), 20);
    	}

		playSprite.setRotation(360 * progress);
		musicSprite.setRotation(360 * progress);
		soundSprite.setRotation(360 * progress);

		// Only y is scaled by progress, so each button rises from the bottom edge to its hit
		// circle's lower-left corner as the menu opens.
		playSprite.setPosition(playArea.x - playArea.radius, (playArea.y - playArea.radius) * progress);
		musicSprite.setPosition(musicArea.x - musicArea.radius, (musicArea.y - musicArea.radius) * progress);
		soundSprite.setPosition(soundArea.x - soundArea.radius, (soundArea.y - soundArea.radius) * progress);

		rateSprite.setSize(80, 80);
		rateSprite.setColor(1, 0.8f, 0.0f,1);
		shareSprite.setSize(80, 80);
		shareSprite.setColor(BubbleGame.instance.playScreen.fadeColor);
		
		// The pulses use different amplitudes (3% and 5%) and phase offsets, so the three buttons
		// breathe out of step.
		float s2 = (float) (1 + 0.03 * Math.sin(time * 2));
    	float s3 = (float) (1 + 0.05 * Math.sin(time + 1));
    	float s4 = (float) (1 + 0.05 * Math.sin(time + 4));
		playSprite.setScale(s2);
		musicSprite.setScale(s3);
		soundSprite.setScale(s4);
    }
    
    @Override
    public void render(float deltaTime) {
		// A fully closed menu skips everything, including sparkle updates, so nothing on this
		// screen is drawn or animated.
		if(!open && openAmount == 0) 
			return;
		
		animate(deltaTime);
		updateGiftiz();
		
		camera.update();
		camera.apply(Gdx.gl10);
		batch.setProjectionMatrix(camera.combined);

		
		batch.begin();

		drawSparkles(batch, deltaTime);
		// The title slides down from just above the top edge. At progress 0 its bottom sits at
		// viewportHeight, and at progress 1 it sits the title's height plus 20 below that.
		titleSprite.setPosition((camera.viewportWidth - titleSprite.getWidth())/2, 
				(camera.viewportHeight - progress * (titleSprite.getHeight() + 20)));

		// Draw sprites
		titleSprite.draw(batch);
		
		// Each stalk is drawn before its button, so the button covers the stalk's end.
		game.drawStalk(batch, playSprite.getX() + playSprite.getWidth()/2, 
				playSprite.getY() + playSprite.getHeight()/2, 0.0f * playArea.radius, Color.BLACK, 1, 6);
		// Passing progress as alpha makes each button fade in step with its movement.
		playSprite.draw(batch, progress);

		game.drawStalk(batch, soundSprite.getX() + soundSprite.getWidth()/2, 
				soundSprite.getY() , 0.0f * playArea.radius * progress, Color.BLACK, 1, 1);
		soundSprite.draw(batch, progress);

		game.drawStalk(batch, musicSprite.getX() + musicSprite.getWidth()/2, 
				musicSprite.getY(), 0.0f * playArea.radius * progress, Color.BLACK, 1, 0);
		musicSprite.draw(batch, progress);

		rateSprite.draw(batch, progress);
		shareSprite.draw(batch, progress);
		if(this.giftizVisible) 
			giftizSprite.draw(batch, progress);
		batch.end();
	
    }

    /**
     * Remembers the state the current giftizSprite was built for, so the atlas lookup only runs
     * when the reported state changes.
     */
    Marketing.GiftizButtonState giftizStateShown = GiftizButtonState.Invisible;
    Sprite giftizSprite;
    boolean giftizVisible;

	Random random = new Random();
	
    
    /**
     * Badge and Warning each have their own region, and every other state uses the plain logo. The
     * button is visible for any state but Invisible, and always hidden when no Marketing is set.
     */
    private void updateGiftiz() {
    	if(BubbleGame.instance.marketing != null) {
	    	GiftizButtonState state = BubbleGame.instance.marketing.getGiftizState();
	    	if(giftizStateShown != state) {
	    		switch(state) {
		    		case Badge:
			    		giftizSprite = new Sprite(atlas.findRegion("giftizlogobadge"));
		    			break;
		    			
		    		case Warning:
			    		giftizSprite = new Sprite(atlas.findRegion("giftizlogowarning"));
		    			break;
		    			
		    		default:
			    		giftizSprite = new Sprite(atlas.findRegion("giftizlogo"));
	    		}

				giftizSprite.setOrigin(0, 0);
				giftizSprite.setScale(0.6f);
				giftizStateShown = state;
	    	}
	    	giftizVisible = (state != GiftizButtonState.Invisible);
    	}
    	else {
    		giftizVisible = false;
    	}
    }

	@Override
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		
		// The view is always 480 units wide, with a height scaled by aspect ratio in integer
		// arithmetic. For 1080x1920, 480*1920/1080 = 853 (truncated from 853.3).
		camera = new OrthographicCamera(480,480 * height / width);
			
		camera.position.x = 240;
		// Centres the camera on the view. With the 853 example this gives y = 426, again by
		// integer division.
		camera.position.y = 480 * height / width / 2;
		
		// topY is the room left below the title and a button radius. lowY (390) is the height the
		// default layout needs.
		float topY = 480 * height / width - sprites[5].getRegionHeight() - playArea.radius;
		float lowY = 130 + 220 + 40;
		float buttonShift = topY - lowY;
		// Make some adjustments if the aspect ratio is such that it will be cramped
		if(buttonShift < 0) {
			// When space is short, the three button heights are scaled down together. For example,
			// buttonShift = -20 gives fraction (350)/390 ≈ 0.897, so play moves from 370 to about
			// 332.
			float fraction = (buttonShift + 370) /  (370 + 20);
			soundArea.y = 200 * fraction;
			playArea.y = 370 * fraction;
			musicArea.y = 250 * fraction;
		}
	}

	@Override
	public void show() {
		atlas = game.atlas;

		batch = new SpriteBatch();
		
		for(int i = 0; i < sprites.length; i++) {
			sprites[i] = new Sprite(atlas.findRegion(spriteNames[i]));
		}
		
		
		// Sound sits three-quarters of a sprite width from the left edge, and music is mirrored
		// the same distance in from x = 480.
		soundArea = new Circle(sprites[1].getRegionWidth() * 0.75f, 150 + 50, sprites[1].getRegionWidth()/2);
		playArea = new Circle(240, 370, sprites[0].getRegionWidth()/2);
		musicArea = new Circle(480 - sprites[3].getRegionWidth() * 0.75f, 250, sprites[3].getRegionWidth()/2);
		
		playSprite = sprites[0]; // start with play sprite, which never changes
		titleSprite = sprites[5]; // title, which never changes
		// Share and rate get their own Sprite copies, so the size and colour set in animate do not
		// touch the shared array entries.
		shareSprite = new Sprite(sprites[6]); // share
		rateSprite = new Sprite(sprites[7]); // rate

		shareSprite.setOrigin(shareSprite.getWidth()/2, 0);
		rateSprite.setOrigin(shareSprite.getWidth()/2, 0);

		// These circles match the open positions of the 80x80 sprites. Rate is drawn at (170, 20),
		// so its centre is (210, 60), and share at (260, 20) gives (300, 60), each with radius 40.
		rateArea = new Circle(130+80, 60, 40);
		shareArea = new Circle(220+80, 60, 40);
		
		updateSprites();
		playSprite.setOrigin(playSprite.getWidth()/2, playSprite.getHeight()/2);
		
		circleSprite = new Sprite(atlas.findRegion("circlefill"));
		createSparkles();
		

		// Starts with the plain logo, and giftizStateShown stays Invisible until updateGiftiz sees
		// a different state.
		giftizSprite = new Sprite(atlas.findRegion("giftizlogo"));
		giftizSprite.setOrigin(0, 0);
		giftizSprite.setScale(0.6f);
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
		// Only the batch is owned here. The atlas comes from GameScreen and is not disposed by
		// this screen.
		if(batch != null)
			batch.dispose();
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
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Touch coordinates are in screen pixels with y down. unproject maps them into the
		// 480-wide camera space the hit circles use, so a camera from resize must already exist.
		touchPoint.x = x; touchPoint.y = y; touchPoint.z = 0;
		
		camera.unproject(touchPoint);

		if(this.playArea.contains(touchPoint.x, touchPoint.y)) {
			// Hide screen
			open = false;
			// Besides the mode switch, clearing open makes render collapse the menu over the next
			// 0.7 seconds.
			game.setRenderMode(4);
			Sfx.instance.playSound(Sfx.clickSound);

	    	// Builds a label such as play_musicOn_soundOff from the current audio flags.
	    	String playevt = BubbleGame.instance.audio.musicEnabled ? "play_musicOn" : "play_musicOff";
	    	playevt = playevt + (BubbleGame.instance.audio.soundEnabled ? "_soundOn" : "_soundOff");
	    	BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press",playevt, 0L);

		}
		else if(this.musicArea.contains(touchPoint.x, touchPoint.y)) {
			Sfx.instance.toggleMusic();
			Sfx.instance.playMusic(Sfx.music);
		}
		else if(this.soundArea.contains(touchPoint.x, touchPoint.y)) {
			Sfx.instance.toggleSound();
			Sfx.instance.playSound(Sfx.clickSound);
		}
		else if(this.rateArea.contains(touchPoint.x, touchPoint.y)) {
            BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press","rate", 0L);
			// Rate the app
			if(BubbleGame.instance.marketing != null) {
				BubbleGame.instance.marketing.rateApp();
			}
		}
		else if(this.shareArea.contains(touchPoint.x, touchPoint.y)) {
            BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press","share", 0L);
			// Share
			if(BubbleGame.instance.marketing != null) {
				BubbleGame.instance.marketing.share();
			}
		}
		else if(this.giftizVisible && giftizSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            BubbleGame.instance.marketing.logEventWithValue("ui_action", "button_press","giftiz", 0L);
			if(BubbleGame.instance.marketing != null) {
				BubbleGame.instance.marketing.openGiftiz();
			}
		}
		
		// Refreshes the sound and music sprites right away, so a toggle shows on the next frame.
		updateSprites();
		// Returning false leaves the touch unconsumed, so other input processors can still handle
		// it.
		return false;
	}

	private void updateSprites() {
		soundSprite = Sfx.instance.soundEnabled ? sprites[1] : sprites[2];
		musicSprite = Sfx.instance.musicEnabled ? sprites[3] : sprites[4];
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
	
	private void createSparkles() {
		// Spreads the starting phases evenly (0, 0.1 … 0.9 for ten sparkles), so their resets are
		// staggered. Until its first reset a sparkle has size 0 and shows nothing.
		float increment = 1f / sparkles.length;
		for(int i = 0; i < sparkles.length; i++) {
			sparkles[i] = new Sparkle(this, i * increment);
		}
		
	}

	private void drawSparkles(SpriteBatch batch, float delta) {
		for(Sparkle sparkle : sparkles) {
			sparkle.update(delta);
			sparkle.draw(batch);
		}
	}
	

	Sparkle[] sparkles = new Sparkle[10];
}
