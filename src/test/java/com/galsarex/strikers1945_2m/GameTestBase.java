/*
 * Each test builds the activity with Robolectric, drives the paused main looper by hand with idle,
 * and posts Messages to the static AppFirebase handler the way the native side does. Results are
 * read back from ShadowLog by tag, and "native" entries stand for calls into native code.
 * launchWithConsent walks the consent dialogs by clicking the newest one until the GDPR title
 * appears.
 */
package com.galsarex.strikers1945_2m;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as Android does and reads what the native side received from its log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Kept so tests can drive later lifecycle steps such as pause, resume and destroy.
     */
    protected ActivityController<Strikers1945ii> controller;
    protected Strikers1945ii activity;

    @Before
    public void clearLog() {
        ShadowLog.clear();
    }

    protected Strikers1945ii launch() {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(Strikers1945ii.class).setup();
        activity = controller.get();
        // Runs the posted work, such as showing the first consent dialog.
        idle();
        return activity;
    }

    /** Launches and answers the three consent dialogs, GDPR with the given answer. */
    protected Strikers1945ii launchWithConsent(boolean gdpr) {
        launch();
        // Loops forever if the GDPR dialog never appears, since it keeps accepting whatever dialog
        // is newest.
        while (!latestTitle().equals(activity.getString(R.string.agreegdpr_title))) {
            clickLatest(AlertDialog.BUTTON_POSITIVE);
        }
        clickLatest(gdpr ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
        return activity;
    }

    protected static String latestTitle() {
        // String.valueOf turns a null title into "null" instead of throwing, so the loop's
        // comparison still works.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    protected static void clickLatest(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    protected static void idle() {
        // Runs only tasks that are due at the current looper time; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static List<String> nativeCalls() {
        return logs("native");
    }

    /** Posts a Message to the AppFirebase handler as the native side does, and lets it run. */
    protected static void post(int what, Object obj, int arg1, int arg2) {
        // Argument order is what, arg1, arg2, obj; the handler is null until a launch has
        // happened.
        Message.obtain(Strikers1945ii.getAppFirebase(), what, arg1, arg2, obj).sendToTarget();
        idle();
    }

    /** An active network with the given transport, or none for -1. */
    protected void network(int transport) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative transport means no active network at all.
        if (transport < 0) {
            shadowOf(manager).setDefaultNetworkActive(false);
            shadowOf(manager).setActiveNetworkInfo(null);
            return;
        }
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        // The capabilities hold only the given transport and are attached to the current active
        // network.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }
}
