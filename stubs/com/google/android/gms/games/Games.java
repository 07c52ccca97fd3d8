package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games services (a sign-in service that cannot be had here): it keeps what
 * is submitted, and its screens are plain intents.
 */
public class Games {

	public static class Leaderboards {
		/** The best score submitted to each leaderboard. */
		public static final Map<String, Long> scores = new HashMap<String, Long>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = scores.get(leaderboardId);
			if (best == null || best < score)
				scores.put(leaderboardId, score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
	}

	public static class Achievements {
		public static final Set<String> unlocked = new HashSet<String>();
		/** The steps taken towards each incremental achievement. */
		public static final Map<String, Integer> steps = new HashMap<String, Integer>();

		public static void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			Integer taken = steps.get(id);
			steps.put(id, (taken == null ? 0 : taken) + numSteps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
