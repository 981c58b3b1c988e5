/*
 * Drives code entry: sendCode hands the typed code to the model, and the outcome arrives later as
 * a model event. Success asks the parent, AuthScreenPresenter, to open the main activity, while
 * failure shows an alert through the view listener. Both events are registered in the constructor,
 * so the presenter must exist before the model answers.
 */
package com.mitetix.hbring.android.presenter.view;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;

/**
 * Presenter for code entry. CODE_REQUEST_SUCCESS moves to the main activity and CODE_REQUEST_FAILED
 * reports an invalid code.
 */
public class AuthCodeViewPresenter extends AbstractViewPresenter<AuthCodeViewPresenter.AuthCodeViewPresenterParentListener> {

    private AuthCodeViewPresenterListener view;

    public AuthCodeViewPresenter(AuthCodeViewPresenterListener gView)
    {
        this.view = gView;

        // Registered with registerModelEvent rather than registerModelEventForResumedState, which
        // the Bluetooth, main and settings presenters use.
        registerModelEvent(ModelEvent.CODE_REQUEST_SUCCESS);
        registerModelEvent(ModelEvent.CODE_REQUEST_FAILED);
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch (gEvent.id)
        {
            case ModelEvent.CODE_REQUEST_SUCCESS:
                getParent().showMainActivity();
                break;

            case ModelEvent.CODE_REQUEST_FAILED:
                // The message text is resolved from string resources through the application
                // object from DI.
                view.showAlert(DI.i().getApp().getString(R.string.invalid_code_message));
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onViewLoaded() {

    }

    /**
     * The result comes back as CODE_REQUEST_SUCCESS or CODE_REQUEST_FAILED, not as a return value.
     */
    public void sendCode(String gCode){
        DI.i().getModel().sendCode(gCode);
    }

    /**
     * Relayed to the parent, so the snackbar is shown by the activity and not by this view.
     */
    public void showSnackbar(String string)
    {
        getParent().showSnackbar(string);
    }

    /**
     * Implemented by AuthScreenPresenter. This class calls showSnackbar and showMainActivity but
     * never showMainScreen.
     */
    public interface AuthCodeViewPresenterParentListener
    {
        void showSnackbar(String string);
        void showMainScreen();
        void showMainActivity();
    }

    public interface AuthCodeViewPresenterListener
    {
        void showAlert(String message);
    }
}
