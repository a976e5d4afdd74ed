/*
 * Runs a process-wide singleton for music and effects. Music uses one MediaPlayer that is replaced
 * when a different resource is requested, and its volume is kept for later players. Each effect
 * resource is loaded into the SoundPool on first use and mapped to its sound ID. Every stream
 * played is recorded so stopAllEffect can stop it. releaseAllSounds drops the singleton, so the
 * next sharedEngine builds a new pool.
 */
package com.dorlebex.swipethepanda.global;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import org.cocos2d.nodes.CCDirector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background music (MediaPlayer, res/raw) and sound effects (SoundPool, res/raw) of the running app.
 * An effect is loaded on its first use and played once loaded.
 */
public class SoundEngine1 {
	private static SoundEngine1 sEngine;

	private MediaPlayer mPlayer;
	private int mPlayerResId;
	private float mVolume = 1.0f;
	private final SoundPool mPool;
	private final Map<Integer, Integer> mSoundIds = new HashMap<>();
	/**
	 * Sound IDs still loading; a load that completes is played only if its ID is still listed
	 * here.
	 */
	private final List<Integer> mWaitingSounds = new ArrayList<>();
	/**
	 * Stream IDs of every effect played; they are never pruned until stopAllEffect.
	 */
	private final List<Integer> mStreams = new ArrayList<>();

	private SoundEngine1() {
		mPool = new SoundPool.Builder().setMaxStreams(8).build();
		mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int soundId, int status) {
				// Status 0 means the load succeeded. The cast selects remove(Object) rather than
				// remove(int index). The ID is removed before play, so each first request plays
				// exactly once.
				if (status == 0 && mWaitingSounds.remove((Integer) soundId)) {
					mStreams.add(pool.play(soundId, 1, 1, 0, 0, 1));
				}
			}
		});
	}

	public static synchronized SoundEngine1 sharedEngine() {
		if (sEngine == null) {
			sEngine = new SoundEngine1();
		}
		return sEngine;
	}

	private static Context context() {
		return CCDirector.sharedDirector().getActivity();
	}

	/** Starts the music of resId (kept playing if it is already on) at the current volume. */
	public void playSound(int resId, boolean loop) {
		// A player for a different resource is released first, so only one player exists at a
		// time.
		if (mPlayer == null || mPlayerResId != resId) {
			releaseMusic();
			mPlayer = MediaPlayer.create(context(), resId);
			mPlayerResId = resId;
			mPlayer.setLooping(loop);
			mPlayer.setVolume(mVolume, mVolume);
		}
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	public void setSoundVolume(float volume) {
		mVolume = volume;
		if (mPlayer != null) {
			mPlayer.setVolume(volume, volume);
		}
	}

	public void pauseSound() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void resumeSound() {
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	public void playEffect(int resId) {
		Integer soundId = mSoundIds.get(resId);
		if (soundId == null) {
			soundId = mPool.load(context(), resId, 1);
			mSoundIds.put(resId, soundId);
			mWaitingSounds.add(soundId);
		} else if (!mWaitingSounds.contains(soundId)) {
			mStreams.add(mPool.play(soundId, 1, 1, 0, 0, 1));
		}
	}

	public void stopAllEffect() {
		for (int stream : mStreams) {
			mPool.stop(stream);
		}
		mStreams.clear();
	}

	private void releaseMusic() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/** Ends the music and effects when the app ends. */
	public void releaseAllSounds() {
		releaseMusic();
		stopAllEffect();
		mPool.release();
		// Clearing the singleton means the released pool is never reused.
		sEngine = null;
	}
}
