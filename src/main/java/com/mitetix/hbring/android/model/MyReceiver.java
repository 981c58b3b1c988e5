/*
 * Starts BluetoothService whenever a broadcast it is registered for arrives. It ignores the
 * intent's action and extras entirely.
 */
package com.mitetix.hbring.android.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitetix.hbring.android.service.BluetoothService;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, BluetoothService.class);
        context.startService(myIntent);
    }
}
