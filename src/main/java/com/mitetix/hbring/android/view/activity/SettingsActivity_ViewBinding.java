/*
 * Binds the container frame of SettingsActivity on top of the base activity bindings, and nulls
 * that field once the base unbind has run.
 */
package com.mitetix.hbring.android.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> extends BaseActivity_ViewBinding<T> {

    @UiThread
    public SettingsActivity_ViewBinding(final T target, View source) {
        super(target, source);
        // The lookup and the cast happen together. It fails when R.id.container is missing from
        // the layout or is not a FrameLayout.
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'flContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.flContainer = null;
    }
}
