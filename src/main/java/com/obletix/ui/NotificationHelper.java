/*
 * Decides whether to announce an app update and posts the notification. checkUpdateNotification
 * compares the installed version code with a remotely configured target code for the free or paid
 * flavour. It posts only when the target is newer than both the installed version and the last
 * target already announced, and it stores that target first, so each target value is announced at
 * most once. showUpdateNotification makes sure a silent high-importance channel exists on Android
 * 8 and later, then posts a notification whose tap opens the rate-app intent.
 */
package com.obletix.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obletix.firebase.FireHelper;
import com.obletix.firebase.FireRemoteConfig;
import com.obletix.help.PromoHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

public class NotificationHelper {

    public static final String CHANNEL_NAME = "Update Channel";
    /**
     * The channel id must stay the same between calls so that createNotificationChannel reuses the
     * existing channel instead of adding another one.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "update_channel_001";
    private static final String TAG = "NotificationHelper";

    public static void checkUpdateNotification(Context context) {
        if (FireHelper.canRunFirebase(context)) {
            if (SettingsHelper.getInAppUpdateNotification(context)) {
                long currentVersion = AppVersion.getVersionCode(context);
                long latestVersion;
                if (AppVersion.isFreeVersion(context)) {
                    latestVersion = FireRemoteConfig.getNotifyUpdateCodeFree(context);
                } else {
                    latestVersion = FireRemoteConfig.getNotifyUpdateCodePro(context);
                }
                Log.i(TAG, "latestVersion: " + latestVersion);
                // Worked case: installed 120, remote 125 and stored 0 leads to a notification,
                // with 125 stored; later calls with remote 125 post nothing until the remote value
                // passes 125.
                if (latestVersion > currentVersion) {
                    long shownVersion = SettingsHelper.getUpdateNotificationShownVersion(context);
                    if (latestVersion > shownVersion) {
                        SettingsHelper.setUpdateNotificationShownVersion(context, latestVersion);
                        showUpdateNotification(context);
                    }
                }
            }
        }
    }

    public static void showUpdateNotification(Context context) {
        Log.i(TAG, "showUpdateNotification()");

        // Tapping the notification launches the intent from PromoHelper.getRateAppIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                PromoHelper.getRateAppIntent(context),
                0
        );

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels exist only from API 26; on older releases the builder's channel id
        // has no effect, and the priority set below is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            @SuppressLint("WrongConstant")
            NotificationChannel mChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, importance);
            // The sound is cleared on both the channel and the builder, so the notification is
            // silent while DEFAULT_VIBRATE still asks for vibration.
            mChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_notif_128)
                .setColor(ContextCompat.getColor(context, R.color.actionBarRdeca))
                .setContentIntent(resultPendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_02))
                .setContentTitle(context.getString(R.string.newMemesAdded))
                .setSound(null)
                .setContentText(context.getString(R.string.updateMgNow));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
        }

        // notificationID allows you to update the notification later on.
        int notificationId = SettingsHelper.getNextNotificationId(context);

        // The id comes from settings on each call; when it differs from earlier ids, the new
        // notification is shown beside the old ones instead of replacing them.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }
}
