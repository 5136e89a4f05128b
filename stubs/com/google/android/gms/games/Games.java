package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Google Play Games (com.google.android.gms.games), which can't be had here: the achievements and
 * leaderboards of the signed-in player, kept in memory on this device.
 */
public class Games {
	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
		return new AchievementsClient(player(account));
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
		return new LeaderboardsClient(player(account));
	}

	private static String player(GoogleSignInAccount account) {
		if (account == null) {
			throw new IllegalStateException("no player is signed in to Play Games");
		}
		return account.getId();
	}
}
