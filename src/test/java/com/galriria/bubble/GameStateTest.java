/*
 * Plays GameState headlessly on a 480 by 800 field: setRules and setLevel pick the level, update
 * advances time in 0.1-second steps, and the touch methods feed each pointer. Tests read the
 * public fields, where state stays 0 during play, becomes 1 once a level is delivered and 2 once
 * an unserved flower ends the game.
 */
package com.galriria.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.audio.Sound;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays levels through GameState with the real worlds and rules.
 */
public class GameStateTest {

	private GameState model;

	@Before
	public void setUp() {
		// The object is dropped, so it is built only for what its constructor does to Sfx;
		// collisionSound is then replaced by a mock.
		new Sfx(null);
		Sfx.collisionSound = mock(Sound.class);
		model = new GameState();
		// The touch points below assume this size, with x 240 being half of 480.
		model.width = 480;
		model.height = 800;
	}

	private void play(World world, int level) {
		model.setRules(world.getRules());
		model.setLevel(level);
		step(1.5f);
	}

	private void step(float seconds) {
		// Because t sums floats, the number of updates can end up one off from seconds divided by
		// 0.1.
		for (float t = 0; t < seconds; t += 0.1f)
			model.update(0.1f);
	}

	private void drag(int fromX, int fromY, int toX, int toY, int pointer) {
		model.touchDown(fromX, fromY, pointer);
		model.touchDragged(toX, toY, pointer);
		model.touchUp(toX, toY, pointer);
	}

	@Test
	public void levelOneDeliversTheBubbleToTheFlower() {
		play(new WorldOne(), 1);
		assertEquals(0, model.state);
		drag(240, 430, 240, 200, 0);
		step(2);
		assertEquals(10, model.score);
		assertEquals(1, model.state);
		assertEquals(0, model.progress, 0);
		assertEquals(1, model.rings.size);
		assertEquals(10, model.rings.first().phase);
	}

	@Test
	public void levelTwoJoinsTwoOnesAndDeliversTheTwo() {
		play(new WorldOne(), 2);
		// The 1 at x 80 is dropped on the 1 at x 400, and a second later they are one bubble of 2,
		// which then goes to the flower at (240, 200).
		drag(80, 415, 400, 415, 0);
		step(1);
		assertEquals(1, model.bubbles.size);
		assertEquals(2, model.bubbles.first().size);
		drag(400, 415, 240, 200, 0);
		step(2);
		assertEquals(1, model.state);
	}

	@Test
	public void aDropThatMatchesNothingChangesNothing() {
		play(new WorldOne(), 2);
		// a 1 on the flower of 2
		drag(80, 415, 240, 200, 0);
		step(2);
		assertEquals(0, model.state);
		assertEquals(0, model.completed);
		assertEquals(2, model.bubbles.size);
		assertEquals(1, model.connectors.size);
		assertEquals(2, model.connectors.first().phase);
	}

	@Test
	public void levelThreeSplitsWithTwoPointersAndDeliversAOne() {
		play(new WorldOne(), 3);
		// A second pointer going down splits the bubble into two 1s; pointer 1 carries one to the
		// flower while pointer 0 lets go where it was.
		model.touchDown(240, 415, 0);
		model.touchDown(300, 415, 1);
		assertEquals(2, model.bubbles.size);
		assertEquals(1, model.bubbles.get(0).size);
		assertEquals(1, model.bubbles.get(1).size);
		model.touchDragged(240, 200, 1);
		model.touchUp(240, 200, 1);
		model.touchUp(240, 415, 0);
		step(2.5f);
		assertEquals(1, model.state);
	}

	@Test
	public void aBubbleOfOneCannotSplit() {
		play(new WorldOne(), 1);
		model.touchDown(240, 430, 0);
		model.touchDown(300, 430, 1);
		assertEquals(1, model.bubbles.size);
	}

	@Test
	public void worldTwoSubtractsADarkOneFromALightTwo() {
		play(new WorldTwo(), 1);
		// The bubble at x 390 is dropped on the one at x 90, which leaves a single bubble of 1 on
		// side 0.
		drag(390, 415, 90, 415, 0);
		step(1);
		assertEquals(1, model.bubbles.size);
		assertEquals(0, model.bubbles.first().side);
		assertEquals(1, model.bubbles.first().size);
		drag(90, 415, 240, 200, 0);
		step(2);
		assertEquals(1, model.state);
	}

	@Test
	public void equalAndOppositeBubblesBothGo() {
		play(new WorldTwo(), 1);
		model.bubbles.get(0).setSize(1);
		drag(390, 415, 90, 415, 0);
		step(1);
		assertEquals(0, model.bubbles.size);
	}

	@Test
	public void aSpecialFlowerGivesAHundredAStarAndTheSun() {
		play(new WorldOne(), 1);
		// Setting joins to 1 makes the only flower special. The same drop as in level one then
		// scores 100 instead of 10, adds a star and starts sun time, which runs down to 0 over
		// sunDuration.
		model.connectors.first().joins = 1;
		drag(240, 430, 240, 200, 0);
		step(2);
		assertEquals(100, model.score);
		assertEquals(1, model.stars);
		assertTrue(model.sunTime > 0);
		step(model.sunDuration);
		assertEquals(0, model.sunTime, 0);
	}

	@Test
	public void spawnersBringFlowersAndBubblesAndAnUnservedFlowerEndsTheGame() {
		model.setRules(new WorldOne().getRules());
		model.setLevel(5);
		((RandomSpawner) model.primarySpawner).random = new Random(5);
		((BubbleSpawner) model.secondarySpawner).random = new Random(5);
		step(3);
		assertEquals(1, model.connectors.size);
		assertTrue(model.bubbles.size > 0);
		// This allows at most 600 updates, or 60 seconds, with no input, and stops once state
		// leaves 0.
		for (int i = 0; i < 600 && model.state == 0; i++)
			model.update(0.1f);
		assertEquals(2, model.state);
	}
}
