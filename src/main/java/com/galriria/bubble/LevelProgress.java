package com.galriria.bubble;

import com.badlogic.gdx.Preferences;

public class LevelProgress {

	/**
	 * Statuses are ordered, and setStatus() only ever raises them.
	 */
	public static int statusLocked = 0;
	public static int statusOpen = 1;
	public static int statusCleared = 2;
	public static int statusGold = 3;
	public static int statusPerfect = 4;
	int level = 1;
	int world = 1;
	int status = statusLocked;
	int highScore = 0;

	public LevelProgress(int world, int level) {
		this.world = world;
		this.level =  level;
	}

	/**
	 * Saves the high score and status of this level to the given preferences. They can be
	 * loaded back via {@link #load(Preferences)}.
	 */
	public void save(Preferences prefs) {
		prefs.putInteger(highScoreKey(), highScore);
		prefs.putInteger(statusKey(), status);
	}

	/**
	 * Loads the high score and status of this level from the given preferences, as written by
	 * {@link #save(Preferences)}.
	 */
	public void load(Preferences prefs) {
		highScore = prefs.getInteger(highScoreKey(), 0);
		status = prefs.getInteger(statusKey(), statusLocked);
		// In debug builds, locked levels load as cleared.
		if(BubbleGame.debug&&status==statusLocked)
			status=statusCleared;
	}

	private String highScoreKey() {
		// Keys are per world and level, for example "world1level3highscore".
		return "world" + world + "level" + level + "highscore";
	}

	private String statusKey() {
		return "world" + world + "level" + level + "status";
	}

	public void unlock() {
		setStatus(statusOpen);
	}

	public void setStatus(int s) {
		// A lower status is ignored, so unlock() never downgrades a cleared level.
		if (s > status) {
			status = s;
		}
	}
}
