/*
 * Checks Sfx's on and off switches with a mocked Sound and Music. A sound plays only while sound
 * is on. Music stops when switched off, playMusic and resume do not restart it while it is off,
 * and while it is on it pauses and resumes with the app.
 */
package com.galriria.bubble;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import org.junit.Test;

public class SfxTest {

	@Test
	public void soundPlaysOnlyWhileOn() {
		Sound sound = mock(Sound.class);
		Sfx sfx = new Sfx(null);
		sfx.playSound(sound);
		sfx.toggleSound();
		sfx.playSound(sound);
		verify(sound, times(1)).play();
	}

	@Test
	public void musicStopsWhenTurnedOffAndFollowsTheApp() {
		Music music = mock(Music.class);
		Sfx.music = music;
		Sfx sfx = new Sfx(null);
		sfx.playMusic(music);
		verify(music, times(1)).play();
		sfx.toggleMusic();
		verify(music).stop();
		sfx.playMusic(music);
		sfx.resume();
		verify(music, times(1)).play();
		sfx.toggleMusic();
		sfx.playMusic(music);
		verify(music, times(2)).play();
		sfx.pause();
		verify(music).pause();
		sfx.resume();
		verify(music, times(3)).play();
	}
}
