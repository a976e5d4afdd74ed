/*
 * Holds the game's shared static state and reads and writes the high score in private
 * SharedPreferences. The preferences come from the director's activity, so score calls need the
 * activity attached to CCDirector.
 */
package com.dorlebex.swipethepanda.global;

import android.content.SharedPreferences;

import com.dorlebex.swipethepanda.global.Global.GAME_STATE;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;

/** The game's shared state; the high score is kept in SharedPreferences. */
public class CustomVar {
	private static final String PREFS = "swipethepanda";
	private static final String KEY_MAX_SCORE = "maxScore";

	public static GAME_STATE gState = GAME_STATE.GSTATE_READY;
	public static int gScore = 0;
	// the player's choice: initGlobalVars leaves it as it is
	public static boolean isSoundEnabled = true;
	public static CCAnimation gAnimPanda;

	public static void initGlobalVars() {
		gState = GAME_STATE.GSTATE_READY;
		gScore = 0;
		// A new two-frame animation, 0.2 s per frame, is built on every call.
		gAnimPanda = CCAnimation.animation("panda", 0.2f);
		gAnimPanda.addFrame("panda0.png");
		gAnimPanda.addFrame("panda1.png");
	}

	private static SharedPreferences prefs() {
		return CCDirector.sharedDirector().getActivity().getSharedPreferences(PREFS, 0);
	}

	public static void saveHighScore(int score) {
		// Writes only a strictly higher score, so ties and lower scores leave the stored best
		// unchanged.
		if (score > getMaxScore()) {
			prefs().edit().putInt(KEY_MAX_SCORE, score).apply();
		}
	}

	public static int getMaxScore() {
		// Returns 0 until a score has been saved.
		return prefs().getInt(KEY_MAX_SCORE, 0);
	}
}
