/*
 * Stand-in for Play Games (play-services-games, a sign-in service not served here): the leaderboards. Each player's best
 * score is kept per leaderboard for the run; a submit is logged under the tag Games.TAG.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final Map<String, Long> sBestScores = new HashMap<>();
    private final String mPlayerId;

    LeaderboardsClient(String playerId) {
        mPlayerId = playerId;
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (sBestScores) {
            // Always keeps the higher score; Play Games can rank lower scores first.
            Long best = sBestScores.merge(mPlayerId + "/" + leaderboardId, score, Math::max);
            Log.d(Games.TAG, "submitScore " + leaderboardId + " " + score + " best " + best);
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }
}
