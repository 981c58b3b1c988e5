/*
 * Handles the Yes and No action broadcasts from a pairing-request notification. It reads the
 * accept flag and the phone and confirmation hashes from the intent, passes them to the model as
 * an accepted or rejected pairing, and then calls the model's clearNotifications.
 */
package com.mitetix.hbring.android.view.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.entity.PairingEntity;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String BROADCAST_NAME = "com.mitetix.hbring.android.receiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra reads as false, so a broadcast without the flag is handled as a
        // rejection.
        boolean paired = intent.getBooleanExtra(NotificationHelper.INTENT_NOTIFICATION_PAIRED, false);
        String phoneHash = intent.getStringExtra(NotificationHelper.INTENT_NOTIFICATION_PHONE_HASH);
        String confirmationHash = intent.getStringExtra(NotificationHelper.INTENT_NOTIFICATION_CONFIRMATION_HASH);

        PairingEntity pairingEntity = new PairingEntity();
        pairingEntity.phoneHash = phoneHash;
        pairingEntity.confirmationHash = confirmationHash;

        if (paired) {
            DI.i().getModel().pairingAccepted(pairingEntity);
        } else {
            DI.i().getModel().pairingRejected(pairingEntity);
        }

        DI.i().getModel().clearNotifications();
    }
}
