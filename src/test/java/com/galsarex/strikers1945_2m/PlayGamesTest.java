/*
 * Drives the Play Games paths of NativeUtils against the launched activity: sign-in through the
 * sign-in screen's result, requests parked until sign-in and replayed once, silent sign-in on
 * resume, sign-out, and the score, leaderboard and achievement calls. Each test reads the outcome
 * from the native calls the shadows log (nativeLeaveSignIn(playerId, key), nativeAccountName,
 * nativeUnlockedAchievement), from lines logged under the PlayGames tag, and from activities
 * started for a result. The signIn helper answers the sign-in screen with an OK result and idles
 * so that posted work finishes before the asserts run.
 */
package com.galsarex.strikers1945_2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.NetworkCapabilities;

import com.galsarex.utils.NativeUtils;
import com.galsarex.utils.UtilActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PlayGamesTest extends GameTestBase {
    /**
     * Matches a logged call such as nativeAccountName("g123"): the doubled backslashes reach the
     * regex as escaped parentheses, and \d+ lets any digits follow the g.
     */
    private static final String PLAYER = "nativeAccountName\\(\"g\\d+\"\\)";

    @Before
    public void start() {
        launch();
        network(NetworkCapabilities.TRANSPORT_WIFI);
        // Drops the calls made by the launch itself, nativeLeaveSignIn("", -1) and
        // nativeAccountName(""), so that each test sees only its own calls, starting from index 0.
        clearLog();
    }

    @Test
    public void signInReportsThePlayer() {
        signIn("ace@example.com");
        assertTrue(NativeUtils.isSignedIn());
        // With nothing parked the key reported on sign-in is 0, and the account name follows as
        // the second call.
        assertTrue(nativeCalls().contains("nativeLeaveSignIn(\"\", 0)"));
        assertTrue(nativeCalls().get(1).matches(PLAYER));
    }

    @Test
    public void failedSignInShowsTheErrorAndReportsNoAccount() {
        NativeUtils.gameServicesSignIn();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel with no data intent is the failing answer; the toast carries status code 12501,
        // the Google Sign-In code for a cancelled sign-in.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(NativeUtils.isSignedIn());
        assertEquals("ERROR: Sign-in cancelled - CODE: 12501", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("nativeLeaveSignIn(\"\", -1)", "nativeLeaveSignIn(\"\", -1)", "nativeAccountName(\"\")"), nativeCalls());
    }

    @Test
    public void parkedScoreIsSubmittedAndShownAfterSignInOnce() {
        // Parks a score of 500 for "board"; on sign-in it is submitted, the leaderboard screen
        // opens, and its key is reported as 1 in nativeLeaveSignIn.
        NativeUtils.afterSignIn("board", UtilActivity.SUBMIT_SCORE, 500);
        signIn("ace@example.com");
        assertTrue(logs("PlayGames").get(0).startsWith("submitScore board 500"));
        Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("board", board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertTrue(nativeCalls().contains("nativeLeaveSignIn(\"\", 1)"));

        NativeUtils.gameServicesSignOut();
        idle();
        clearLog();
        // The second sign-in replays nothing, so a parked request runs only once; its first call
        // now carries the player id with key 0.
        signIn("ace@example.com");
        assertTrue(logs("PlayGames").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(nativeCalls().get(0).matches("nativeLeaveSignIn\\(\"g\\d+\", 0\\)"));
    }

    @Test
    public void otherParkedRequestsReplayAfterSignIn() {
        // Each park call clears the log, so the asserts after it read only the calls of that
        // replay.
        park(UtilActivity.UNLOCK_ACHIEVEMENT, 0);
        assertTrue(nativeCalls().contains("nativeUnlockedAchievement(\"parked\")"));
        park(UtilActivity.INCREMENT_ACHIEVEMENT, 3);
        // The replayed increment starts from 0 steps, so 3 steps bring the total to 3.
        assertTrue(logs("PlayGames").get(0).startsWith("increment parked by 3 to 3"));
        park(UtilActivity.SHOW_ACHIEVEMENTS, 0);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        park(UtilActivity.SHOW_LEADERBOARDS, 0);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        park(UtilActivity.SHOW_LEADERBOARD, 0);
        assertEquals("parked", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void resumeSignsInSilentlyAndSignOutReportsIt() {
        signIn("ace@example.com");
        // Pausing and resuming signs in silently; the call before last reports the player id with
        // key 0.
        controller.pause().resume();
        idle();
        assertTrue(NativeUtils.isSignedIn());
        assertTrue(nativeCalls().get(nativeCalls().size() - 2).matches("nativeLeaveSignIn\\(\"g\\d+\", 0\\)"));

        clearLog();
        NativeUtils.gameServicesSignOut();
        idle();
        assertFalse(NativeUtils.isSignedIn());
        assertEquals(Arrays.asList("nativeLeaveSignIn(\"\", -1)", "nativeAccountName(\"\")"), nativeCalls());

        signIn("ace@example.com");
        // Signing out through the GoogleSignIn client bypasses NativeUtils, so the silent sign-in
        // on the next resume finds no account.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        controller.pause().resume();
        idle();
        assertFalse(NativeUtils.isSignedIn());
    }

    @Test
    public void accountPickerAnswerReachesTheNativeSide() {
        // Request code 1000 answers the account picker: an OK result passes the picked name, a
        // cancel with no data passes "".
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "pick@example.com"));
        activity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("nativeAccountName(\"pick@example.com\")", "nativeAccountName(\"\")"), nativeCalls());
    }

    @Test
    public void scoresAreSubmittedOnlyWhenPositiveSignedInAndOnline() {
        NativeUtils.submitScore("board", 900);
        // Signed out, the score is refused with an alert whose {score} and {leaderboardId}
        // placeholders are filled in, here as 900 and "board".
        assertEquals(activity.getString(R.string.fail_submit_score_leaderboard).replace("{score}", "900").replace("{leaderboardId}", "board"), alertText());

        signIn("ace@example.com");
        clearLog();
        NativeUtils.submitScore("board", 0);
        NativeUtils.submitScore("board", 900);
        // Passing -1 as the transport takes the device offline, so of 0, 900 and 1000 only 900 is
        // submitted: 0 is not positive, and 1000 is sent offline.
        network(-1);
        NativeUtils.submitScore("board", 1000);
        assertEquals(1, logs("PlayGames").size());
        assertTrue(logs("PlayGames").get(0).startsWith("submitScore board 900"));
    }

    @Test
    public void leaderboardScreensOpenWhenSignedIn() {
        NativeUtils.showLeaderboards();
        assertEquals(activity.getString(R.string.fail_show_leaderboards), alertText());
        NativeUtils.showLeaderboard("board");
        assertEquals(activity.getString(R.string.fail_show_leaderboard).replace("{leaderboardId}", "board"), alertText());

        signIn("ace@example.com");
        NativeUtils.showLeaderboards();
        idle();
        // The screens use fixed request codes: 10000 for achievements, 10001 for all leaderboards,
        // 10002 for one leaderboard, and 9001 for sign-in.
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        NativeUtils.showLeaderboard("board");
        idle();
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10002, board.requestCode);
        assertEquals("board", board.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void achievementsUnlockIncrementRevealAndShow() {
        NativeUtils.unlockAchievement("first");
        assertEquals(activity.getString(R.string.fail_unlock_achievement).replace("{achievementId}", "first"), alertText());

        signIn("ace@example.com");
        clearLog();
        NativeUtils.unlockAchievement("first");
        // With 5 total steps, the first increment of 3 unlocks nothing, and the next 2 reach 5,
        // which gives the second call, nativeUnlockedAchievement("steps").
        AchievementsClient.setTotalSteps("steps", 5);
        NativeUtils.incrementAchievement("steps", 3);
        idle();
        assertEquals(Arrays.asList("nativeUnlockedAchievement(\"first\")"), nativeCalls());
        NativeUtils.incrementAchievement("steps", 2);
        idle();
        assertEquals("nativeUnlockedAchievement(\"steps\")", nativeCalls().get(1));
        // An increment of 0 steps is refused with an alert even when signed in.
        NativeUtils.incrementAchievement("steps", 0);
        assertEquals(activity.getString(R.string.fail_increment_achievement).replace("{achievementId}", "steps").replace("{numSteps}", "0"), alertText());

        NativeUtils.revealAchievement("hidden");
        assertTrue(logs("PlayGames").contains("reveal hidden"));
        NativeUtils.showAchievements();
        idle();
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    private void signIn(String email) {
        NativeUtils.gameServicesSignIn();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Sign-in must start the GoogleSignInClient sign-in screen with request code 9001; the OK
        // result then carries the account name under KEY_ACCOUNT_NAME.
        assertEquals(9001, request.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        idle();
    }

    /** Parks a request, signs in so that it replays, and signs out again. */
    private void park(int key, int number) {
        clearLog();
        NativeUtils.afterSignIn("parked", key, number);
        signIn("park@example.com");
        // Checks the whole call list for a nativeLeaveSignIn whose key equals the parked key; the
        // sign-out that follows leaves the next park to start signed out.
        assertTrue(nativeCalls().toString().matches(".*nativeLeaveSignIn\\(\"[^\"]*\", " + key + "\\).*"));
        NativeUtils.gameServicesSignOut();
        idle();
    }

    private static String alertText() {
        // Reads the message of the latest alert dialog, which is where the failure texts of the
        // signed-out calls appear.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
