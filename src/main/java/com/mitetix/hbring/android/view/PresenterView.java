/*
 * Contract that lets a view attach and later detach an AbstractPresenter.
 */
package com.mitetix.hbring.android.view;

import com.mitetix.hbring.android.presenter.AbstractPresenter;

public interface PresenterView {

    public void registerPresenter(AbstractPresenter gPresenter);

    public void unregisterPresenter(AbstractPresenter gPresenter);
}
