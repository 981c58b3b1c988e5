/*
 * Builds and posts notifications through the application context taken from DI. The generic
 * showNotification opens MainActivity with optional extras. The pairing-request notification adds
 * Yes and No actions that broadcast to NotificationBroadcastReceiver, using the extra keys
 * declared here, and its tap opens MainActivity with the pairing details. The pairing-response
 * notification builds its text from string resources and delegates to the generic method.
 */
package com.mitetix.hbring.android.view.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.view.activity.MainActivity;

public class NotificationHelper {

    /**
     * NotificationBroadcastReceiver reads the action extras back through these same constants, so
     * changing a value here changes both the writing side and the reading side.
     */
    public static final String INTENT_NOTIFICATION_PAIRED = "intent_paired";
    public static final String INTENT_NOTIFICATION_PHONE_HASH = "intent_phone_hash";
    public static final String INTENT_NOTIFICATION_CONFIRMATION_HASH = "intent_confirmation_hash";

    public static void showNotification(String title, String description) {
        // The fixed id 123 is both the notification id and the request code, so each call through
        // this overload replaces the notification left by the previous one.
        showNotification(123, title, description, null);
    }

    /**
     * The id serves as both the notification id and the PendingIntent request code. With
     * FLAG_UPDATE_CURRENT, calling again with the same id updates the existing pending intent's
     * extras instead of creating a new one.
     */
    public static void showNotification(int id, String title, String description, Bundle intentData) {
        Context context = DI.i().getApp();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(description);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        if (intentData != null) {
            notificationIntent.putExtras(intentData);
        }
        // If MainActivity is already at the top, it receives this intent instead of a new instance
        // being started, and any activities above it are cleared.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, id,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification is dismissed when the user taps it.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);


        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(id, notificationBuilder.build());
    }

    public static void showPairingRequestNotification(final String phoneHash, final String confirmationHash, String userName) {
        Context context = DI.i().getApp();

        Intent yesIntent = new Intent(NotificationBroadcastReceiver.BROADCAST_NAME).setClass(context, NotificationBroadcastReceiver.class);
        yesIntent.putExtra(INTENT_NOTIFICATION_CONFIRMATION_HASH, confirmationHash);
        yesIntent.putExtra(INTENT_NOTIFICATION_PAIRED, true);
        yesIntent.putExtra(INTENT_NOTIFICATION_PHONE_HASH, phoneHash);

        // The two action intents share the action and component and differ only in extras, which
        // PendingIntent matching ignores. The request codes are therefore made distinct (millis
        // and millis + 1). Otherwise FLAG_UPDATE_CURRENT would make Yes carry the No extras
        // (paired=false). The long time is truncated to int and can be negative.
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(DI.i().getApp(), (int) System.currentTimeMillis(), yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent noIntent = new Intent(NotificationBroadcastReceiver.BROADCAST_NAME).setClass(context, NotificationBroadcastReceiver.class);
        noIntent.putExtra(INTENT_NOTIFICATION_CONFIRMATION_HASH, confirmationHash);
        noIntent.putExtra(INTENT_NOTIFICATION_PAIRED, false);
        noIntent.putExtra(INTENT_NOTIFICATION_PHONE_HASH, phoneHash);

        PendingIntent pendingIntentNo = PendingIntent.getBroadcast(DI.i().getApp(), (int) System.currentTimeMillis() + 1, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle("HB Ring - Pairing");
        // When userName is null or empty, the phone hash is shown instead.
        notificationBuilder.setContentText("Do you want to pair with " + (TextUtils.isEmpty(userName) ? phoneHash : userName) + "?");
        notificationBuilder.addAction(R.drawable.ic_action_accept, "Yes", pendingIntentYes);
        notificationBuilder.addAction(R.drawable.ic_action_cancel, "No", pendingIntentNo);


        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(MainActivity.INTENT_PAIRING_REQUEST, true);
        notificationIntent.putExtra(MainActivity.INTENT_PHONE_HASH, phoneHash);
        notificationIntent.putExtra(MainActivity.INTENT_USER_NAME, userName);
        notificationIntent.putExtra(MainActivity.INTENT_CONFIRMATION_HASH, confirmationHash);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A time-based request code keeps this pending intent separate from the ones built by
        // earlier pairing requests.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                notificationIntent, 0);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);


        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A time-based id gives each request its own notification rather than replacing an earlier
        // one. Two calls in the same millisecond would share an id.
        mNotificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }

    public static void showPairingResponseNotification(String userName, final String phoneHash, final String status) {
        Context context = DI.i().getApp();
        String partner = TextUtils.isEmpty(userName) ? phoneHash : userName;
        // The status is compared with "accepted" ignoring case, so "ACCEPTED" selects the accepted
        // text. Any other value, such as "rejected" or "pending", selects the rejected text, and
        // partner is substituted into the chosen string.
        String description = context.getString(status.equalsIgnoreCase("accepted") ? R.string.pairing_accepted : R.string.pairing_rejected, partner);

        // The time-based id keeps each response as a separate notification, and a null bundle
        // means the tap opens MainActivity with no extras.
        showNotification((int) System.currentTimeMillis(), "HB Ring - Pairing", description, null);
    }

}
