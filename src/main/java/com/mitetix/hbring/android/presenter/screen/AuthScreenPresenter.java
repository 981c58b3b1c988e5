/*
 * Screen presenter for the auth activity, acting as parent of the phone-entry and code-entry view
 * presenters, and relaying each of their calls unchanged to the activity. It reacts to no model
 * events: handleModelEvent is empty and does not call the base class.
 */
package com.mitetix.hbring.android.presenter.screen;

import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.view.AuthCodeViewPresenter;
import com.mitetix.hbring.android.presenter.view.AuthPhoneViewPresenter;
import com.mitetix.hbring.android.view.activity.AuthActivity;

public class AuthScreenPresenter extends AbstractScreenPresenter implements AuthPhoneViewPresenter.AuthPhoneViewPresenterParentListener, AuthCodeViewPresenter.AuthCodeViewPresenterParentListener {

    AuthActivity view;

    public AuthScreenPresenter(AuthActivity gView) {
        super(gView);
        this.view = gView;
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
    }

    public void authNextClick() {

    }

    /**
     * AuthPhoneViewPresenter calls this on PHONE_REQUEST_SUCCESS.
     */
    @Override
    public void showAuthCodeFragment() {
        view.showAuthCodeFragment();
    }

    @Override
    public void hideNextButton() {
        view.hideNextButton();
    }

    @Override
    public void showSnackbar(String string)
    {
        view.showSnackbar(string);
    }


    @Override
    public void showMainScreen() {
        view.showMainScreen();
    }

    /**
     * AuthCodeViewPresenter calls this on CODE_REQUEST_SUCCESS.
     */
    @Override
    public void showMainActivity() {
        view.showMainActivity();
    }
}
