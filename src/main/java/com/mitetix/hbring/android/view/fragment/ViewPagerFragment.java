/*
 * Declares a single no-argument callback, onShown, for implementing classes to provide.
 */
package com.mitetix.hbring.android.view.fragment;

public interface ViewPagerFragment {
    void onShown();
}
