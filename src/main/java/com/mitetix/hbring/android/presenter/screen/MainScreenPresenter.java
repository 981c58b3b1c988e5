/*
 * Screen presenter for the main activity, acting as parent of the main and profile view
 * presenters. Their requests to open settings, open Bluetooth or start pairing are relayed to the
 * activity, while the profile's empty-name and next-step callbacks are ignored. On every resume it
 * asks the model to fetch the MAC and try to connect. It also exposes the model's after-login flag
 * and a way to raise a pairing-request alert.
 */
package com.mitetix.hbring.android.presenter.screen;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.view.MainViewPresenter;
import com.mitetix.hbring.android.presenter.view.ProfileViewPresenter;
import com.mitetix.hbring.android.view.activity.MainActivity;

public class MainScreenPresenter extends AbstractScreenPresenter implements MainViewPresenter.MainViewPresenterParentListener, ProfileViewPresenter.ProfileViewPresenterParentListener {

    MainActivity view;

    public MainScreenPresenter(MainActivity gView) {
        super(gView);
        this.view = gView;
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        // Unlike the auth screen, this one passes events on to the base class.
        super.handleModelEvent(gEvent);
    }

    @Override
    public void startPairingWithPartner() {
        view.startPairingWithPartner();
    }

    /**
     * Empty on purpose for this screen, since name validation and the next step only matter in the
     * after-login flow.
     */
    @Override
    public void showEmptyNameError() {

    }

    @Override
    public void showNextFragment() {

    }

    @Override
    public void openSettingsScreen() {
        view.openSettingsTab();
    }

    @Override
    public void openBluetoothScreen() {
        view.openBluetoothScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        DI.i().getModel().getMacAndTryConnect();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The three strings go to the model unchanged; the model decides how to show the alert.
     */
    public void showPairingDialog(String phoneHash, String confirmationHash, String userName)
    {
        DI.i().getModel().showPairingRequestAlert(phoneHash, confirmationHash, userName);
    }

    /**
     * Reads the flag that AfterLoginScreenPresenter.setWasAfterLoginShown writes.
     */
    public boolean wasAfterLoginShown()
    {
        return DI.i().getModel().wasAfterLoginShown();
    }

    public void onActivityCreate()
    {
    }
}
