/*
 * Stand-in for Play Games (play-services-games, a sign-in service not served here): a player.
 */
package com.google.android.gms.games;

public class Player {
    private final String mPlayerId;

    Player(String playerId) {
        mPlayerId = playerId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }
}
