package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games leaderboards (com.google.android.gms.games), which can't be had here: each player's best
 * score per leaderboard, and the leaderboard screens' Intents.
 */
public class LeaderboardsClient {
	public static final String ACTION_SHOW = "games.LEADERBOARDS";
	private static final Map<String, Long> mBest = new HashMap<String, Long>();
	private final String mPlayer;

	LeaderboardsClient(String player) {
		mPlayer = player;
	}

	/** Keeps the score when it beats the player's best; the task's result is the best score. */
	public Task<Long> submitScoreImmediate(String leaderboardId, long score) {
		synchronized (mBest) {
			Long best = mBest.get(mPlayer + "/" + leaderboardId);
			if (best == null || score > best) {
				mBest.put(mPlayer + "/" + leaderboardId, score);
				best = score;
			}
			return Tasks.forResult(best);
		}
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Tasks.forResult(new Intent(ACTION_SHOW).putExtra("leaderboard", leaderboardId).putExtra("player", mPlayer));
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Tasks.forResult(new Intent(ACTION_SHOW).putExtra("player", mPlayer));
	}
}
