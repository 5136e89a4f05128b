package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games achievements (com.google.android.gms.games), which can't be had here: each player's
 * achievement steps (an unlocked one counts as reached) and the achievements screen's Intent.
 */
public class AchievementsClient {
	public static final String ACTION_SHOW = "games.ACHIEVEMENTS";
	private static final Map<String, Integer> mSteps = new HashMap<String, Integer>();
	private static final int UNLOCKED = Integer.MAX_VALUE;
	private final String mPlayer;

	AchievementsClient(String player) {
		mPlayer = player;
	}

	public void unlock(String achievementId) {
		synchronized (mSteps) {
			mSteps.put(mPlayer + "/" + achievementId, UNLOCKED);
		}
	}

	public void increment(String achievementId, int numSteps) {
		synchronized (mSteps) {
			Integer steps = mSteps.get(mPlayer + "/" + achievementId);
			long sum = (steps == null ? 0L : steps) + numSteps;
			mSteps.put(mPlayer + "/" + achievementId, (int) Math.min(sum, UNLOCKED));
		}
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent(ACTION_SHOW).putExtra("player", mPlayer));
	}

	/** The steps the player reached of an achievement (Integer.MAX_VALUE: unlocked; 0: none). */
	public static int steps(String player, String achievementId) {
		synchronized (mSteps) {
			Integer steps = mSteps.get(player + "/" + achievementId);
			return steps == null ? 0 : steps;
		}
	}
}
