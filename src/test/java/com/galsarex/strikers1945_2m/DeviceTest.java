/*
 * Tests device-facing features: the loading dialog, local notifications, the in-app update check,
 * network detection and the alert dialog. The two nested shadows take the place of
 * AppUpdateManagerFactory and FakeAppUpdateManager only in the test whose Config names them,
 * producing an immediate update whose flow cannot start.
 */
package com.galsarex.strikers1945_2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galsarex.utils.NativeUtils;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DeviceTest extends GameTestBase {
    @Test
    public void loadingDialogCannotBeCancelledAndIsBuiltAnewAfterHiding() {
        launch();
        CDialog.showLoading(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        // A back press leaves the dialog showing, so it cannot be cancelled.
        loading.onBackPressed();
        assertTrue(loading.isShowing());

        CDialog.hideLoading();
        assertFalse(loading.isShowing());
        CDialog.showLoading(activity);
        // After hiding, the next show builds a new dialog instead of reusing the old one.
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        // Hidden again so no loading dialog stays open.
        CDialog.hideLoading();
    }

    @Test
    public void localNotificationShowsTheMessageAndOpensTheGame() {
        launch();
        Context app = activity.getApplicationContext();
        // The receiver is given the notification id and text as extras and posts the notification
        // through the NotificationManager.
        app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class).putExtra("notification_id", 7).putExtra("message", "Energy is full"));
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("Energy is full", shadowOf(notification).getContentText());
        assertEquals("apx_channel_01", notification.getChannelId());
        // Tapping the notification is expected to open the main activity.
        assertEquals(Strikers1945ii.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class).putExtra("notification_id", 7).putExtra("message", "Come back"));
        idle();
        // A second broadcast with the same id 7 replaces the first rather than adding one.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Come back", shadowOf(shadowOf(manager).getNotification(7)).getContentText());
    }

    @Test
    public void appUpdateCheckWithoutPlayStoreGoesOn() {
        launch();
        // Without these shadows no update flow starts, yet the check still moves the native side
        // on.
        NativeUtils.checkAppVersion();
        idle();
        assertTrue(nativeCalls().contains("nativeGoNextSceneAfterAppCheck()"));
    }

    @Test
    @Config(shadows = {ImmediateUpdateFactory.class, UpdateFlowThatCannotStart.class})
    public void appUpdateThatCannotStartGoesOn() {
        launch();
        NativeUtils.checkAppVersion();
        idle();
        assertTrue(nativeCalls().contains("nativeGoNextSceneAfterAppCheck()"));
    }

    /** Play offers an update that may be installed at once. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ImmediateUpdateFactory {
        @Implementation
        protected static AppUpdateManager create(Context context) {
            FakeAppUpdateManager manager = new FakeAppUpdateManager(context);
            // The fake reports version code 2 as available and allows an immediate install.
            manager.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
            return manager;
        }
    }

    /** The update screen's intent can no longer be sent. */
    @Implements(FakeAppUpdateManager.class)
    public static class UpdateFlowThatCannotStart {
        @Implementation
        protected boolean startUpdateFlowForResult(AppUpdateInfo info, Activity activity, AppUpdateOptions options, int requestCode)
                throws IntentSender.SendIntentException {
            // Every attempt to start the update flow fails with SendIntentException, which the
            // check must still get past.
            throw new IntentSender.SendIntentException();
        }
    }

    @Test
    public void networkIsConnectedOnWifiOrCellularOnly() {
        launch();
        network(NetworkCapabilities.TRANSPORT_WIFI);
        assertTrue(NativeUtils.getNetWorkConnecting());
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertTrue(NativeUtils.getNetWorkConnecting());
        network(NetworkCapabilities.TRANSPORT_ETHERNET);
        assertFalse(NativeUtils.getNetWorkConnecting());
        // -1 removes the active network; Ethernet, although connected, also counts as not
        // connected.
        network(-1);
        assertFalse(NativeUtils.getNetWorkConnecting());
    }

    @Test
    public void alertShowsTheMessageWithOk() {
        launch();
        NativeUtils.displayAlert("Hello");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(alert).getMessage().toString());
        // The alert has a single neutral button labelled with the platform's OK string.
        assertEquals(activity.getString(android.R.string.ok), alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }
}
