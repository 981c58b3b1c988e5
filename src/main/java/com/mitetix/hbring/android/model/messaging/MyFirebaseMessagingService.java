/*
 * Receives push messages and routes each one by its "action" data value to the model or to system
 * notifications. Pairing requests and responses become notifications when the app is not visible,
 * and model-driven in-app alerts when it is. Partner updates, pair deletion, beat requests and
 * responses, and device deactivation go straight to model calls. Each handled branch writes a line
 * to the app log before acting, and new push tokens are handed to the model for saving.
 */
package com.mitetix.hbring.android.model.messaging;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.view.util.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    public static final String ACTION_PAIRING_REQUEST = "pairing_request";
    public static final String ACTION_PAIRING_OVERRIDE_REQUEST = "pairing_override_request";
    public static final String ACTION_PAIRING_RESPONSE = "pairing_response";
    public static final String ACTION_PAIR_USER_UPDATE = "pair_user_update";
    public static final String ACTION_PAIRING_DELETE = "pairing_delete";
    public static final String ACTION_BEAT_REQUEST = "beat_request";
    public static final String ACTION_BEAT_RESPONSE = "beat_response";
    public static final String ACTION_DEVICE_DEACTIVATED = "device_deactivated";

    @Override
    public void onNewToken(String token) {
        DI.i().getModel().saveNotificationToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Every field is read up front from the data map. Keys absent from a given push come back
        // null and are passed on only by the branches that use them.
        String action = remoteMessage.getData().get("action");
        String phone_hash = remoteMessage.getData().get("phone_hash");
        String status = remoteMessage.getData().get("status");
        String confirmation_hash = remoteMessage.getData().get("confirmation_hash");

        String value = remoteMessage.getData().get("beat");
        String userName = remoteMessage.getData().get("user_name");


        // Defaults to 1 when "beat" is missing or empty. For example, "3" gives 3 and no beat
        // gives 1. Only the beat response branch uses this value.
        int beat = 1;

        if (!TextUtils.isEmpty(value))
            beat = Integer.parseInt(value);

        // The comparison ignores case, so "PAIRING_REQUEST" also matches. A normal request and an
        // override request take the same path, and an action matching none of the constants does
        // nothing.
        if (action.equalsIgnoreCase(ACTION_PAIRING_REQUEST) || action.equalsIgnoreCase(ACTION_PAIRING_OVERRIDE_REQUEST)) {

            // A pair request
            DI.i().getApp().appendLog("Push received - Pairing request");
            // Visibility picks the channel: a system notification while the app is hidden, or an
            // alert raised through the model while it is on screen.
            if (!DI.i().getApp().isAppVisible()) {
                // If the application is not visible
                NotificationHelper.showPairingRequestNotification(phone_hash, confirmation_hash, userName);

            } else {
                // If the application is visible
                DI.i().getModel().showPairingRequestAlert(phone_hash, confirmation_hash, userName);

            }

        } else if (action.equalsIgnoreCase(ACTION_PAIRING_RESPONSE)) {

            DI.i().getApp().appendLog("Push received - Pairing response");

            // Response from a pair request
            if (!DI.i().getApp().isAppVisible()) {
                // If the application is not visible
                NotificationHelper.showPairingResponseNotification(userName, phone_hash, status);

            } else {
                // If the application is visible
                DI.i().getModel().showPairingResponseAlert(userName, phone_hash, status);

            }

        } else if (action.equalsIgnoreCase(ACTION_PAIR_USER_UPDATE)) {
            // Push notification for partner's user info change
            DI.i().getApp().appendLog("Push received - Pair user update");
            DI.i().getModel().getPartnersInfo();

        } else if (action.equalsIgnoreCase(ACTION_PAIRING_DELETE)) {
            // Push notification that the pair has been deleted
            DI.i().getApp().appendLog("Push received - Pairing delete");
            DI.i().getModel().deletePartnersInfo();

        } else if (action.equalsIgnoreCase(ACTION_BEAT_REQUEST)) {
            // Push notification that a highlight request is received
            DI.i().getApp().appendLog("Push received - Beat request");
            DI.i().getModel().getMyBeat();

        } else if (action.equalsIgnoreCase(ACTION_BEAT_RESPONSE)) {
            // Push notification that a highlight response is received
            DI.i().getApp().appendLog("Push received - Beat response");

            DI.i().getModel().showBeat(beat);

        } else if (action.equalsIgnoreCase(ACTION_DEVICE_DEACTIVATED)) {
            // Push notification that the current device has been deactivated
            DI.i().getApp().appendLog("Push received - Device deactivated");
            DI.i().getModel().logout();
        }
    }

}
