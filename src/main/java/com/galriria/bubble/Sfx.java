/*
 * Holds the game's music and five sounds in static fields so any class can play them through the
 * static instance. load() queues the six files on the manager, and finishLoading() fetches them
 * once the manager reports them loaded. The enabled flags gate every play and resume.
 */
package com.galriria.bubble;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * The game's music and sounds, and whether each is on. The files are queued on BubbleGame's
 * AssetManager and taken out of it once loading is done.
 */
public class Sfx {

	/**
	 * The most recently constructed Sfx; BubbleGame makes one in create().
	 */
	static Sfx instance;
	static Music music;
	static Sound clickSound, collisionSound, transition, confirm, denied;

	private final String musicFile = "sounds/music.wav";
	private final String clickFile = "sounds/click.wav";
	private final String collisionFile = "sounds/collision.wav";
	private final String transitionFile = "sounds/transition.wav";
	private final String confirmFile = "sounds/confirm.wav";
	private final String deniedFile = "sounds/denied.wav";

	/**
	 * Both start on and are overwritten by BubbleGame.loadPreferences().
	 */
	boolean musicEnabled = true, soundEnabled = true;
	private final AssetManager assets;

	public Sfx(AssetManager assets) {
		this.assets = assets;
		instance = this;
	}

	public void load(AssetManager assets) {
		assets.load(musicFile, Music.class);
		assets.load(clickFile, Sound.class);
		assets.load(collisionFile, Sound.class);
		assets.load(transitionFile, Sound.class);
		assets.load(confirmFile, Sound.class);
		assets.load(deniedFile, Sound.class);
	}

	public void finishLoading() {
		// The manager's get() fails for files not yet loaded, so this must follow the end of
		// loading.
		music = assets.get(musicFile, Music.class);
		clickSound = assets.get(clickFile, Sound.class);
		collisionSound = assets.get(collisionFile, Sound.class);
		transition = assets.get(transitionFile, Sound.class);
		confirm = assets.get(confirmFile, Sound.class);
		denied = assets.get(deniedFile, Sound.class);
	}

	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public void toggleMusic() {
		musicEnabled = !musicEnabled;
		// Turning music back on does not start it again; playMusic() must be called for that.
		if (!musicEnabled)
			music.stop();
	}

	public void toggleSound() {
		soundEnabled = !soundEnabled;
	}

	public void playMusic(Music music) {
		// Music that is already playing is not restarted.
		if (musicEnabled && !music.isPlaying()) {
			music.setLooping(true);
			music.play();
		}
	}

	public void playSound(Sound sound) {
		if (soundEnabled)
			sound.play();
	}

	// The app can pause while the assets still load, before there is any music.
	public void pause() {
		if (music != null)
			music.pause();
	}

	public void resume() {
		if (music != null && musicEnabled)
			music.play();
	}
}
