/*
 * Forwards the locale the user taps in the prefix list to the parent screen presenter. It
 * registers no model events, and its handler is empty.
 */
package com.mitetix.hbring.android.presenter.view;

import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;

import java.util.Locale;

public class SelectNumberPrefixViewPresenter extends AbstractViewPresenter<SelectNumberPrefixViewPresenter.SelectNumberPrefixViewPresenterParentListener> {
    private SelectNumberPrefixViewPresenterListener mView;

    public SelectNumberPrefixViewPresenter(SelectNumberPrefixViewPresenterListener gView)
    {
        this.mView = gView;
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The locale reaches SelectNumberPrefixScreenPresenter unchanged, which passes it to the
     * activity.
     */
    public void onLocaleClick(Locale locale) {
        getParent().onNumberPrefixSelected(locale);
    }

    public interface SelectNumberPrefixViewPresenterListener {
    }

    public interface SelectNumberPrefixViewPresenterParentListener {
        void onNumberPrefixSelected(Locale locale);
    }
}
