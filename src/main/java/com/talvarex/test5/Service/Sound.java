/*
 * Plays positional sound effects through one shared static SoundPool. init loads the clips and
 * keeps their pool IDs in static fields, so it must run before playSound, whose pool is null until
 * then. playSound makes a world position relative to the render's boat, then turns distance into
 * loudness and direction into left/right balance.
 */
package com.talvarex.test5.Service;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;

import com.talvarex.test5.R;
import com.talvarex.test5.Render.SceneRender;

public final class Sound {
	public static int rocketSoundID;
	public static int expSoundID;
	public static int rfSoundID;
	public static int sheepSoundID;
	public static int doorSoundID;
	public static int backSoundID;
	public static int engineSoundID;

	private static SoundPool soundPool;
	private static boolean playSound = true;
	private static long lastPlay;

	public static SceneRender render;

	public static void init(Activity act) {
		// Up to ten streams can sound at once; loads finish asynchronously, so early plays may be
		// silent. A pool from an earlier init is released first.
		if (soundPool != null) soundPool.release();
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		rocketSoundID = soundPool.load(act, R.raw.pb_mp3, 1);
		expSoundID = soundPool.load(act, R.raw.exp_mp3, 1);
		rfSoundID = soundPool.load(act, R.raw.rf_mp3, 1);
		doorSoundID = soundPool.load(act, R.raw.door_mp3, 1);
		backSoundID = soundPool.load(act, R.raw.back_mp3, 1);
		engineSoundID = soundPool.load(act, R.raw.engin_mp3, 1);
	}

	public static void playSound(int soundID, float x, float z, float maxVolume, boolean loop) {
		// position relative to the player's boat
		if (render != null && render.boat != null) {
			x -= render.boat.x;
			z -= render.boat.z;
		}
		if (!playSound)
			return;
		// Distance is measured in the x/z plane only. A NaN distance fails the test below and
		// returns early.
		float distance = (float) Math.sqrt(x * x + z * z);
		final float MAX_DISTANCE = 100f;
		if (!(distance < MAX_DISTANCE))
			return;

		// Worked example: offset (30, 40) with maxVolume 1 gives distance 50, so volume = 0.5 * 1
		// / 2 = 0.25.
		float volume = 1f - distance / MAX_DISTANCE;
		if (maxVolume > 1f)
			maxVolume = 1f;
		volume *= maxVolume;
		volume /= 2;
		// For (30, 40), angle = PI + atan2(40, 30) ≈ 4.07 and its sine is -0.8, so volumeR = -0.2
		// and the else branch gives volumeL 0.2 and volumeR 0.8.
		double angle = Math.PI + Math.atan2(z, x);

		// stereo panning from the direction to the source
		float volumeR = (float) (volume * Math.sin(angle));
		float volumeL = 0;
		if (volumeR > 0) {
			volumeL = 1f - volumeR;
		} else {
			volumeL = -volumeR;
			volumeR = 1f + volumeR;
		}

		// Scaling by 0.25 / 2 turns the example into left 0.025 and right 0.1, loud enough to
		// play.
		volumeL *= volume;
		volumeL /= 2;
		volumeR *= volume;
		volumeR /= 2;

		if (volumeL < 0.05f && volumeR < 0.05f)
			return;
		// This 50 ms throttle is shared by every sound, so a second effect asked for within that
		// window is dropped.
		if (SystemClock.uptimeMillis() - lastPlay < 50) {
			return;
		}
		lastPlay = SystemClock.uptimeMillis();

		// A loop count of -1 repeats until the stream is stopped, and 0 plays once.
		if (loop)
			soundPool.play(soundID, volumeL, volumeR, 0, -1, 1);
		else
			soundPool.play(soundID, volumeL, volumeR, 0, 0, 1);

	}

	public static void setPlaySound(boolean _playSound) {
		playSound = _playSound;
	}

	public static boolean getPlaySound() {
		return playSound;
	}

	@Override
	protected void finalize() throws Throwable {
		soundPool.release();
		super.finalize();
	}
}
