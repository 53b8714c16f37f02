/*
 * Tests the handler's sign-in and analytics commands: 501 email sign-in, 502 Facebook login, 503
 * sign-out, 561 to 564 analytics and 591 editor sign-in. Each is posted as a native Message and
 * checked through the "native" call log, the handler's user getters and the FirebaseAnalytics log.
 */
package com.galsarex.strikers1945_2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class FirebaseSignInTest extends GameTestBase {
    private AppFirebase firebase;

    @Before
    public void start() {
        launch();
        // Taken from the activity just launched, since each launch replaces the static handler.
        firebase = Strikers1945ii.getAppFirebase();
        clearLog();
    }

    @Test
    public void unknownEmailIsCreatedAndSignedIn() {
        // 501 takes an email and a password; with arg1 1 an unknown email is created and then
        // signed in, and both id and name are the uid.
        post(501, Arrays.asList("new@example.com", "secret1"), 1, 0);
        assertEquals(Arrays.asList("nativeFirebaseCreateUser()", "nativeFirebaseAfterSignIn()"), nativeCalls());
        assertTrue(firebase.isSignedIn());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, firebase.getUserId());
        assertEquals(uid, firebase.getUserName());
        assertEquals("new@example.com", firebase.getUserEmail());
    }

    @Test
    public void existingEmailSignsInWithItsPasswordOnly() {
        post(501, Arrays.asList("old@example.com", "secret1"), 0, 0);
        clearLog();
        // With arg1 1 an existing email only signs in.
        post(501, Arrays.asList("old@example.com", "secret1"), 1, 0);
        assertEquals(Arrays.asList("nativeFirebaseAfterSignIn()"), nativeCalls());

        clearLog();
        post(501, Arrays.asList("old@example.com", "secret1"), 0, 0);
        // With arg1 0 the calls are CreateUser then AfterSignIn, even for an email that already
        // exists.
        assertEquals(Arrays.asList("nativeFirebaseCreateUser()", "nativeFirebaseAfterSignIn()"), nativeCalls());

        clearLog();
        post(501, Arrays.asList("old@example.com", "wrong"), 1, 0);
        // A wrong password is reported back with the email and password that were tried.
        assertEquals(Arrays.asList("nativeFirebaseWrongPassword(\"old@example.com\", \"wrong\")"), nativeCalls());
    }

    @Test
    public void facebookLoginSignsInOrReportsTheCancel() {
        post(502, null, 0, 0);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        // The login result reaches the handler through the activity's onActivityResult forwarding.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "token"));
        idle();
        assertEquals(Arrays.asList("nativeFirebaseAfterSignIn()"), nativeCalls());
        assertTrue(firebase.isSignedIn());

        clearLog();
        post(502, null, 0, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled login reports auth error 0.
        assertEquals(Arrays.asList("nativeFirebaseAuthError(0)"), nativeCalls());
    }

    @Test
    public void signOutClearsTheUser() {
        post(501, Arrays.asList("out@example.com", "secret1"), 1, 0);
        clearLog();
        post(503, null, 0, 0);
        assertEquals(Arrays.asList("nativeFirebaseAfterSignOut()"), nativeCalls());
        assertFalse(firebase.isSignedIn());
        // After sign-out the getters return empty strings, not null.
        assertEquals("", firebase.getUserId());
        assertEquals("", firebase.getUserName());
        assertEquals("", firebase.getUserEmail());
    }

    @Test
    public void analyticsLogEventsScreensAndProperties() {
        post(561, Arrays.asList("stage_clear", "stage"), 5, 0);
        post(562, Arrays.asList("mode_pick", "mode", "hard"), 0, 0);
        post(563, "title", 0, 0);
        post(564, Arrays.asList("plane", "p38"), 0, 0);
        // 561 puts arg1 in the bundle under the given key, 562 puts a string value from the list,
        // 563 sets the screen name and 564 sets a user property.
        assertEquals(Arrays.asList("logEvent stage_clear Bundle[{stage=5}]", "logEvent mode_pick Bundle[{mode=hard}]",
                "setCurrentScreen title", "setUserProperty plane p38"), logs("FirebaseAnalytics"));
    }

    @Test
    public void editorSignsInOrFails() {
        post(501, Arrays.asList("editor@example.com", "secret1"), 0, 0);
        clearLog();
        post(591, Arrays.asList("editor@example.com", "secret1"), 0, 0);
        post(591, Arrays.asList("editor@example.com", "wrong"), 0, 0);
        assertEquals("nativeFirebaseEditorSignIn()", nativeCalls().get(0));
        // Only the prefix of the failure is checked; its message text is not fixed.
        assertTrue(nativeCalls().get(1).startsWith("nativeFirebaseEditorFailed(\""));
    }
}
