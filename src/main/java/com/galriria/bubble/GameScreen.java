/*
 * Renders and drives the bubble game on one libGDX screen. Each frame draws a tinted background,
 * the sun, the model's flowers, stamens, hints and bubbles, then the cloud header and grass, all
 * read from the shared GameState. renderMode decides whether the model or one of four sub-screens
 * (pause, main menu, level list, world list) receives touches and per-frame work. show() must run
 * before render or input, since it creates the sprite batch, sprites and sub-screens, and resize()
 * must run before drawing, since it creates the camera. Sprites are shared and re-sized,
 * re-coloured and rotated for each thing drawn, so every draw sets the properties it needs first.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Filter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class GameScreen implements InputProcessor, Screen {

	Sprite coin10Sprite;
	Sprite coin20Sprite;
	Sprite coin100Sprite;
	Sprite levelCompleteSprite;
	Sprite sunSprite;
	Sprite arrowSprite;
	Sprite circleBorderSprite;
	Sprite circleSprite;
	
	private SpriteBatch spriteBatch;

	private OrthographicCamera camera;
	
	/**
	 * Sprites from the sprite sheet
	 */
	private Sprite dashesSprite;
	private Sprite fillSprite;
	private Sprite stamenSprite;
	private Sprite lifeSprite;
	private MenuScreen pauseScreen;
	private BubbleScreen menuScreen;
	private Sprite cloudsSprite;
	private LevelSelectScreen levelSelectScreen;
	private WorldSelectScreen worldSelectScreen;
	
	Input input;
	Application app;
	
	public int width;
	public int height;

	/**
	 * Larger font, for the numbers in bubbles and flowers and the level banner.
	 */
	BitmapFont titleFont;
	
	/**
	 * Smaller font, for the header and the hint messages.
	 */
	BitmapFont labelFont;

	/**
	 * Background texture of the current level.
	 */
	Texture backgroundTexture;
	
	/**
	 * Atlas holding the game sprites.
	 */
	TextureAtlas atlas;
	
	/**
	 * Background texture region used in the menus.
	 */
	TextureRegion backgroundRegion;

	/**
	 * Progress indicator drawn in the clouds.
	 */
	TextureAtlas.AtlasRegion indicatorRegion;

	TextureAtlas.AtlasRegion grassOnRegion;
	TextureAtlas.AtlasRegion grassOffRegion;

	BubbleGame game;
	
	/**
	 * 0 = run game
	 * 1 = menu
	 * 2 = first menu
	 * 3 = level list
	 * 4 = world list
	 */
	int renderMode = 0;
	
	public GameState model;

	/**
	 * Random generator for setting colors.
	 */
	Random random = new Random();
	
	/**
	 * Vertical text offset, for centering numbers inside circles.
	 */
	float textOffsetY = 0;
	
	/**
	 * Grid for game area.
	 */
	GridMesh grid;

	private Color lightColor = new Color(0.8f, 0.8f, 0.8f, 1);
	private Color darkColor = new Color(0.1f, 0.1f, 0.1f, 1);
	private Color dimColor = new Color(0.2f, 0.2f, 0.2f, 1);
	private Color shadowColor = new Color(0,0,0,1);
	private Color outlineColor = new Color(0,0,0,1);

	/**
	 * For fading the screens.
	 */
	Color fadeColor = new Color(0,0,0,1);
	
	private Color navyColor = new Color(0,0,0.3f,1);

	/**
	 * Ring colors derived from the background color.
	 */
	private Color accentColor = new Color(0.15294118f, 0.22156863f, 0.49f, 1);
	private Color accentDarkColor = new Color(0.07647059f, 0.110784315f, 0.245f, 1);

	/**
	 * Start colour of the running background fade; fadeDeltaColor holds target minus start per
	 * channel, so the current colour is start plus delta times fadeProgress.
	 */
	private Color fadeStartColor = new Color(0,0,0,1);
	private Color fadeDeltaColor = new Color(0.30588236f,0.44313726f,0.98f,1);

	/**
	 * Range 0-1.
	 */
	private float fadeProgress = 1.0f;

	String[] stalkNames = new String[] {"stalk10", "stalk11", "stalk12", "stalk13", "stalk14", "stalk15","stalk16","stalk17","stalk18","stalk19"};
	/**
	 * Per stalk sprite, in the same order as stalkNames: the first value is the region pixel
	 * column placed at the flower's x, the second is added to the target height before scaling
	 * (see drawStalk).
	 */
	int[][] stalkOffsets = new int[][] {{179,0},{0,63},{148,4},{0,0},{0,100},{93,0},{70,0},{23,0},{114,0},{264,73}};
	/**
	 * Filled in show() from the atlas, one sprite per name in the same order.
	 */
	Sprite[] stalkSprites = new Sprite[stalkNames.length];
	
	String[] flowerNames = new String[] {"flower1","flower2","flower3","flower4","flower5"};
	Sprite[] flowerSprites = new Sprite[flowerNames.length];
	
	String[] flowerBgNames = new String[] {"flowerCircleBg"};
	Sprite[] flowerBgSprites = new Sprite[flowerBgNames.length];
	
	/**
	 * For hiding the clouds and the progress indicator in the menu.
	 * Range 0 to 1, 0=hidden 1=dropped.
	 */
	float cloudPhase = 0;
	
	boolean cloudsVisible = false;
	
	/**
	 * Pixel offset between the natural position and the position when it is showing.
	 */
	float cloudOffset = 0;
	
	/**
	 * Reused for every touch so input handling allocates nothing; unprojectTouch overwrites it in
	 * place.
	 */
	private Vector3 touchPoint = new Vector3();
	
	float scrollOffset = 0;
	
	int frameCounter = 0;
	
	int lastFrameIndex = 0;
	
	/**
	 * The model and grid exist from construction, but sprites, fonts, camera and sub-screens are
	 * only created in show() and resize().
	 */
	public GameScreen(BubbleGame game) {
		this.game = game;
		model = new GameState();
		grid = new GridMesh(32, 19);
	}

	private Color tmpColor = new Color();

	/**
	 * Releases the sub-screens and the sprite batch and nulls them, so a later show() creates new
	 * ones; the atlas, fonts and textures come from BubbleGame and are not disposed here.
	 */
	@Override
	public void dispose() {
		if(BubbleGame.debug) Gdx.app.log("bubble", "dispose()");
		if(pauseScreen != null) { pauseScreen.dispose(); pauseScreen = null; }
		if(menuScreen != null) { menuScreen.dispose(); menuScreen = null; }
		if(spriteBatch != null) { spriteBatch.dispose(); spriteBatch = null;}
		if(levelSelectScreen != null) { levelSelectScreen.dispose(); levelSelectScreen = null; }
		if(worldSelectScreen != null) { worldSelectScreen.dispose(); worldSelectScreen = null; }
	}

	@Override
	public void hide() {}

	/**
	 * Only a running game (mode 0) is paused, switching to the pause sub-screen in its state 1;
	 * menu modes keep their mode.
	 */
	@Override
	public void pause() {
		if(BubbleGame.debug) Gdx.app.log("bubble", "playScreen pause()");
		
		if(renderMode == 0) {
			model.pause();
			pauseScreen.setState(1);
			renderMode = 1;
		}
	}
	
	/**
	 * The call order sets stacking: pulse rings and pop shadows go under the bubbles, and dashed
	 * value circles with their numbers go on top.
	 */
	private void drawLayers(SpriteBatch g) {
		titleFont.setColor(dimColor);
		
		drawPulseRings(g);
		drawPopRings(g);
		drawBubbles(g);
		drawMainBubbles(g);
		drawCoinValues(g);
	}

	/**
	 * Draws a filled shadow circle for each bubble in phase 6 or whose partner is in visual state
	 * 5, sliding from its position by pendingDx/pendingDy scaled with a bounce curve of progress,
	 * so at progress 1 it sits at the full offset.
	 */
	private void drawPopRings(SpriteBatch g) {
		fillSprite.setColor(shadowColor);
		
		// The bubble list is walked from the end in every pass, so earlier entries are drawn last
		// and appear on top.
		for(int i=model.bubbles.size-1;i>=0;i--) {
			Bubble b = model.bubbles.get(i);
			
			if((b.partner != null && b.partner.visualState == 5) || b.phase == 6) {
				
				float r = b.radius;
				
				float p = Interpolation.bounce.apply(b.progress);
				
				fillSprite.setSize(r + r, r + r);
				fillSprite.setPosition(b.posX - r + b.pendingDx * p, b.posY - r + b.pendingDy * p);
				fillSprite.draw(g);
			}
		}
	}

	/**
	 * Only when the model shows numbers: each bubble in visual state 5 gets a white dashed circle
	 * of its radius with its target size written in the centre.
	 */
	private void drawCoinValues(SpriteBatch g) {
		if(!model.showNumbers) return;
		
		dashesSprite.setColor(1,1,1,1);
		
		for(int i=model.bubbles.size-1;i>=0;i--) {
			Bubble b = model.bubbles.get(i);
			
			if(b.visualState == 5) {
				float r = b.radius;
				dashesSprite.setSize(r + r, r + r);
				dashesSprite.setPosition(b.posX - r, b.posY - r);
				dashesSprite.draw(g);
				
				titleFont.setColor(Color.WHITE);
				titleFont.drawMultiLine(g, "" + b.targetSize, b.posX, b.posY + textOffsetY,0, HAlignment.CENTER);
			}
		}
	}

	/**
	 * Bubbles in visual state 4 are drawn as filled circles at their target radius, light for side
	 * 0 and dark for side 1, with the target size on top when numbers are shown.
	 */
	private void drawBubbles(SpriteBatch g) {
		circleSprite.setColor(Color.WHITE);
		titleFont.setColor(Color.WHITE);
		
		for(int i=model.bubbles.size-1;i>=0;i--) {
			Bubble b = model.bubbles.get(i);
			
			if(b.visualState == 4) {
				float r = b.targetRadius;
				
				if(b.side == 0) circleSprite.setColor(lightColor);
				if(b.side == 1) circleSprite.setColor(darkColor);
				
				circleSprite.setSize(r + r, r + r);
				circleSprite.setPosition(b.posX - r, b.posY - r);
				circleSprite.draw(g);
				
				if(model.showNumbers) titleFont.drawMultiLine(g, "" + b.targetSize, b.posX, b.posY + textOffsetY,0, HAlignment.CENTER);
			}
		}
		
	}

	/**
	 * For bubbles in phase 9, progress is cut into ten steps; each step emits a ring that grows
	 * outward and fades, with a faint copy of the bubble drawn under it.
	 */
	private void drawPulseRings(SpriteBatch g) {
		float stp = 1.0f / 10;
		
		for(int i=model.bubbles.size-1;i>=0;i--) {
			Bubble b = model.bubbles.get(i);
			
			if(b.phase == 9) {
				// Example: progress 0.35 gives step j = 3 and p = 0.5 within the step; after
				// exp5Out, r = 7 * (radius * 2 * p * 0.1) + radius, so later steps expand less
				// (step 0 grows by up to 2 * radius, step 9 by up to 0.2 * radius).
				int j = (int)(b.progress / stp);
				
				float p = (b.progress - j * stp) / stp;
				
				p = Interpolation.exp5Out.apply(p);
				float r = (10 - j) * (b.radius * 2 * p * stp) + b.radius;

				circleSprite.setSize(2*r, 2*r);
				circleSprite.setPosition(b.posX - r, b.posY - r);
				
				circleSprite.setColor(b.side == 0 ? lightColor : darkColor);
				// Ring alpha falls from 1 to 0 as p rises, and the base circle below uses 0.3 of
				// that.
				circleSprite.draw(g, 1-p);
				
				circleSprite.setSize(b.radius * 2, b.radius * 2);
				circleSprite.setPosition(b.posX - b.radius, b.posY - b.radius);
				circleSprite.setColor(b.side == 0 ? lightColor : darkColor);
				circleSprite.draw(g, 0.3f * (1-p));
			}
		}
		
		
	}

	/**
	 * Draws normal bubbles (visual state 0, no partner, not in phase 6 or 9) with a radius chosen
	 * by phase, and bubbles in visual state 7 as outlined circles.
	 */
	private void drawMainBubbles(SpriteBatch g) {
		titleFont.setColor(dimColor);
		
		for(int i=model.bubbles.size-1;i>=0;i--) {
			Bubble b = model.bubbles.get(i);
			
			float r = b.radius;
			
			if(b.visualState == 0 && b.partner == null) {
				if(b.phase != 6 && b.phase != 9) {
					// Phase 3 shrinks linearly to nothing, phase 1 pops in with an elastic
					// overshoot, phases 0 and 4 draw at zero size, and phase 7 swells by growRate
					// using swingOut; other phases keep the full radius.
					if(b.phase == 3) r = b.radius * (1 - b.progress);
					if(b.phase == 1) r = b.radius * Interpolation.elasticOut.apply(b.progress);
					if(b.phase == 0 || b.phase == 4) r = 0;
					if(b.phase == 7) r = b.radius + b.growRate * Interpolation.swingOut.apply(b.progress);
					
					// highlight stuck bubbles that can be popped
					if(b.stuck && b.visualState == 0 && b.canPop()) {
						// The highlight uses hitRadius, not the drawn radius, so it shows the
						// touch area; its 0.25 alpha is further scaled by 0.2 in the draw call.
						fillSprite.setSize(b.hitRadius * 2, b.hitRadius * 2);
						fillSprite.setPosition(b.posX - fillSprite.getWidth() / 2, b.posY - fillSprite.getHeight() / 2);
						fillSprite.setColor(1,1,1,0.25f);
						fillSprite.draw(g, 0.2f);
					}
					
					float p = Interpolation.bounce.apply(b.progress);
					
					if(b.visualState == 0) {
						if(b.side == 0) circleBorderSprite.setColor(lightColor);
						if(b.side == 1) circleBorderSprite.setColor(darkColor);
					}
					
					circleBorderSprite.setSize(r + r, r + r);
					circleBorderSprite.setPosition(b.posX - r + b.pendingDx * p, b.posY - r + p * b.pendingDy);
					
					circleBorderSprite.draw(g);
	
					// During phase 2 the number shown is size, in every other phase targetSize; it
					// is drawn even when the radius is zero.
					titleFont.drawMultiLine(g, "" + (b.phase == 2 ? b.size : b.targetSize), 
							b.posX, b.posY + textOffsetY,0, HAlignment.CENTER);
				}
			}
			
			if(b.visualState == 7) {
				r = b.radius;
				
				circleBorderSprite.setColor(outlineColor);
				circleBorderSprite.setSize(r + r, r + r);
				circleBorderSprite.setPosition(b.posX - r, b.posY - r);
				circleBorderSprite.draw(g);
				
				if(model.showNumbers) titleFont.drawMultiLine(g, "" + b.targetSize, b.posX, b.posY + textOffsetY,0, HAlignment.CENTER);
			}
		}
	}

	/**
	 * Main stamen.
	 */
	private void drawStamens(SpriteBatch g) {
		// Each connector is drawn by phase: 1 grows a stalk and then a spoked head, 2 holds it, 10
		// holds it in the outline colour, 3 shrinks it, and 11 bursts it into an expanding ring; p
		// is the scale factor for the phase.
		for(int i=model.connectors.size-1;i>=0;i--) {
			Projectile c = model.connectors.get(i);
			
			Color col = c.side == 0 ? lightColor : darkColor;
			titleFont.setColor(col);
			
			float p = 1;
			float r = c.radius;
			
			// Phase 1 starts at 0.4 of full size and overshoots elastically, phase 3 swings down
			// toward 0 as progress rises, phase 11 eases from 1 to 0, and phase 0 hides it.
			if(c.phase == 1) p = Interpolation.elasticOut.apply(0.4f, 1, c.progress);
			if(c.phase == 3) p = Interpolation.swingOut.apply(1 - c.progress);
			if(c.phase == 11) p = Interpolation.pow2In.apply(1 - c.progress);
			if(c.phase == 0) p = 0;
			
			r *= p;
			
			// determine which sprite to use and the number of parts
			// the sprite is drawn 16 times, the life seed is drawn 9 times
			
			Sprite s = lifeSprite;
			int n = 9;
			
			if(c.joins == 1) {
				s = lifeSprite;
				n = 9;
			}
			else {
				s = stamenSprite;
				n = 16;
			}
			
			// POP
			if(c.phase == 11) {
				// With growRate 1 all 12 spokes take the outline colour at half size; the ring
				// radius starts at r and widens by (1 - p) times the screen width as p falls,
				// while spoke size shrinks with p.
				drawSpokedRing(g, c.posX, c.posY, 31.5f * p, r + (1 - p) * width, c.amount, outlineColor, outlineColor, 1, 
						circleBorderSprite);
			}
			
			// SHOW
			if(c.phase == 1) {
				
				drawStalk(g, c.posX, c.posY, c.radius, outlineColor, p, c.amount-1);
	
				// The head height scales with p from the ground, so the stalk and head rise
				// together.
				float y = (c.posY - c.radius) * p;
				float x = c.posX;
				
				float fadeOutBegin = 0.7f;
				
				float a;
				
				if(p < fadeOutBegin) {
					a = 0;
				}
				else {
					// a ramps from 0 to 1 as p goes from 0.7 to 1; example: p = 0.85 gives a =
					// 0.5, so the head is drawn at half radius, raised by that radius.
					a = (p - fadeOutBegin) / (1 - fadeOutBegin);
				}
				
				r = c.radius * a;
				float r2 = (c.posY - c.radius) * p + r; //y off to mix between two animations
				
				// on add amount: draw flower working in with growing stem
				
				if(p < fadeOutBegin) {
					// Below 0.7 only a small bud circle, 15.75 units wide and centred on x, is
					// drawn at the rising height instead of the spoked head.
					circleBorderSprite.setSize(15.75f, 15.75f);
					circleBorderSprite.setColor(col);
					circleBorderSprite.setPosition(x - 7.875f, y);
					circleBorderSprite.draw(g);
				}
				else {
					
					drawRadialRing(g, x, r2, 31.5f, r, c.amount, col, outlineColor, 0, s, n);
				}
			}
			
			// HOLD
			if(c.phase == 2) {
				
				drawStalk(g, c.posX, c.posY,c.radius, outlineColor, 1, c.amount - 1);
				
				// Passing progress as growRate turns spokes to the outline colour one by one as
				// the hold runs; with 16 spokes at progress 0.5, the first 8 are outlined.
				drawRadialRing(g, c.posX, c.posY * p, 31.5f, r, c.amount, col, outlineColor, c.progress, s, n);
			}
			
			if(c.phase == 10) {
				
				drawStalk(g, c.posX, c.posY,c.radius, outlineColor, 1, c.amount - 1);
				
				// growRate 0 leaves no spoke at or below it, so every spoke is full size, in the
				// outline colour passed as the main colour.
				drawRadialRing(g, c.posX, c.posY * p, 31.5f, r, c.amount, outlineColor, outlineColor, 0, s, n);
			}
			
			// HIDE
			if(c.phase == 3) {
				
				drawStalk(g, c.posX, c.posY,c.radius, outlineColor, p, c.amount - 1);
				
				// growRate 1 draws every spoke in the outline colour at 80 percent while p shrinks
				// the head and stalk.
				drawRadialRing(g, c.posX, c.posY * p, 31.5f, r, c.amount, col, outlineColor, 1, s, n);
			}
			
			// HOLD and SHOW only
			if(c.phase == 2 || c.phase == 1) {
				// The number rides with the head at posY times p.
				titleFont.drawMultiLine(g, "" + c.amount, c.posX, c.posY * p + textOffsetY, 0, HAlignment.CENTER);
			}
			
		}
	}

	/**
	 * Places 12 square spokes evenly around a circle of ringRadius, each pointing outward, the
	 * whole ring turning with model.time; spokes whose fraction (l+1)/12 is at or below growRate
	 * use the outline colour at half size. Rotation and origin are restored afterward because the
	 * sprite is shared.
	 */
	private void drawSpokedRing(SpriteBatch g, float centerX, float centerY, float ringSize, float ringRadius, int ringAmount,
			Color color, Color outline, float growRate, Sprite sprite) {
		float height = ringSize;
		sprite.setColor(color);
		sprite.setSize(height, height);
		float width = sprite.getWidth() / 2;
		// Origin at the bottom centre, so rotation pivots each spoke around its base on the ring.
		sprite.setOrigin(sprite.getWidth()/2, 0);

		float ox = sprite.getOriginX();
		float oy = sprite.getOriginY();
		
		int n = 12;
		
		float v = 30.0f * 360;
		// One degree of rotation per 30 time units, wrapping after 10800 units, which is one full
		// turn.
		float a = (model.time % (int)v) / 30.0f;
		
		for(int l=0;l<n;l++) {
			float angle2 = 360.f * l / n + a;
			float x2 = (float)(centerX + ringRadius * Math.cos(Math.toRadians(angle2)));
			float y2 = (float)(centerY + ringRadius * Math.sin(Math.toRadians(angle2)));
			
			// Adding 270 degrees turns the sprite's upward axis to angle2, so each spoke points
			// radially out from the centre.
			sprite.setRotation(angle2 + 360 * 3.0f / 4);
			sprite.setPosition(x2 - width , y2);

			float f = (float)(l+1) / n;
			
			if(f > growRate) {
				sprite.setColor(color);
				sprite.setSize(height, height);
			}
			else {
				sprite.setColor(outline);
				
				sprite.setSize(height / 2, height / 2);
			}
			
			sprite.draw(g);
		}
		
		sprite.setRotation(0);
		sprite.setOrigin(ox, oy);
	}

	/**
	 * Like drawSpokedRing but with n spokes whose bases sit on a small circle of 0.2 * ringRadius
	 * around the centre, each 0.9 * ringRadius long with the region's aspect ratio; spokes at or
	 * below growRate take the outline colour at 80 percent size.
	 */
	private void drawRadialRing(SpriteBatch g, float centerX, float centerY, float ringSize, float ringRadius, int ringAmount,
			Color color, Color outline, float growRate, Sprite sprite, int n) {
		float height = ringRadius * 0.9f;
		float d = ringRadius * 0.2f;
		float width = height * sprite.getRegionWidth() / sprite.getRegionHeight();
		sprite.setColor(color);
		sprite.setSize(width, height);
		// width now holds half the sprite width, used to centre each spoke's base on its point;
		// the setSize calls in the loop double it back.
		width = sprite.getWidth() / 2;
		sprite.setOrigin(sprite.getWidth()/2, 0);

		float ox = sprite.getOriginX();
		float oy = sprite.getOriginY();
		
		float v = 30.0f * 360;
		float a = (model.time % (int)v) / 30.0f;
		
		for(int l=0;l<n;l++) {
			float angle2 = 360.f * l / n + a;
			float x2 = (float)(centerX + d * Math.cos(Math.toRadians(angle2)));
			float y2 = (float)(centerY + d * Math.sin(Math.toRadians(angle2)));
			
			sprite.setRotation(angle2 + 360 * 3.0f / 4);
			sprite.setPosition(x2 - width, y2);

			float f = (float)(l+1) / n;
			
			if(f > growRate) {
				sprite.setColor(color);
				sprite.setSize(width * 2, height);
			}
			else {
				sprite.setColor(outline);
				
				sprite.setSize(width * 2 * 0.8f, height * 0.8f);
			}
			
			sprite.draw(g);
		}
		
		sprite.setRotation(0);
		sprite.setOrigin(ox, oy);
	}

	/**
	 * Picks a stalk by index modulo 10 and scales it uniformly so its height reaches from the
	 * ground at y 0 to y plus the stalk's extra height, then squashes it vertically by p to
	 * animate growth.
	 */
	public void drawStalk(SpriteBatch g, float x, float y, float radius, Color col, float p, int index) {
		int i = index % stalkSprites.length;
		Sprite s = stalkSprites[i];
		
		int i2 = stalkOffsets[i][0];
		
		int h = stalkOffsets[i][1];
		// Example: with an extra height of 100 and y = 300, a region 200 pixels high gets scale 2,
		// so the stalk is drawn 400 units tall.
		float scale = (h + y)/s.getRegionHeight();
		
		s.setColor(col);
		s.setOrigin(0,0);
		// Shifting left by the scaled anchor puts region column i2 at x; origin 0,0 keeps the
		// stalk's foot on the ground as it scales.
		s.setPosition(x-i2*scale, 0);
		
		s.setScale(scale, scale * p);
		
		s.draw(g);
	}

	/**
	 * Draws the background disc in borderColor and then the flower in flowerColor, both centred on
	 * (x, y) with a diameter of twice radius; branchId picks each sprite modulo its array length.
	 */
	private void drawFlowerHead(SpriteBatch g, float x, float y, float radius, int branchId, Color flowerColor, Color borderColor) {
		Sprite s = flowerSprites[branchId % flowerSprites.length];
		Sprite s2 = flowerBgSprites[branchId % flowerBgSprites.length];
		
		radius = radius * 2;
		
		s2.setColor(borderColor);
		s2.setOrigin(s2.getRegionWidth()/2,s2.getRegionHeight()/2);
		s2.setSize(radius, radius);
		s2.setPosition(x - radius / 2, y - radius / 2);
		s2.draw(g);
		
		s.setOrigin(s.getRegionWidth()/2,s.getRegionHeight()/2);
		s.setColor(flowerColor);
		s.setSize(radius, radius);
		s.setPosition(x - radius / 2, y - radius / 2);
		s.draw(g);
	}

	/**
	 * Each ring is drawn as a stalk plus a flower head; side 0 paints the stalk and border with
	 * the dark accent and the flower with the light accent, any other side swaps them.
	 */
	private void drawRings(SpriteBatch g) {
		for(int i=0;i<model.rings.size;i++) {
			Ring r = model.rings.get(i);
			
			Color col = accentColor, col2 = accentDarkColor;
			if(r.side == 0) {
				col2 = accentColor;
				col = accentDarkColor;
			}
			else {
				col2 = accentDarkColor;
				col = accentColor;
			}
			
			// Phase 10 lifts stalk and head by radius times progress, phases 1 and 2 keep the
			// stalk at the offset height, and phase 3 lowers both toward the ground and shrinks
			// the head as progress goes to 1.
			if(r.phase == 10) {
				drawStalk(g, r.posX, r.posY + r.radius * r.offset + r.radius * r.progress, 
						r.radius,col, 1, r.index-1);
			}
			else if(r.phase == 2 || r.phase == 1) {
				drawStalk(g, r.posX, (r.posY + r.radius * r.offset), r.radius,	col, 1, r.index-1);
			}
			else if(r.phase == 3) {
				drawStalk(g, r.posX, (r.posY + r.radius * r.offset) * (1 - r.progress), 
						r.radius,col, 1, r.index-1);
			}
			
			// In phase 1 the head opens at posY without the offset, growing from zero radius to
			// full.
			if(r.phase == 1) {
				drawFlowerHead(g, r.posX, r.posY, r.radius * r.progress, r.index,
						col2,col);
			}
			else if(r.phase == 3) {
				drawFlowerHead(g, r.posX, (r.posY + r.radius * r.offset) * (1 - r.progress), 
						r.radius * (1-r.progress), r.index , col2,col);
			}
			else if(r.phase == 2) {
				drawFlowerHead(g, r.posX, r.posY + r.radius * r.offset, 
						r.radius, r.index , col2,col);
			}
			else if(r.phase == 10) {
				drawFlowerHead(g, r.posX, r.posY + r.radius * r.offset + r.radius * r.progress, 
						r.radius, r.index , col2,col);
			}
		}
	}

	/**
	 * Hint type 5 becomes the level banner and repeating hints become text popups; any other hint
	 * is a sprite chosen by hint type that fades in, rises and then rises further while fading
	 * out.
	 */
	private void drawEffectSprites(SpriteBatch g) {
		for(int i=model.hints.size-1;i>=0;i--) {
			Hint e = model.hints.get(i);

			if(e.hintType == 5) drawLevelBanner(g, e);
			else if(e.isRepeating()) drawPopup(e);
			else {
				
				Sprite sprite;
				
				float x = 100;
				float x2 = 100;
				
				switch(e.hintType) {
					case 1: 
						sprite = this.coin20Sprite; break;
					case 100: sprite = coin100Sprite; break;
					case 3: 
						x = height * 1.5f; 
						sprite = this.levelCompleteSprite; break;
					// The three arrow cases share one sprite and only change its rotation; x and
					// x2 of 0 keep arrows in place through all phases.
					case 1048582: sprite = this.arrowSprite; this.arrowSprite.setRotation(-90); x = 0; x2=x; break;
					case 1048583: sprite = this.arrowSprite; this.arrowSprite.setRotation(180); x = 0; x2=x; break;
					case 1048584: sprite = this.arrowSprite; this.arrowSprite.setRotation(0); x = 0; x2=x; break;
					default: sprite = coin10Sprite; break;
				}
				
				// Phase 1 fades in at posY, since the offset factor p is 0.
				if(e.phase == 1) {
					// fade in
					float p = 0;
					
					sprite.setPosition(e.posX - sprite.getWidth() / 2, e.posY + (1-e.progress) * p);
					sprite.draw(g, e.progress);
				}
				
				// With the default x of 100, phase 2 rises from 0 to 100 units above posY and
				// phase 3 continues from 100 to 200 while alpha falls to 0; the level-complete
				// sprite rises 1.5 screen heights in phase 2 instead.
				if(e.phase == 2) {
					sprite.setPosition(e.posX - sprite.getWidth() / 2, e.posY + e.progress * x);
					sprite.draw(g);
				}
				
				if(e.phase == 3) {
					sprite.setPosition(e.posX - sprite.getWidth() / 2, e.posY + x + x2 * e.progress);
					sprite.draw(g, 1-e.progress);
				}
			}
		}
	}

	/**
	 * While sunTime is positive the sun hangs from the top edge, centred horizontally, turning 60
	 * degrees per unit of sunTime.
	 */
	private void drawSun(SpriteBatch g) {
		if(model.sunTime > 0) {
			float p = model.sunTime;
			float q = 1;
			
			float oy = height;
			
			sunSprite.setOrigin(sunSprite.getWidth() / 2, sunSprite.getHeight() / 2);
			sunSprite.setRotation(model.sunDuration * 60 * Interpolation.linear.apply(p / model.sunDuration));

			// q lowers the sun into view over the first 0.5 units of sunTime and raises it out
			// over the last 0.5.
			if(p < 0.5f) q = p / 0.5f;
			else if(p > model.sunDuration - 0.5f) q = 1 - ((p - (model.sunDuration - 0.5f)) / 0.5f);
			
			// At q = 1 the lower half of the sun shows below the top edge; example with
			// sunDuration 3: sunTime 0.25 and sunTime 2.75 both give q = 0.5.
			float y = oy - q*sunSprite.getHeight()*0.5f;
			
			sunSprite.setPosition((width - sunSprite.getWidth())/2, y);
			sunSprite.draw(g);
		}
	}

	/**
	 * Switch between the splash, the game, draw the UI & dialogs
	 * @param mode
	 */
	public void setRenderMode(int mode) {
		// Main menu: lets the system back key through, opens the menu, clears the level, resets
		// counters, and fades toward white with black bubble colours.
		if(mode == 2) {
			BubbleGame.instance.marketing.trackView("Main menu");
			
			Gdx.input.setCatchBackKey(false);
			menuScreen.setOpen(true);
			
			// first menu mode
			model.clearLevel();
			model.prepare();
			model.resetCounters();
			
			model.completed = 0;
			// Menu views show 15 grass slots with none lit; drawGrass reads these two values.
			model.total = 15;
			
			applyPalette(Color.WHITE, Color.BLACK, Color.BLACK, 1);
			
			levelSelectScreen.scrollX = 0;
			levelSelectScreen.dragging = false;
		}
		else {
			// Every other mode catches the back key so keyDown can handle it.
			Gdx.input.setCatchBackKey(true);
		}
		
		if(mode == 4) {
			BubbleGame.instance.marketing.trackView("World selector");
			
			model.completed = 0;
			model.total = 15;
			model.resetCounters();

			worldSelectScreen.finished = false;
		}
		
		// This test must come before renderMode is updated at the end, since it reads the previous
		// mode; going from the level list to the world list refreshes the level list.
		if(mode == 4 && this.renderMode == 3) {
			levelSelectScreen.refresh();
		}
		
		if(mode == 3) {
			BubbleGame.instance.marketing.trackView("Level selector");
			
			model.clearLevel();
			model.prepare();
			model.resetCounters();
			
			levelSelectScreen.scrollX = 0;

			levelSelectScreen.rebuild();
			levelSelectScreen.layout();
			
			model.completed = 0;
			model.total = 15;
			applyPalette(BubbleGame.instance.currentWorld.getColor(), Color.BLACK, Color.BLACK, 1.5f);
		}
		
		if(mode == 0) {
			// game view
			BubbleGame.instance.marketing.trackView("Game view");
			
			levelSelectScreen.scrollX = 0;
			levelSelectScreen.dragging = false;
			
			// The game view takes its background, light and dark colours from the model's rules
			// for the current level.
			applyPalette(model.rules.getFillColor(model.level), model.rules.getLightColor(model.level), model.rules.getDarkColor(model.level), 1);
		}
		
		// The world selector is active in both the world list and the level list.
		worldSelectScreen.setActive(mode == 4 || mode == 3);
		
		this.renderMode = mode;
		

		if(BubbleGame.debug) Gdx.app.log("setRenderingMode", "setRenderingMode=" + renderMode);
	}

	/**
	 * Starts a background fade to def and derives ring colours from it: accent is 65 percent and
	 * the dark accent 25 percent of each channel, both opaque. fadeTo first lifts a dark def in
	 * place, so the accents use the lifted value: def (0.2, 0.3, 0.1) becomes (0.7, 0.8, 0.6),
	 * giving accent (0.455, 0.52, 0.39).
	 */
	private void applyPalette(Color def, Color lightColor, Color darkColor, float duration) {
		fadeTo(def, duration);
		this.accentColor.set(def);
		accentColor.mul(0.65f);
		accentColor.a = 1;
		this.accentDarkColor.set(def);
		accentDarkColor.mul(0.25f);
		accentDarkColor.a = 1;
		this.lightColor.set(lightColor);
		this.darkColor.set(darkColor);
	}
	
	/**
	 * In menu and pause views the model is stepped only while its state is 1 or 2.
	 */
	private void stepModel(float delta) {
		if(model.state == 1 || model.state == 2) {
			model.update(delta);
		}
	}
	
	/**
	 * Draws the frame, lets the menu and world overlays render every frame, then does the work of
	 * the current mode.
	 */
	@Override
	public void render(float delta) {
		drawFrame(delta);
		
		menuScreen.render(delta);
		
		worldSelectScreen.render(delta);
		
		if(renderMode == 1) {
			pauseScreen.render(delta);
			
			stepModel(delta);
		}
		else if(renderMode == 2) {
			stepModel(delta);
			
			// Once the current fade is done, the main menu starts another toward a random colour
			// over 4 seconds, so the background drifts continuously; the world list does the same
			// over 2 seconds.
			if(fadeProgress >= 1) fadeTo(new Color(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1), 4);
		}
		else if(renderMode == 3) {
			stepModel(delta);
			
			levelSelectScreen.render(delta);
		}
		else if(renderMode == 4) {
			levelSelectScreen.render(delta);
			
			stepModel(delta);
			
			if(fadeProgress >= 1) fadeTo(new Color(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1), 2);
		}
		else {
			// In the game view the model always updates; a level ends when state is 1 and progress
			// has run down to 0 or below.
			model.update(delta);
		
			// The result goes to pause state 3, with gold status when any star was earned, then
			// world stars, progress and high score are saved.
			if(model.state == 1 && model.progress <= 0) {
				pauseScreen.setState(3);
				renderMode = 1; 
				
				game.reportLevelResult(model.level, model.stars > 0 ? LevelProgress.statusGold : LevelProgress.statusCleared);
				game.saveWorldStars(model.level + 1);
				
				game.saveCurrentProgress(model.level, model.score);
				
				game.saveHighScore();

			}
			// State 2 switches to pause state 0 and saves the high score.
			if(model.state == 2) {
				pauseScreen.setState(0);
				renderMode = 1;
				
				game.saveHighScore();
			}
		}
	}
	
	/**
	 * Later draws cover earlier ones: background, sun, flowers, stamens, hints, bubbles, header,
	 * grass.
	 */
	public void drawFrame(float delta) {
		camera.update();
		camera.apply(Gdx.gl10);
		spriteBatch.setProjectionMatrix(camera.combined);

		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		Pixmap.setFilter(Filter.NearestNeighbour);
		
		Gdx.gl.glEnable(GL10.GL_BLEND);

		//enable smooth shading
		Gdx.gl10.glShadeModel(GL10.GL_SMOOTH);
		
		spriteBatch.begin();
		
		// The background is opaque, so it is drawn without blending, tinted by the current fade
		// colour.
		spriteBatch.disableBlending();
		
		updateFade(delta);

		spriteBatch.setColor(fadeColor);
		
		if(renderMode == 2 || renderMode == 4 || renderMode == 3) {
			spriteBatch.draw(backgroundRegion, 0, 0, width, height);
		}
		else {
			// u runs from 0 to -width / textureWidth and v from 0 to -height / textureWidth;
			// example: a 240-wide texture on the 480-wide view spans 2 units of u. How coordinates
			// past 1 look depends on the texture's wrap setting.
			float d = -1.0f * width / backgroundTexture.getWidth();
	
			spriteBatch.draw(backgroundTexture, 0, 0, width, height, 0, 0, d, d * height / width);
		}
		
		// Tint back to white so sprites drawn through the batch keep their own colours.
		spriteBatch.setColor(1,1,1,1);
		
		spriteBatch.enableBlending();
		
		drawSun(spriteBatch);
		
		if(model != null) {
			drawRings(spriteBatch);
			drawStamens(spriteBatch);
			
			drawEffectSprites(spriteBatch);
			drawLayers(spriteBatch);
		}
		
		drawHeader(delta);

		drawGrass();

		spriteBatch.end();
	}

	/**
	 * Draw the clouds with the progress indicator, level, score and best score.
	 */
	private void drawHeader(float delta) {

		// Clouds drop in for model states 0, 1 and 4 and lift away otherwise; cloudPhase moves by
		// delta per second, so either move takes one second.
		cloudsVisible = model.state == 0 || model.state == 1 || model.state == 4;
		
		if(cloudsVisible) {
			cloudPhase = Math.min(1, cloudPhase + delta);
			// exp10In on the remaining phase makes the clouds fall fast at first and then settle,
			// while hiding is linear; an offset of the full cloud height puts them just above the
			// screen.
			cloudOffset = Interpolation.exp10In.apply(1 - cloudPhase) * cloudsSprite.getHeight();
		}
		else {
			cloudPhase = Math.max(0, cloudPhase - delta);
			cloudOffset = Interpolation.linear.apply(1 - cloudPhase) * cloudsSprite.getHeight();
		}
		
		cloudsSprite.setPosition((width - cloudsSprite.getWidth()) / 2,height - cloudsSprite.getHeight()+cloudOffset);
		cloudsSprite.draw(spriteBatch);
		
		drawIndicator();
		
		// Labels are anchored 1 unit below the top edge (minus 5, plus the 4 border) and move with
		// the clouds.
		float y = height - 5 + cloudOffset;
		
		
		float border = 4;
		
		y += border;
		
		labelFont.setColor(Color.BLACK);
		labelFont.drawMultiLine(spriteBatch, "Level " + model.level, 0, y, width, HAlignment.CENTER);
		labelFont.drawMultiLine(spriteBatch, "Score\n" + model.score, 5, y);
		labelFont.drawMultiLine(spriteBatch, "Best\n" + model.best, 0, y, width - 5, HAlignment.RIGHT);
	}

	/**
	 * Progress bar stuck in the clouds.
	 */
	private void drawIndicator() {
		// The bar is scaled to half the screen width and centred, since x is a quarter of the
		// width.
		float scale = (float)width / 2 / indicatorRegion.getRegionWidth();
	
		int bh = 14;
		
		// fullPixels runs from 14 at progress 0 to the region width minus 14 at progress 1;
		// example: a 228-pixel region at progress 0.5 gives 114.
		int fullPixels = (int) (bh + (indicatorRegion.getRegionWidth() - bh - bh) * model.progress);
		
		float u = indicatorRegion.getU();
		float uw = indicatorRegion.getU2();
		
		int oldWidth = indicatorRegion.getRegionWidth();
		
		indicatorRegion.setRegionWidth(fullPixels);

		float x = (oldWidth * scale) / 2;
		float y = 40 - cloudOffset;
		
		// background to indicate it is a progress bar
		spriteBatch.setColor(0.5f, 0.5f, 0.5f, 1);
		// The grey pass draws the left fullPixels of the region from the bar's left end; the white
		// pass shifts U past them and draws the rest ending at the bar's right end, so the two
		// meet at the fill point.
		spriteBatch.draw(indicatorRegion, width - oldWidth * scale - x, height - indicatorRegion.getRegionHeight() * scale - y, 
				indicatorRegion.getRegionWidth() * scale, indicatorRegion.getRegionHeight() * scale);

		// progress bar
		spriteBatch.setColor(1,1,1,1);
		indicatorRegion.setU(u + (uw - u) * fullPixels / oldWidth);
		indicatorRegion.setRegionWidth(oldWidth - fullPixels);
		spriteBatch.draw(indicatorRegion, width - indicatorRegion.getRegionWidth() * scale - x, height - indicatorRegion.getRegionHeight() * scale - y, 
				indicatorRegion.getRegionWidth() * scale, indicatorRegion.getRegionHeight() * scale);
	
		// The atlas region is shared, so U and width are restored, U first because setRegionWidth
		// recomputes the right edge from U.
		indicatorRegion.setU(u);
		indicatorRegion.setRegionWidth(oldWidth);
		spriteBatch.setColor(1,1,1,1);
	}
	
	/**
	 * Splits the width into model.total slots with a blade up to 20 units wide centred in each;
	 * example: width 480 and 15 slots give 32-unit slots with a 6-unit margin. The first
	 * model.completed slots are lit.
	 */
	private void drawGrass() {
		// draw grass

		float w = 20;
		float slot = (float)width / model.total;
		float x = 0;
		
		float offset = 0;
		
		// center grass blades when space in between
		if(slot > w) {
			offset = (slot - w) / 2;
		}
		else {
			w = slot;
		}
		
		int h = 40;
		
		for(int i=0; i<model.completed; i++) {
			spriteBatch.draw(grassOnRegion, x + i * slot + offset, 0, w, h);
		}
		
		// the remaining slots get the unlit grass
		for(int i=model.completed; i<model.total; i++) {
			spriteBatch.draw(grassOffRegion, x + i * slot + offset, 0, w, h);
		}
	}

	/**
	 * The logical width is fixed at 480 and the height follows the window's aspect ratio with
	 * integer division: a 720 by 1280 window gives 480 by 853. The camera is rebuilt centred on
	 * that area; the pause and main-menu screens get the window's pixel size, the level and world
	 * screens the logical size.
	 */
	@Override
	public void resize(int width, int height) {
		if(BubbleGame.debug) Gdx.app.log("bubble", "resize()");
		
		this.width = 480;
		
		this.height = this.width * height / width;
		
		if(model != null) {
			model.width = this.width;
			model.height = this.height;
		}

		camera = new OrthographicCamera(this.width, this.height);
		camera.position.x = this.width / 2;
		camera.position.y = this.height / 2;
		
		if(pauseScreen != null) pauseScreen.resize(width, height);
		if(menuScreen != null) menuScreen.resize(width, height);
		if(levelSelectScreen != null) levelSelectScreen.resize(this.width, this.height);
		if(worldSelectScreen != null) worldSelectScreen.resize(this.width, this.height);
	}

	@Override
	public void resume() {}

	/**
	 * Builds sprites from the shared atlas and takes the shared fonts, creates the sub-screens
	 * only on the first call, resizes them only once a size is known, and ends in the main menu.
	 */
	@Override
	public void show() {

		if(BubbleGame.debug) Gdx.app.log("bubble", "show()");

		app = Gdx.app;
		input = app.getInput();

		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(false);

		spriteBatch = new SpriteBatch();

		atlas = BubbleGame.instance.gameAtlas;

		circleBorderSprite = new Sprite(atlas.findRegion("circleandblackborder"));
		fillSprite = new Sprite(atlas.findRegion("circlefill"));
		circleSprite = new Sprite(atlas.findRegion("circle"));
		dashesSprite = new Sprite(atlas.findRegion("circledashes"));
		indicatorRegion = atlas.findRegion("indicator");
		grassOnRegion = atlas.findRegion("grasson");
		grassOffRegion = atlas.findRegion("grassoff");
		stamenSprite = new Sprite(atlas.findRegion("stamen1"));
		lifeSprite = new Sprite(atlas.findRegion("life"));
		cloudsSprite = new Sprite(atlas.findRegion("clouds"));
		backgroundRegion = new TextureRegion(BubbleGame.instance.background, 480, 800);

		titleFont = BubbleGame.instance.titleFont;
		titleFont.setColor(Color.WHITE);
		
		// Numbers are drawn at their centre's y plus this offset, because the font draws downward
		// from its anchor; the offset lines the middle of the digits up with the circle centre.
		textOffsetY = titleFont.getLineHeight() - titleFont.getCapHeight() * 0.5f;
		
		labelFont = BubbleGame.instance.smallFont;
		
		labelFont.setColor(Color.BLACK);
		
		for(int i=0;i<stalkNames.length;i++) {
			stalkSprites[i] = new Sprite(atlas.findRegion(stalkNames[i]));
		}
		
		for(int i=0;i<flowerNames.length;i++) {
			flowerSprites[i] = new Sprite(atlas.findRegion(flowerNames[i]));
		}
		
		for(int i=0;i<flowerBgNames.length;i++) {
			flowerBgSprites[i] = new Sprite(atlas.findRegion(flowerBgNames[i]));
		}
		
		this.coin10Sprite = new Sprite(atlas.findRegion("coin10"));
		this.coin20Sprite = new Sprite(atlas.findRegion("coin20"));
		this.coin100Sprite = new Sprite(atlas.findRegion("coin100"));
		this.levelCompleteSprite = new Sprite(atlas.findRegion("levelComplete"));
		this.sunSprite = new Sprite(atlas.findRegion("sun"));
		this.arrowSprite = new Sprite(atlas.findRegion("arrowShort"));
		
		if(pauseScreen == null) pauseScreen = new MenuScreen(this);
		pauseScreen.show();
		if(width > 0 && height > 0) pauseScreen.resize(width, height);
		
		if(menuScreen == null) menuScreen = new BubbleScreen(this);
		menuScreen.show();
		if(width > 0 && height > 0) menuScreen.resize(width, height);
		
		if(levelSelectScreen == null) levelSelectScreen = new LevelSelectScreen(this);
		levelSelectScreen.show();
		if(width > 0 && height > 0) levelSelectScreen.resize(width, height);
		
		if(worldSelectScreen == null) worldSelectScreen = new WorldSelectScreen();
		worldSelectScreen.show();
		if(width > 0 && height > 0) worldSelectScreen.resize(width, height);

		setRenderMode(2);
	}

	/**
	 * Every key is reported as handled.
	 */
	@Override
	public boolean keyDown(int keycode) {
		
		// Back moves up one step: game to pause, a paused game back to the game, level list to
		// world list, world list to main menu. In the main menu and on a level's result it does
		// nothing here.
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			if(renderMode == 0) {
				pauseScreen.setState(1);
				renderMode = 1;

				Sfx.instance.playSound(Sfx.clickSound);
				BubbleGame.instance.marketing.logEventWithValue("ui_action", "level_paused", "world_" + BubbleGame.instance.currentWorld.worldId + "_level_" + model.level, 0l);
			}
			else if(renderMode == 1 && model.state == 0) {
				renderMode = 0;
				
				Sfx.instance.playSound(Sfx.clickSound);
			}
			else if(renderMode == 4) {
				setRenderMode(2);
				
				Sfx.instance.playSound(Sfx.clickSound);
			}
			else if(renderMode == 3) {
				setRenderMode(4);
				
				Sfx.instance.playSound(Sfx.clickSound);
			}
		}
		
		// Debug-only keys: N shows pause state 3, C resets the model, O sets progress to 0, and H
		// calls setLevel with the model's time.
		if(BubbleGame.debug) {
			if(keycode == Keys.N) {
				pauseScreen.setState(3);
				renderMode = 1;
			}
			if(keycode == Keys.C) model.reset();
			if(keycode == Keys.O) model.progress = 0;
			if(keycode == Keys.H) model.setLevel(model.time);
		}
		
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * Converts window pixels to the camera's logical coordinates, with y counted up from the
	 * bottom.
	 */
	private void unprojectTouch(int screenX, int screenY) {
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		touchPoint.z = 0;
		camera.unproject(touchPoint);
	}
	
	/**
	 * Only the model receives logical coordinates; the sub-screens get raw window pixels.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		unprojectTouch(screenX, screenY);
		
		if(renderMode == 0) {
			model.touchDown((int)touchPoint.x, (int)touchPoint.y, pointer);
		}
		else if(renderMode == 1) {
			pauseScreen.touchDown(screenX, screenY, pointer, button);
		}
		else if(renderMode == 2) {
			menuScreen.touchDown(screenX, screenY, pointer, button);
		}
		else if(renderMode == 3) {
			levelSelectScreen.touchDown(screenX, screenY, pointer, button);
		}
		else if(renderMode == 4) {
			worldSelectScreen.touchDown(screenX, screenY, pointer, button);
		}
		
		return true;
	}

	/**
	 * Drags reach only the model, the pause screen and the level list; the main menu and world
	 * list get none from here.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		unprojectTouch(screenX, screenY);
		
		if(renderMode == 0) {
			model.touchDragged((int)touchPoint.x, (int)touchPoint.y, pointer);
		}
		else if(renderMode == 1) {
			pauseScreen.touchDragged(screenX, screenY, pointer);
		}
		else if(renderMode == 3) {
			levelSelectScreen.touchDragged(screenX, screenY, pointer);
		}
		
		return true;
	}

	/**
	 * Releases go to the same three targets as drags; the result is false, unlike touchDown and
	 * touchDragged.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		unprojectTouch(screenX, screenY);
		
		if(renderMode == 0) {
			model.touchUp((int)touchPoint.x, (int)touchPoint.y, pointer);
		}
		else if(renderMode == 1) {
			pauseScreen.touchUp(screenX, screenY, pointer, button);
		}
		else if(renderMode == 3) {
			levelSelectScreen.touchUp(screenX, screenY, pointer, button);
		}
		
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Background textures cycle by level: level 1 uses the first texture and, with four textures,
	 * level 5 uses it again.
	 */
	public void setLevel(int level) {
		model.setLevel(level);
		
		backgroundTexture = BubbleGame.instance.backgroundTextures[(level - 1) % BubbleGame.instance.backgroundTextures.length];
	}
	
	/**
	 * The level is started before switching to mode 0, which applies the palette for model.level.
	 */
	public void startGame() {
		model.startLevel();
		setRenderMode(0);
	}

	/**
	 * After a world's last level the model is reset; when the current world id equals the number
	 * of worlds, pause state 6 is shown, otherwise the next world is selected and the world list
	 * opens. Model state is set to 2 after the mode change, so the menu views keep stepping it.
	 * Otherwise the next level loads and the game view restarts.
	 */
	public void nextLevel() {
		if(model.level == game.currentWorld.getLevelCount()) {
			cloudsVisible = false;
			
			model.reset();
			model.prepare();
			
			if(BubbleGame.instance.currentWorld.worldId == BubbleGame.instance.worlds.length) {
				pauseScreen.setState(6);
				setRenderMode(1);
			}
			else {
				BubbleGame.instance.selectWorld(BubbleGame.instance.currentWorld.worldId + 1);
				setRenderMode(4);
			}
			
			model.state = 2;
		}
		else {
			setLevel(model.level + 1);
			setRenderMode(0);
		}
	}

	/**
	 * Draw a hint message, fading it in and out.
	 */
	private void drawPopup(Hint h) {
		// White text whose alpha follows the hint's phase: rising in 1, full in 2, falling in 3;
		// any other phase keeps the font's previous colour.
		if(h.phase == 1) {
			labelFont.setColor(1, 1,1,h.progress);
		}
		else if(h.phase == 2) {
			labelFont.setColor(1, 1,1,1);
		}
		else if(h.phase == 3) {
			labelFont.setColor(1, 1,1,1-h.progress);
		}
		
		labelFont.drawMultiLine(spriteBatch, h.getMessage(), h.posX, h.posY + 4);
	}

	/**
	 * Draw the "Level X" banner, sliding in and fading out.
	 */
	private void drawLevelBanner(SpriteBatch g, Hint e) {
		float y = e.posY + titleFont.getLineHeight() / 2;

		if(e.phase == 1) {
			// fade in, rise up

			float amount = 200;
			// exp5In on the remaining progress covers most of the 200-unit rise early: at progress
			// 0 the banner is 200 below, at 0.5 about 30 below.
			float p = Interpolation.exp5In.apply(1 - e.progress);

			y -= amount * p;

			titleFont.setColor(1,1,1, e.progress);
			titleFont.drawMultiLine(g, "Level " + model.level, width / 2, y, 0, HAlignment.CENTER);
		}
		if(e.phase == 2) {
			titleFont.setColor(1,1, 1,1);
			titleFont.drawMultiLine(g, "Level " + model.level, width / 2, y, 0, HAlignment.CENTER);
		}
		if(e.phase == 3) {
			titleFont.setColor(1,1,1,1 - e.progress);
			titleFont.drawMultiLine(g, "Level " + model.level, width / 2, y, 0, HAlignment.CENTER);
		}
	}
	
	/**
	 * If all three channels are below 0.5, adds 0.5 to each on the passed colour itself, so black
	 * becomes mid grey; then restarts the fade from the current fade colour, storing the
	 * per-channel difference to the target.
	 */
	public void fadeTo(Color color, float duration) {
		
		fadeDuration = duration;
		
		if(color.r < 0.5f && color.g < 0.5f && color.b < 0.5f) {
			color.g += 0.5f;
			color.b += 0.5f;
			color.r += 0.5f;
		}

		fadeProgress = 0;
		
		fadeStartColor.set(fadeColor);
		
		fadeDeltaColor.set(color);
		fadeDeltaColor.a -= fadeStartColor.a;
		fadeDeltaColor.r -= fadeStartColor.r;
		fadeDeltaColor.g -= fadeStartColor.g;
		fadeDeltaColor.b -= fadeStartColor.b;
	}
	
	/**
	 * Seconds per fade; each fadeTo sets it.
	 */
	private float fadeDuration = 1.5f;

	/**
	 * Blends linearly from start to target over fadeDuration seconds; example: a duration of 4 at
	 * 60 frames per second takes 240 frames. Once fadeProgress passes 1 the colour is set to the
	 * exact target, and later calls return at once until fadeTo resets it.
	 */
	private void updateFade(float delta) {
		if(fadeProgress > 1) return;
		
		fadeProgress += delta / fadeDuration;

		if(fadeProgress > 1) {
			fadeColor.set(fadeStartColor);
			fadeColor.add(fadeDeltaColor);
		}
		else {
			fadeColor.set(fadeStartColor);
			fadeColor.a += fadeProgress * fadeDeltaColor.a;
			fadeColor.r += fadeProgress * fadeDeltaColor.r;
			fadeColor.g += fadeProgress * fadeDeltaColor.g;
			fadeColor.b += fadeProgress * fadeDeltaColor.b;
		}
	}
}
