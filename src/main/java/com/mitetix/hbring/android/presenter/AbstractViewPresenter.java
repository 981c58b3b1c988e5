/*
 * Generic base for view presenters, adding nothing to AbstractPresenter's lifecycle-gated event
 * handling.
 */
package com.mitetix.hbring.android.presenter;

public abstract class AbstractViewPresenter<T> extends AbstractPresenter<T> {
    public AbstractViewPresenter() {
    }
}
