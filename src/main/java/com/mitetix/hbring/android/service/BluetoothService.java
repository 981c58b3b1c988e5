package com.mitetix.hbring.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mitetix.hbring.android.DI;

/**
 * Keeps the ring link: every start asks the model to reconnect to the saved ring, and the system
 * restarts the service when it is killed.
 */
public class BluetoothService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DI.i().getModel().getMacAndTryConnect();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
