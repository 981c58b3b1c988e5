/*
 * Screen presenter for the pairing activity, acting as parent of a phone-entry view presenter.
 * Both parent callbacks are empty, so PHONE_REQUEST_SUCCESS leads nowhere and a hideNextButton
 * request has no effect on this screen. Model events go to the base class.
 */
package com.mitetix.hbring.android.presenter.screen;

import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.view.AuthPhoneViewPresenter;
import com.mitetix.hbring.android.view.activity.PairingActivity;

public class PairingScreenPresenter extends AbstractScreenPresenter implements AuthPhoneViewPresenter.AuthPhoneViewPresenterParentListener {

    PairingActivity view;

    public PairingScreenPresenter(PairingActivity gView) {
        super(gView);
        this.view = gView;
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        super.handleModelEvent(gEvent);
    }

    /**
     * Pairing needs no code-entry step, so this does nothing.
     */
    @Override
    public void showAuthCodeFragment() {

    }

    @Override
    public void hideNextButton() {

    }
}
