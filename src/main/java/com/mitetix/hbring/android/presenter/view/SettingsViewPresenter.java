/*
 * Settings presenter. When the view loads it disables unpairing if the model reports no partner.
 * Unpair and delete-account actions are forwarded to the model, and logout clears the
 * configuration through DI. Unpair results come back as resumed-only events and are shown as
 * snackbars by the parent screen.
 */
package com.mitetix.hbring.android.presenter.view;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;

/**
 * Presenter for settings. UNPAIRED and CANT_UNPAIR report that unpairing succeeded or failed, and
 * are shown only while the screen is resumed.
 */
public class SettingsViewPresenter extends AbstractViewPresenter<SettingsViewPresenter.SettingsViewPresenterParentListener> {

    private SettingsViewPresenterListener view;

    public SettingsViewPresenter(SettingsViewPresenterListener gView)
    {
        this.view = gView;
        registerModelEventForResumedState(ModelEvent.UNPAIRED);
        registerModelEventForResumedState(ModelEvent.CANT_UNPAIR);
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch (gEvent.id)
        {
            case ModelEvent.UNPAIRED:
                getParent().showSnackbar(DI.i().getApp().getString(R.string.unpaired));
                break;
            case ModelEvent.CANT_UNPAIR:
                getParent().showSnackbar(DI.i().getApp().getString(R.string.cant_unpair));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onViewLoaded() {

        // Checked once per view load. An UNPAIRED event later shows only a snackbar and does not
        // call disableUnpairing.
        if(!DI.i().getModel().isPairedWithPartner())
        {
            view.disableUnpairing();
        }
    }

    public void unpair()
    {
        // No result here; the outcome arrives as UNPAIRED or CANT_UNPAIR.
        DI.i().getModel().unpair();
    }

    /**
     * Read from the model on every call, so it reflects changes made after the view loaded.
     */
    public boolean isPaired()
    {
        return DI.i().getModel().isPairedWithPartner();
    }

    public void logout()
    {
        // Only clears the configuration store. No model call or navigation happens here, so the
        // caller must move the user on.
        DI.i().getConf().deleteAll();
    }

    public String getPartnersName()
    {
        return DI.i().getModel().getPartnersName();
    }

    public void deleteAccount()
    {
        // The outcome is not returned here and is not tied to any event this presenter registers.
        DI.i().getModel().deleteAccount();
    }

    public interface SettingsViewPresenterListener
    {
        void disableUnpairing();
    }

    public interface SettingsViewPresenterParentListener
    {
        void showSnackbar(String string);
    }
}
