/*
 * Checks that BubbleGame's level results, high scores and world unlocks survive a restart, with
 * Gdx.app handing out mocked "bubble" preferences backed by a map. Each start() builds a fresh
 * game over the same map, so a value read back through a second start() must have gone out through
 * putInteger and come back through getInteger or getBoolean.
 */
package com.galriria.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * BubbleGame's saving, with Gdx.app answering an in-memory Preferences.
 */
public class BubbleGameTest {

	/**
	 * This map outlives every start() within a test, and JUnit makes a new test object for each
	 * test, so saves never leak from one test into another.
	 */
	private final Map<String, Object> stored = new HashMap<String, Object>();
	private Marketing marketing;

	@Before
	public void setUp() {
		Preferences prefs = mock(Preferences.class);
		// A key that was never written gives back the default the game passed in, as Preferences
		// does.
		when(prefs.getInteger(anyString(), anyInt())).thenAnswer(i -> stored.getOrDefault(i.getArgument(0), i.getArgument(1)));
		when(prefs.getBoolean(anyString(), anyBoolean())).thenAnswer(i -> stored.getOrDefault(i.getArgument(0), i.getArgument(1)));
		doAnswer(i -> stored.put(i.getArgument(0), i.getArgument(1))).when(prefs).putInteger(anyString(), anyInt());
		// Gdx.app is static, so the game reaches this mock, and getPreferences with any name other
		// than "bubble" returns null.
		Gdx.app = mock(Application.class);
		when(Gdx.app.getPreferences("bubble")).thenReturn(prefs);
	}

	private BubbleGame start() {
		marketing = mock(Marketing.class);
		BubbleGame game = new BubbleGame(false, marketing);
		BubbleGame.instance = game;
		game.audio = new Sfx(null);
		game.loadPreferences();
		game.selectWorld(1);
		return game;
	}

	@Test
	public void aWonLevelIsStoredAndReadBack() {
		BubbleGame game = start();
		// Level numbers are 1-based here: level 1 is read back below as levels[0].
		game.reportLevelResult(1, LevelProgress.statusCleared);
		game.saveWorldStars(2);
		game.saveCurrentProgress(1, 30);

		LevelProgress[] levels = start().worlds[0].levels;
		assertEquals(LevelProgress.statusCleared, levels[0].status);
		assertEquals(30, levels[0].highScore);
		assertEquals(LevelProgress.statusOpen, levels[1].status);
		assertEquals(LevelProgress.statusLocked, levels[2].status);
	}

	@Test
	public void worldTwoUnlocksAtTwentyStars() {
		BubbleGame game = start();
		// Nine golds and one clear fall short of the unlock, while ten golds reach it. A new
		// start() before each check makes the result come from stored data, and reporting gold on
		// level 10 replaces its earlier clear.
		for (int level = 1; level <= 9; level++)
			game.reportLevelResult(level, LevelProgress.statusGold);
		game.reportLevelResult(10, LevelProgress.statusCleared);
		assertFalse(start().isWorldUnlocked(2));

		start().reportLevelResult(10, LevelProgress.statusGold);
		assertTrue(start().isWorldUnlocked(2));
		assertFalse(start().isWorldUnlocked(3));
	}

	@Test
	public void unlockingLevelFiveIsReported() {
		start().saveWorldStars(5);
		verify(marketing).onLevelFiveUnlocked();
	}
}
