/*
 * Stand-in for Play Games (play-services-games, a sign-in service not served here): the achievements. Revealed and unlocked
 * achievements and the steps of each are kept per player for the run; each change is logged under
 * the tag Games.TAG. An incremental achievement unlocks once its steps reach the total that a
 * test's own call to setTotalSteps gives it; one with no total never unlocks.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Integer> sTotalSteps = new HashMap<>();
    private static final Map<String, Integer> sSteps = new HashMap<>();
    private static final Set<String> sRevealed = new HashSet<>();
    private static final Set<String> sUnlocked = new HashSet<>();
    private final String mPlayerId;

    AchievementsClient(String playerId) {
        mPlayerId = playerId;
    }

    public static synchronized void setTotalSteps(String achievementId, int totalSteps) {
        sTotalSteps.put(achievementId, totalSteps);
    }

    public void reveal(String achievementId) {
        synchronized (AchievementsClient.class) {
            sRevealed.add(mPlayerId + "/" + achievementId);
        }
        Log.d(Games.TAG, "reveal " + achievementId);
    }

    public Task<Void> unlockImmediate(String achievementId) {
        synchronized (AchievementsClient.class) {
            sUnlocked.add(mPlayerId + "/" + achievementId);
        }
        Log.d(Games.TAG, "unlock " + achievementId);
        return Tasks.forResult(null);
    }

    /** Answers whether the achievement is unlocked once the steps are added. */
    public Task<Boolean> incrementImmediate(String achievementId, int numSteps) {
        boolean unlocked;
        synchronized (AchievementsClient.class) {
            String key = mPlayerId + "/" + achievementId;
            // Steps keep growing past the total here; Play Games stops counting at the total.
            int steps = sSteps.merge(key, numSteps, Integer::sum);
            Integer total = sTotalSteps.get(achievementId);
            if (total != null && steps >= total) {
                sUnlocked.add(key);
            }
            unlocked = sUnlocked.contains(key);
            Log.d(Games.TAG, "increment " + achievementId + " by " + numSteps + " to " + steps + (unlocked ? " unlocked" : ""));
        }
        return Tasks.forResult(unlocked);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
