/*
 * One class serves both the user's own profile and the partner's, chosen by type, and drops events
 * meant for the other kind. Data is read straight from the model on demand. Loading only requests
 * the user's info, and the view refreshes when the matching event arrives. Name and image edits go
 * to the model, while empty-name errors, the next step and pairing requests go to the parent
 * screen presenter, which is AfterLoginScreenPresenter or MainScreenPresenter.
 */
package com.mitetix.hbring.android.presenter.view;

import android.graphics.Bitmap;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;
import com.mitetix.hbring.android.view.fragment.ProfileFragment;

/**
 * Presenter for a profile view. TYPE_ME is the user's own profile, which reacts to MY_NEW_INFO and
 * NEXT_CLICKED; TYPE_PARTNER is the partner's, which reacts to PARTNERS_NEW_INFO. Other types
 * ignore all events.
 */
public class ProfileViewPresenter extends AbstractViewPresenter<ProfileViewPresenter.ProfileViewPresenterParentListener> {

    private ProfileViewPresenterListener view;
    private int type;

    public ProfileViewPresenter(ProfileViewPresenterListener gView, int gType)
    {
        this.view = gView;
        type = gType;

        // Every instance receives both info events whatever its type, and the filtering happens in
        // handleModelEvent.
        registerModelEvent(ModelEvent.MY_NEW_INFO);
        registerModelEvent(ModelEvent.PARTNERS_NEW_INFO);
        // NEXT_CLICKED is handled only while resumed; the other two use the other registration.
        registerModelEventForResumedState(ModelEvent.NEXT_CLICKED);
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch (gEvent.id)
        {
            case ModelEvent.NEXT_CLICKED:
                // On the own-profile view, NEXT_CLICKED triggers the view's nextClicked.
                if(type == ProfileFragment.TYPE_ME)
                    view.nextClicked();
                break;
            case ModelEvent.MY_NEW_INFO:
                if(type == ProfileFragment.TYPE_ME)
                    view.refreshMyInfo();
                break;
            case ModelEvent.PARTNERS_NEW_INFO:
                if(type == ProfileFragment.TYPE_PARTNER)
                    view.refreshPartnersInfo();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onViewLoaded() {
        loadData();
    }

    private void loadData() {
        // Only requests the data. The view refreshes later, when MY_NEW_INFO arrives.
        DI.i().getModel().getMyUserInfo();
    }

    public boolean isPaired()
    {
        return DI.i().getModel().isPairedWithPartner();
    }

    /**
     * MainScreenPresenter passes this on to its activity, while AfterLoginScreenPresenter ignores
     * it.
     */
    public void startPairingWithPartner()
    {
        getParent().startPairingWithPartner();
    }

    /**
     * Returns false whatever the model holds, without consulting getMyPhoto.
     */
    public boolean hasImage()
    {
        return false;
    }


    public String getMyPhoto()
    {
        return DI.i().getModel().getMyPhoto();
    }

    public String getMyName()
    {
        return DI.i().getModel().getMyName();
    }

    public void sendMyNameToServer(String gName)
    {
        DI.i().getModel().sendMyNameToServer(gName);
    }

    public void sendMyImageToServer(Bitmap gImage)
    {
        // The model gets a new mutable bitmap with the same config, so later changes to the
        // caller's bitmap do not reach it. A null gImage throws NullPointerException.
        DI.i().getModel().sendMyImageToServer(gImage.copy(gImage.getConfig(), true));
    }

    public String getPartnersPhoto()
    {
        return DI.i().getModel().getPartnersPhoto();
    }

    public String getPartnersName()
    {
        return DI.i().getModel().getPartnersName();
    }

    /**
     * On the after-login screen this shows the error, and on the main screen it does nothing.
     */
    public void showEmptyNameError()
    {
        getParent().showEmptyNameError();
    }

    /**
     * On the after-login screen this opens the Bluetooth screen, and on the main screen it does
     * nothing.
     */
    public void showNextFragment()
    {
        getParent().showNextFragment();
    }


    public interface ProfileViewPresenterListener
    {
        void nextClicked();
        void refreshMyInfo();
        void refreshPartnersInfo();
    }

    /**
     * Implemented by AfterLoginScreenPresenter and MainScreenPresenter.
     */
    public interface ProfileViewPresenterParentListener
    {
        void showEmptyNameError();
        void showNextFragment();
        void startPairingWithPartner();
    }
}
