/*
 * Drives the game's whole life. create() queues every texture, atlas, font and sound on one
 * AssetManager and shows a plain loading screen. render() polls the manager each frame, and once
 * all is loaded and two seconds have passed, startGame() takes the loaded assets out, builds the
 * play screen on the first world and starts the music. Progress lives in one libGDX Preferences
 * store: the high score, the audio flags and each world's level data, written by the save methods
 * and read back by loadPreferences(). The level methods all act on currentWorld, and the static
 * instance lets other screens reach the shared fonts, atlases and worlds.
 */
package com.galriria.bubble;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BubbleGame extends Game {

	/**
	 * Set in create(). Code using BubbleGame.instance must run after it.
	 */
	public static BubbleGame instance;
	/**
	 * Static, so the flag of the last game constructed applies everywhere; when true it adds log
	 * lines and makes every world count as unlocked.
	 */
	public static boolean debug = false;

	Texture background;
	Sfx audio;
	Marketing marketing;
	GameScreen playScreen;
	BitmapFont titleFont, smallFont;
	World currentWorld;
	TextureAtlas gameAtlas, levelAtlas;
	/**
	 * Stays 0 until bindAssets() stores its argument; startGame() passes the current value back
	 * in.
	 */
	int selectedLevel;
	LoadingScreen loadingScreen;
	AssetManager assets;
	/**
	 * Clock time in ms when loading began; render() compares it with the current time to hold the
	 * loading screen for two seconds.
	 */
	long loadStart;

	// --- Storage ---
	private final String prefsName = "bubble";
	private final String highScoreKey = "highscore";
	private final String musicKey = "musicEnabled";
	private final String soundKey = "soundEnabled";
	/**
	 * Replaced from storage by loadPreferences() and raised only by saveHighScore().
	 */
	public int highScore = 0;
	int startLevel = 1, unlockedWorld = 0;
	/**
	 * Index order matters: selectWorld(n) picks worlds[n - 1].
	 */
	World[] worlds = { new WorldOne(), new WorldTwo(), new WorldThree() };

	// --- Asset loading ---
	boolean loading = true;
	private String bubblePackPath = "images/pack";
	private String levelPackPath = "levelChooser/pack";
	private String titleFontImage = "souciFont/souciBold48pad.png";
	private String titleFontFile = "souciFont/souciBold48pad.fnt";
	private String smallFontImage = "souciFont/souciBold30pad.png";
	private String smallFontFile = "souciFont/souciBold30pad.fnt";
	private String backgroundImage = "backgrounds/world1.png";
	private String backgroundDir = "backgrounds/";
	private String[] backgroundFiles = {
			"bg1.png", "circles3a.png", "circles3.png", "krata1.png", "krata3.png",
			"lines2.png", "sine.png", "stripe32.png", "circles2.png", "circles3b.png",
			"circles.png", "krata2.png", "krata4.png", "saw.png", "squares.png",
			"stripev.png", "wzorek1.png", "sine2.png", "glizdy.png", "kwadrat.png" };
	/**
	 * Filled by bindAssets() in the same order as backgroundFiles.
	 */
	public Texture[] backgroundTextures = new Texture[backgroundFiles.length];
	private boolean prefsLoaded = false;

	/**
	 * Sets the static debug flag, which every instance shares; nothing is created or loaded until
	 * create().
	 */
	public BubbleGame(boolean debugMode, Marketing marketing) {
		debug = debugMode;
		this.marketing = marketing;
	}

	@Override
	public void create() {
		if (debug)
			Gdx.app.log("bubble", "create");
		assets = new AssetManager();
		// Sfx keeps this manager and makes itself Sfx.instance, which pause() and resume() below
		// go through.
		audio = new Sfx(assets);
		instance = this;
		loading = true;
		loadingScreen = new LoadingScreen();
		setScreen(loadingScreen);
		// The loading screen is set first so it shows while the AssetManager loads asynchronously
		// over the following frames.
		loadAssets();
	}

	// === Asset loading ===

	private void loadAssets() {
		loadStart = System.currentTimeMillis();
		audio.load(assets);
		// Atlases are queued under their pack paths, and bindAssets() fetches them by the same
		// strings.
		assets.load(bubblePackPath, TextureAtlas.class);
		assets.load(levelPackPath, TextureAtlas.class);

		// Font pages keep their alpha (RGBA8888) and use trilinear mipmaps so glyphs stay smooth
		// when scaled down.
		TextureParameter fontParam = new TextureParameter();
		fontParam.minFilter = TextureFilter.MipMapLinearLinear;
		fontParam.magFilter = TextureFilter.Linear;
		fontParam.format = Pixmap.Format.RGBA8888;
		fontParam.genMipMaps = true;
		assets.load(titleFontImage, Texture.class, fontParam);
		assets.load(smallFontImage, Texture.class, fontParam);

		TextureParameter bgParam = new TextureParameter();
		// Backgrounds have no alpha, so RGB565 halves their memory.
		bgParam.format = Pixmap.Format.RGB565;
		bgParam.minFilter = TextureFilter.MipMapLinearNearest;
		bgParam.magFilter = TextureFilter.Linear;
		bgParam.genMipMaps = true;
		assets.load(backgroundImage, Texture.class, bgParam);
		for (int i = 0; i < backgroundFiles.length; i++) {
			// The asset key is backgroundDir plus the file name. bindAssets() must build the same
			// key.
			assets.load(backgroundDir + backgroundFiles[i], Texture.class, bgParam);
		}
	}

	private void startGame() {
		// Runs once, from render(), after update() has reported every queued asset loaded, so the
		// gets in it find their files.
		audio.finishLoading();
		// playScreen must exist before setWorld(), which reads playScreen.model.
		playScreen = new GameScreen(this);
		// Fonts, atlases and backgrounds are bound before any screen that draws with them is
		// shown.
		bindAssets(selectedLevel);
		// The game always starts on the first world; selectWorld() or setWorld() change it later.
		setWorld(worlds[0]);
		setScreen(playScreen);
		// Preferences set the music and sound flags before playMusic() is called.
		loadPreferences();
		audio.playMusic(Sfx.music);
	}

	@Override
	public void render() {
		// update() keeps returning true once everything is loaded. Until two seconds have passed,
		// this only keeps loading true for the next frame.
		if (loading && assets.update()) {
			// the loading screen stays for at least two seconds
			if (loadStart + 2000 < System.currentTimeMillis()) {
				startGame();
				// Cleared after startGame() so later frames skip the manager and the game is never
				// started twice.
				loading = false;
			} else {
				loading = true;
			}
		}
		// Draws the current screen on every frame: the loading screen until startGame() swaps in
		// playScreen.
		super.render();
	}

	private void bindAssets(int selectedLevel) {
		this.selectedLevel = selectedLevel;
		gameAtlas = assets.get(bubblePackPath, TextureAtlas.class);
		levelAtlas = assets.get(levelPackPath, TextureAtlas.class);

		Texture titleFontTex = assets.get(titleFontImage, Texture.class);
		// The glyph file is read straight from the internal files; only the page texture comes
		// from the manager, with the mipmapped settings from loadAssets().
		titleFont = new BitmapFont(Gdx.files.internal(titleFontFile), new TextureRegion(titleFontTex), false);

		Texture smallFontTex = assets.get(smallFontImage, Texture.class);
		smallFont = new BitmapFont(Gdx.files.internal(smallFontFile), new TextureRegion(smallFontTex), false);

		background = assets.get(backgroundImage, Texture.class);
		for (int i = 0; i < backgroundFiles.length; i++) {
			backgroundTextures[i] = assets.get(backgroundDir + backgroundFiles[i], Texture.class);
			// Repeat wrap lets backgrounds tile across areas larger than the texture.
			backgroundTextures[i].setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		}
	}

	private void disposeAssets() {
		// Nulling the field makes a second call do nothing.
		if (assets != null) {
			assets.dispose();
			assets = null;
		}
	}

	// === Preferences ===

	public void loadPreferences() {
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		// Missing keys fall back to a high score of 0 with music and sound on.
		highScore = prefs.getInteger(highScoreKey, 0);
		// Each world reads its own level data from the same store.
		for (World world : worlds) {
			world.load(prefs);
		}
		audio.setMusicEnabled(prefs.getBoolean(musicKey, true));
		audio.setSoundEnabled(prefs.getBoolean(soundKey, true));
	}

	public void saveHighScore() {
		// Music and sound flags are written here only on a new high score. Otherwise dispose()
		// writes them.
		if (playScreen != null && playScreen.model.score > highScore) {
			// A score equal to the stored one is not saved, and with no play screen yet nothing
			// happens.
			highScore = playScreen.model.score;
			Preferences prefs = Gdx.app.getPreferences(prefsName);
			prefs.putInteger(highScoreKey, highScore);
			prefs.putBoolean(musicKey, audio.musicEnabled);
			prefs.putBoolean(soundKey, audio.soundEnabled);
			prefs.flush();
		}
	}

	public void saveWorldStars(int level) {
		// Requires currentWorld to be set, as do the other level methods.
		currentWorld.unlockLevel(level);
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		currentWorld.saveLevel(prefs, level);
		prefs.flush();
	}

	public void reportLevelResult(int level, int result) {
		// The stars are stored and flushed before the analytics call, so they are kept whatever
		// that call does.
		currentWorld.setLevelStars(level, result);
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		currentWorld.saveLevel(prefs, level);
		prefs.flush();

		// The label names world and level: world 2, level 5 gives world_2_level_5, and the result
		// is sent as the event value.
		instance.marketing.logEventWithValue("simulation", "level_status", "world_" + instance.currentWorld.worldId + "_level_" + level, (long) result);
		
	}

	/**
	 * Saves progress for a level if the world accepts the given score as its
	 * new best.
	 */
	public void saveCurrentProgress(int level, int currentScore) {
		// With no current world nothing is saved; setBestScore() both updates the world and
		// decides, and only a true answer writes and flushes.
		if (currentWorld != null && currentWorld.setBestScore(level, currentScore)) {
			Preferences prefs = Gdx.app.getPreferences(prefsName);
			currentWorld.saveLevel(prefs, level);
			prefs.flush();
		}
	}

	public void selectWorld(int number) {
		// Numbers above the world count clamp to the last world. A number below 1 gives a negative
		// index and throws.
		int index = Math.min(number - 1, worlds.length - 1);
		// With three worlds, selectWorld(5) gives min(4, 2) = 2, the third world.
		currentWorld = worlds[index];
	}

	public void setWorld(World world) {
		currentWorld = world;
		// Needs playScreen to exist; the model takes this world's rules, and setRules() hands the
		// model to them.
		playScreen.model.setRules(world.getRules());
	}

	public boolean isWorldUnlocked(int number) {
		boolean unlocked = false;
		// A number above the world count is locked, except in debug mode. A number below 1 throws.
		if (number <= worlds.length) {
			// With 12 stars in total, a world whose bonus limit is 10 unlocks and one whose limit
			// is 15 stays locked.
			int totalStars = totalStars();
			int bonusLimit = worlds[number - 1].getBonusLimit();
			// A world unlocks when the stars summed over all worlds reach its bonus limit.
			unlocked = bonusLimit <= totalStars;
		}
		// Debug overrides both the star test and the range check.
		if (debug)
			unlocked = true;
		return unlocked;
	}

	/**
	 * Counts the stars of every world, not just the current one, afresh on each call.
	 */
	public int totalStars() {
		int total = 0;
		for (World world : worlds) {
			total += world.countStars();
		}
		return total;
	}

	// === Lifecycle ===

	@Override
	public void pause() {
		if (debug)
			Gdx.app.log("bubble", "BubbleGame pause()");
		// Sfx.instance is the Sfx made in create(); its pause() copes with music not loaded yet.
		Sfx.instance.pause();
		super.pause();
	}

	@Override
	public void resume() {
		if (debug)
			Gdx.app.log("bubble", "BubbleGame resume");
		// Music restarts only if it is enabled.
		Sfx.instance.resume();
	}

	@Override
	public void dispose() {
		if (debug)
			Gdx.app.log("bubble", "dispose");
		// The events are logged before the assets are disposed.
		instance.marketing.logEventWithValue("ui_action", "button_exit_game", "total_stars", (long)totalStars());
		// The timing event needs the model's timingAction label, so it is skipped when no play
		// screen was built, as when the app exits during loading.
		if(playScreen != null && playScreen.model != null)
			instance.marketing.logEventWithValue("game_timing", playScreen.model.timingAction, "total_in_app_time", null);
		disposeAssets();
		// The flags are written after asset disposal, so that step must not close the audio state
		// read here.
		Preferences prefs = Gdx.app.getPreferences(prefsName);
		prefs.putBoolean(musicKey, audio.musicEnabled);
		prefs.putBoolean(soundKey, audio.soundEnabled);
		prefs.flush();
		// super.dispose() hides the current screen as the last step.
		super.dispose();
	}
}
