/*
 * Stand-in for Play Games (play-services-games, a sign-in service not served here): the signed-in player.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final String mPlayerId;

    PlayersClient(String playerId) {
        mPlayerId = playerId;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(mPlayerId));
    }
}
