/*
 * Checks the consent chain on launch: a terms dialog, then a personal-information dialog, then the
 * GDPR question. Confirming the first two writes agreed_use.dat and agreed_person.dat into the
 * app's files directory, so a later launch skips to the first unconfirmed step. The Back key on
 * either dialog finishes the activity. Whatever the GDPR answer, Strikers1945ii.getAgreeGDPR reads
 * it back and the ads are started.
 */
package com.galsarex.strikers1945_2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class StartTest extends GameTestBase {
    @Test
    public void launchShowsTermsAndReportsNoGoogleAccount() {
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.agree_title), latestTitle());
        // With no Google account signed in at launch, the key -1 and an empty account name are
        // reported.
        assertEquals(Arrays.asList("nativeLeaveSignIn(\"\", -1)", "nativeAccountName(\"\")"), nativeCalls());
    }

    @Test
    public void termsOfUseAreKeptOnceConfirmedAndLinkTheirPage() {
        launch();
        // The agreeURL2 link on the terms dialog opens the terms page in an ACTION_VIEW intent.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.agreeURL2).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(activity.getString(R.string.url_terms), page.getDataString());

        clickLatest(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.getFileStreamPath("agreed_use.dat").isFile());
        assertEquals(activity.getString(R.string.agreeperon_title), latestTitle());

        // The next launch skips the terms and goes on to the personal information.
        launch();
        assertEquals(activity.getString(R.string.agreeperon_title), latestTitle());
    }

    @Test
    public void refusingTheTermsFinishes() {
        launch();
        backKey();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void personalInfoIsKeptOnceConfirmedAndLinksItsPage() {
        launch();
        clickLatest(AlertDialog.BUTTON_POSITIVE);
        // On the second dialog the agreeURL link opens the privacy page instead.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.agreeURL).performClick();
        assertEquals(activity.getString(R.string.url_privacy), shadowOf(activity).getNextStartedActivity().getDataString());

        clickLatest(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.getFileStreamPath("agreed_person.dat").isFile());
        assertEquals(activity.getString(R.string.agreegdpr_title), latestTitle());

        launch();
        assertEquals(activity.getString(R.string.agreegdpr_title), latestTitle());
    }

    @Test
    public void refusingPersonalInfoFinishes() {
        launch();
        clickLatest(AlertDialog.BUTTON_POSITIVE);
        backKey();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gdprAnswerIsKeptAndStartsTheAds() {
        launchWithConsent(true);
        assertTrue(Strikers1945ii.getAgreeGDPR());
        // nativeInitAds is expected after a yes; the test clears the log and expects it again
        // after a no.
        assertTrue(nativeCalls().contains("nativeInitAds()"));

        clearLog();
        launchWithConsent(false);
        assertFalse(Strikers1945ii.getAgreeGDPR());
        assertTrue(nativeCalls().contains("nativeInitAds()"));
    }

    private static void backKey() {
        // Only a key-down event is sent to the dialog; idle lets the finish that follows complete
        // before isFinishing is checked.
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
