/*
 * Adds the FrameLayout container to the base bindings for AuthActivity and clears it on unbind
 * after the base unbind runs. A missing container id throws during binding.
 */
package com.mitetix.hbring.android.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class AuthActivity_ViewBinding<T extends AuthActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public AuthActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.flContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'flContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.flContainer = null;
    }
}
