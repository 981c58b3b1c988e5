/*
 * Bluetooth pairing presenter. The view calls startScanning, which asks the model to discover
 * devices and turns its integer result into an error message or a success flag. The user then
 * picks a device, and tryToBond passes its MAC to the model. Outcomes arrive only as the two
 * events registered for the resumed state: BT_CONNECTED asks the parent to finish, and
 * BT_CANT_CONNECT shows an error. Pausing releases the model's discovery subscription.
 */
package com.mitetix.hbring.android.presenter.view;

import com.polidea.rxandroidble.RxBleScanResult;
import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;

/**
 * Presenter for device discovery and bonding. BT_CANT_CONNECT reports a failed connection and
 * BT_CONNECTED ends the flow.
 */
public class BluetoothViewPresenter extends AbstractViewPresenter<BluetoothViewPresenter.BluetoothViewPresenterParentListener> {

    private BluetoothViewPresenterListener view;

    public BluetoothViewPresenter(BluetoothViewPresenterListener gView)
    {
        this.view = gView;
        // Resumed-state registration, so these outcomes reach the view only while it is in the
        // foreground.
        registerModelEventForResumedState(ModelEvent.BT_CANT_CONNECT);
        registerModelEventForResumedState(ModelEvent.BT_CONNECTED);
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch (gEvent.id)
        {
            case ModelEvent.BT_CONNECTED:
                getParent().finish();
                break;

            case ModelEvent.BT_CANT_CONNECT:
                view.showCantConnect();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the base pause, releasing discovery whenever the screen leaves the
        // foreground. A resumed screen must call startScanning again.
        DI.i().getModel().unsubscribeDiscovering();
    }

    public void onViewLoaded() {
        loadData();
    }

    private void loadData() {

    }

    /**
     * No return value; success or failure shows up only through the two registered events.
     */
    public void tryToBond(String macAddress) {

        DI.i().getModel().tryToBond(macAddress);
    }

    /**
     * Maps the model's code. NO_BT_ADAPTER (1) and BT_ADAPTER_DISABLED (2) each show their own
     * message and return false, and 0 returns true. Any other value returns false with no message.
     * For example, ret 2 shows the enable-Bluetooth text and returns false.
     */
    public boolean startScanning() {

        int ret = DI.i().getModel().discoverDevices();
        if (ret == NO_BT_ADAPTER) {
            view.onScanFailure(DI.i().getApp().getString(R.string.bluetooth_not_available));
        } else if (ret == BT_ADAPTER_DISABLED) {
            view.onScanFailure(DI.i().getApp().getString(R.string.enable_bluetooth_and_try_again));
        }
        // 0 means discovery started without error
        return (ret == 0);
    }

    /**
     * These values must match the codes returned by the model's discoverDevices.
     */
    public static final int NO_BT_ADAPTER = 1;
    public static final int BT_ADAPTER_DISABLED = 2;

    public interface BluetoothViewPresenterParentListener
    {
        void finish();
    }

    /**
     * Returns the boxed Boolean from the model as is.
     */
    public Boolean isConnected()
    {
        return DI.i().getModel().isConnected();
    }

    public interface BluetoothViewPresenterListener {

        void onScanFailure(String errorMessage);
        void newBluetoothDevice(RxBleScanResult gScanResult);
        void showCantConnect();
    }

    public void disconnectBluetooth()
    {
        DI.i().getModel().disconnectBluetooth();
    }

    public void stopScanning()
    {
        DI.i().getModel().stopScanning();
    }
}
