/*
 * Relays the locale the user picks in the prefix-list view presenter to the activity. It handles
 * no model events, because handleModelEvent is empty and skips the base class.
 */
package com.mitetix.hbring.android.presenter.screen;

import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.view.SelectNumberPrefixViewPresenter;
import com.mitetix.hbring.android.view.activity.SelectNumberPrefixActivity;

import java.util.Locale;

public class SelectNumberPrefixScreenPresenter extends AbstractScreenPresenter implements SelectNumberPrefixViewPresenter.SelectNumberPrefixViewPresenterParentListener {
    private SelectNumberPrefixActivity screen;

    public SelectNumberPrefixScreenPresenter(SelectNumberPrefixActivity gView) {
        super(gView);
        screen = gView;
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent) {}

    /**
     * Called from SelectNumberPrefixViewPresenter.onLocaleClick. The locale passes through
     * unchanged, and the activity decides what prefix it yields.
     */
    @Override
    public void onNumberPrefixSelected(Locale locale) {
        screen.onNumberPrefixSelected(locale);
    }
}
