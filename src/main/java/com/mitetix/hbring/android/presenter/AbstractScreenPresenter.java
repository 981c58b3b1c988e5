/*
 * Base presenter for activities that shows login checks and pairing alerts on its BaseActivity.
 * The constructor subscribes four events for the resumed state only, or three for
 * PairingScreenPresenter, which skips the login check. These events therefore reach the view only
 * while the screen is resumed. Accept and reject choices go to the model unchanged.
 */
package com.mitetix.hbring.android.presenter;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.model.entity.PairingEntity;
import com.mitetix.hbring.android.presenter.screen.PairingScreenPresenter;
import com.mitetix.hbring.android.view.activity.BaseActivity;

public abstract class AbstractScreenPresenter extends AbstractPresenter {

    private BaseActivity view;

    public AbstractScreenPresenter(BaseActivity gView) {
        this.view = gView;
        // The constructor runs while not resumed, so these calls only record ids until the first
        // onResume.
        if (!(this instanceof PairingScreenPresenter)) {
            // check if logged in
            registerModelEventForResumedState(ModelEvent.CHECK_IF_LOGGED_IN);
        }
        // pairing request alert
        registerModelEventForResumedState(ModelEvent.PAIRING_REQUEST);
        // pairing accepted alert
        registerModelEventForResumedState(ModelEvent.PAIRING_RESPONSE_ACCEPTED);
        // pairing rejected alert
        registerModelEventForResumedState(ModelEvent.PAIRING_RESPONSE_REJECTED);

    }

    @Override
    public void handleModelEvent(ModelEvent gEvent) {

        // Ids other than these four are ignored. A subclass overriding this method must call super
        // to keep these alerts.
        switch (gEvent.id) {
            case ModelEvent.CHECK_IF_LOGGED_IN: {
                view.checkIfLoggedIn();
                break;
            }
            case ModelEvent.PAIRING_REQUEST: {

                // Event data must be a PairingEntity here and a String in the two response cases,
                // or the cast throws ClassCastException.
                PairingEntity pairingEntity = (PairingEntity) gEvent.data;
                view.showPairingAlert(pairingEntity);

                break;
            }
            case ModelEvent.PAIRING_RESPONSE_ACCEPTED: {

                String phoneName = (String) gEvent.data;

                view.showPairingAccepted(phoneName);

                break;
            }
            case ModelEvent.PAIRING_RESPONSE_REJECTED: {

                String phoneName = (String) gEvent.data;

                view.showPairingRejected(phoneName);

                break;
            }
        }
    }

    public void pairingAccepted(PairingEntity pairingEntity) {
        DI.i().getModel().pairingAccepted(pairingEntity);
    }

    public void pairingRejected(PairingEntity pairingEntity) {
        DI.i().getModel().pairingRejected(pairingEntity);
    }

    public String getPartnersName() {
        return DI.i().getModel().getPartnersName();
    }
}
