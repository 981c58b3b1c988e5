package com.mitetix.hbring.android.presenter.view;

import android.graphics.Bitmap;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;

/**
 * Presenter for a profile view. type 1 is the user's own profile, which reacts to events 5 and 20;
 * type 2 is the partner's, which reacts to event 11. Other types ignore all events.
 */
public class ProfileViewPresenter extends AbstractViewPresenter<ProfileViewPresenter.ProfileViewPresenterParentListener> {

    private ProfileViewPresenterListener view;
    private int type;

    public ProfileViewPresenter(ProfileViewPresenterListener gView, int gType)
    {
        this.view = gView;
        type = gType;

        registerModelEvent(5);
        registerModelEvent(11);
        // Event 20 is handled only while resumed; events 5 and 11 use the other registration.
        registerModelEventForResumedState(20);
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch (gEvent.id)
        {
            case 20:
                // On the own-profile view, event 20 triggers the view's nextClicked.
                if(type == 1)
                    view.nextClicked();
                break;
            case 5:
                if(type == 1)
                    view.refreshMyInfo();
                break;
            case 11:
                if(type == 2)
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
        // Only requests the data. The view refreshes later, when event 5 arrives.
        DI.i().getModel().getMyUserInfo();
    }

    public boolean isPaired()
    {
        return DI.i().getModel().isPairedWithPartner();
    }

    public void startPairingWithPartner()
    {
        getParent().startPairingWithPartner();
    }

    public boolean hasImage()
    {
        // Always returns false.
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
        // A mutable copy is sent, so the model does not hold the caller's bitmap.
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

    public void showEmptyNameError()
    {
        getParent().showEmptyNameError();
    }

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

    public interface ProfileViewPresenterParentListener
    {
        void showEmptyNameError();
        void showNextFragment();
        void startPairingWithPartner();
    }
}
