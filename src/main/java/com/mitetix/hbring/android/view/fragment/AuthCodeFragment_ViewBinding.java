/*
 * Binds AuthCodeFragment's code field and send button, and routes button clicks through a
 * debouncing listener to onPairClick. Unlike the activity bindings, it implements Unbinder
 * directly and holds the target itself. unbind can therefore succeed once: a second call finds the
 * target null and throws IllegalStateException.
 */
package com.mitetix.hbring.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class AuthCodeFragment_ViewBinding<T extends AuthCodeFragment> implements Unbinder {

    @UiThread
    public AuthCodeFragment_ViewBinding(final T target, View source) {
        this.target = target;
        // The view is found and cast to EditText in one call. This fails if R.id.et_code is
        // missing from the fragment layout.
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSend' and method 'onPairClick'");
        target.btnSend = Utils.castView(view, R.id.btn_send_code, "field 'btnSend'", Button.class);
        // The button's raw view is kept so that unbind can detach its listener after the target
        // fields are cleared.
        btnSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPairClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, because the last step of this method nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etCode = null;
        target.btnSend = null;

        btnSendView.setOnClickListener(null);
        btnSendView = null;

        // Clearing the target marks this binding as finished and lets the fragment be released.
        this.target = null;
    }

    protected T target;

    private View btnSendView;
}
