/*
 * Stand-in for Play Games (play-services-games, a sign-in service not served here): the entry that hands out
 * the clients of a signed-in account; a player's id is derived from the account.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final String TAG = "PlayGames";
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(playerId(account));
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(playerId(account));
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(playerId(account));
    }

    static String playerId(GoogleSignInAccount account) {
        // Emails with equal hashCode share one id; real ids are server-assigned.
        return "g" + (account.getEmail().hashCode() & 0xffffffffL);
    }
}
