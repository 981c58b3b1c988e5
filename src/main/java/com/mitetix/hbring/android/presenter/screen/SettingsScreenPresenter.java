/*
 * Screen presenter for the settings activity. It acts as parent of the settings view presenter and
 * passes its snackbar requests to the activity, and it lets the base class handle model events.
 */
package com.mitetix.hbring.android.presenter.screen;

import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.view.SettingsViewPresenter;
import com.mitetix.hbring.android.view.activity.SettingsActivity;

public class SettingsScreenPresenter extends AbstractScreenPresenter implements SettingsViewPresenter.SettingsViewPresenterParentListener {

    SettingsActivity view;

    public SettingsScreenPresenter(SettingsActivity gView) {
        super(gView);
        this.view = gView;
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        super.handleModelEvent(gEvent);
    }

    /**
     * SettingsViewPresenter calls this with the localized UNPAIRED or CANT_UNPAIR text.
     */
    @Override
    public void showSnackbar(String string)
    {
        view.showSnackbar(string);
    }
}
