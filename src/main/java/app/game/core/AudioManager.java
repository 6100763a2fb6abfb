/*
 * Plays sound effects and one looping music track at a shared volume. setMusic picks the track and
 * playMusic starts it. setVolume updates the volume for later effects and for the playing track.
 */
package app.game.core;

import app.game.Channels;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Sound effects and the one background music. volume is the music and sound volume; 0 means muted.
 */
public class AudioManager {
	public static float volume = 0.8f;
	/** The volume as the popup dialogs read it; always equal to volume. */
	public static float soundTimer = volume;

	private static Music music;

	public static void play(Sound sound) {
		// A volume of 0 or less plays nothing, which is how muting works; a null sound is skipped.
		if (sound != null && volume > 0f)
			sound.play(volume);
	}

	public static void playSound(Sound sound) {
		play(sound);
	}

	public static void playStartSound() {
		play((Sound) Channels.sounds.get("start.mp3"));
	}

	public static void setVolume(float value) {
		volume = value;
		soundTimer = value;
		if (music != null)
			music.setVolume(value);
	}

	public static void setCooldown(float value) {
		setVolume(value);
	}

	/** Music by its file name in Channels.sounds. */
	public static void setMusic(String name) {
		setMusic((Music) Channels.sounds.get(name));
	}

	/** Stops the current music and makes the given one current (played by playMusic). */
	public static void setMusic(Music next) {
		// Setting the same track again leaves it playing. A different track stops the old one but
		// does not start the new one.
		if (music != null && music != next)
			music.stop();
		music = next;
	}

	public static void playMusic() {
		if (music == null)
			return;
		music.setLooping(true);
		music.setVolume(volume);
		music.play();
	}

	public static void stopMusic() {
		if (music != null)
			music.stop();
	}

	/** Leaving the menu: its music stops, the next screen sets and plays its own. */
	public static void changeMusic() {
		stopMusic();
	}

	/** Stops every playing sound effect. */
	public static void stopAll() {
		// Only Sound entries are stopped; Music entries in the same map are left to stopMusic.
		for (Object o : Channels.sounds.values())
			if (o instanceof Sound)
				((Sound) o).stop();
	}
}
