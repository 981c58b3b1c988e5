package com.mitetix.hbring.android.presenter.screen;

import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.view.BluetoothViewPresenter;
import com.mitetix.hbring.android.view.activity.BluetoothActivity;

/**
 * Screen-level presenter for the Bluetooth screen; the screen closes once the ring is connected.
 */
public class BluetoothScreenPresenter extends AbstractScreenPresenter implements BluetoothViewPresenter.BluetoothViewPresenterParentListener {

    BluetoothActivity view;

    public BluetoothScreenPresenter(BluetoothActivity gView) {
        super(gView);
        this.view = gView;
    }

    @Override
    public void finish() {
        view.finish();
    }
}
