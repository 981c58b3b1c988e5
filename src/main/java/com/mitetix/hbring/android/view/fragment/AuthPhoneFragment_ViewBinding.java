package com.mitetix.hbring.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class AuthPhoneFragment_ViewBinding<T extends AuthPhoneFragment> implements Unbinder {
  protected T target;

  private View btnSendView;

  private View numberPrefixTextViewView;

  @UiThread
  public AuthPhoneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_phone, "field 'btnSend' and method 'onPairClick'");
    target.btnSend = Utils.castView(view, R.id.btn_send_phone, "field 'btnSend'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_number_prefix, "field 'numberPrefixTextView' and method 'onNumberPrefixClick'");
    target.numberPrefixTextView = Utils.castView(view, R.id.textview_number_prefix, "field 'numberPrefixTextView'", TextView.class);
    numberPrefixTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberPrefixClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhone = null;
    target.btnSend = null;
    target.numberPrefixTextView = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
    numberPrefixTextViewView.setOnClickListener(null);
    numberPrefixTextViewView = null;

    this.target = null;
  }
}
