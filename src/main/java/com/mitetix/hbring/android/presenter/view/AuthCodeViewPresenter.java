package com.mitetix.hbring.android.presenter.view;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;

/**
 * Presenter for code entry. Event 3 moves to the main activity and event 4 reports an invalid
 * code.
 */
public class AuthCodeViewPresenter extends AbstractViewPresenter<AuthCodeViewPresenter.AuthCodeViewPresenterParentListener> {

    private AuthCodeViewPresenterListener view;

    public AuthCodeViewPresenter(AuthCodeViewPresenterListener gView)
    {
        this.view = gView;

        // These are registered with registerModelEvent, not the resumed-state variant used
        // elsewhere.
        registerModelEvent(3);
        registerModelEvent(4);
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch (gEvent.id)
        {
            case 3:
                // This opens the main activity as a whole, not the main fragment of the auth
                // screen.
                getParent().showMainActivity();
                break;

            case 4:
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
     * The result comes back as model event 3 or 4, not as a return value.
     */
    public void sendCode(String gCode){
        DI.i().getModel().sendCode(gCode);
    }

    public void showSnackbar(String string)
    {
        getParent().showSnackbar(string);
    }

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
