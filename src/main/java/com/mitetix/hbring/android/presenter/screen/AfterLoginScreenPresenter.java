/*
 * Screen presenter for the after-login activity, acting as parent of the profile and Bluetooth
 * view presenters through their parent-listener interfaces. Calls from those children are relayed
 * to the activity: an empty name shows an error, the profile's next step opens the Bluetooth
 * screen, and the Bluetooth presenter's finish closes the activity. The remaining methods read
 * from and write to the model obtained from DI.
 */
package com.mitetix.hbring.android.presenter.screen;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.view.BluetoothViewPresenter;
import com.mitetix.hbring.android.presenter.view.ProfileViewPresenter;
import com.mitetix.hbring.android.view.activity.AfterLoginActivity;

public class AfterLoginScreenPresenter extends AbstractScreenPresenter implements ProfileViewPresenter.ProfileViewPresenterParentListener, BluetoothViewPresenter.BluetoothViewPresenterParentListener {

    AfterLoginActivity view;

    public AfterLoginScreenPresenter(AfterLoginActivity gView) {
        super(gView);
        this.view = gView;
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        super.handleModelEvent(gEvent);
    }

    /**
     * Left empty, so a pairing request from the profile view does nothing on this screen.
     */
    @Override
    public void startPairingWithPartner() {
    }

    @Override
    public void showEmptyNameError() {
        view.showEmptyNameError();
    }

    @Override
    public void showNextFragment() {
        view.showBluetoothScreen();
    }

    @Override
    public void finish() {
        // The Bluetooth presenter calls this on BT_CONNECTED, so the flow ends once that event
        // arrives.
        view.finish();
    }

    /**
     * Stored in the model; MainScreenPresenter.wasAfterLoginShown reads the same flag back.
     */
    public void setWasAfterLoginShown(boolean gValue)
    {
        DI.i().getModel().setWasAfterLoginShown(gValue);
    }

    public String getName()
    {
        return DI.i().getModel().getMyName();
    }

    /**
     * Only forwards the click to the model; no result comes back here.
     */
    public void onNextClick()
    {
        DI.i().getModel().onNextClick();
    }


}
