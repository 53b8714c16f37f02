/*
 * Turns a broadcast into a posted notification. It reads notification_id and message from the
 * intent extras, builds a notification that opens Strikers1945ii when tapped, and posts it under
 * that id.
 */
package com.galsarex.strikers1945_2m;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent) {

        // A missing id defaults to 0. Posting with an id already shown replaces that notification
        // rather than adding another.
        int nID = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");

        Log.d("UtilActivity","LocalNotificationReceiver message: "+message);
        Log.d("UtilActivity","LocalNotificationReceiver ID: "+nID);


        Intent intent_Click = new Intent(context, Strikers1945ii.class);
        // SINGLE_TOP reuses the activity when it is already at the top instead of starting another
        // copy.
        intent_Click.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, which is updated in place each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_Click, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_noti);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.icon_noti);
        builder.setLargeIcon(bm);
        builder.setTicker(context.getString(R.string.app_name));
        // Tapping removes the notification. DEFAULT_ALL adds the default sound, vibration and
        // lights.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 on, notifications need a channel, and repeat creation with the same id
        // is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("apx_channel_01", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder.setChannelId("apx_channel_01");
        }
        // Example: two broadcasts that both carry id 7 leave one notification, showing the second
        // message.
        manager.notify(nID, builder.build());
        Log.d("UtilActivity","manager.notify");
    }

}
