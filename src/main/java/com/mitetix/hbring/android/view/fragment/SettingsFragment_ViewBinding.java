/*
 * Binds the settings layout's logout, unpair and delete-account rows and a separator image into a
 * SettingsFragment, and routes taps on the three rows to their handlers. The constructor fails at
 * once if any of the four ids is missing or of the wrong type. unbind reverses every assignment
 * and listener, and it throws if called a second time.
 */
package com.mitetix.hbring.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  /**
   * These references exist only so unbind can remove the listeners it installed.
   */
  private View llLogoutView;

  private View llUnpairView;

  private View llDeleteAccountView;

  @UiThread
  public SettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.ll_logout, "field 'llLogout' and method 'onLogoutClick'");
    target.llLogout = Utils.castView(view, R.id.ll_logout, "field 'llLogout'", LinearLayout.class);
    llLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unpair, "field 'llUnpair' and method 'onUnpairClick'");
    target.llUnpair = Utils.castView(view, R.id.ll_unpair, "field 'llUnpair'", LinearLayout.class);
    llUnpairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnpairClick();
      }
    });
    // The separator is stored as a field only; it gets no click handler.
    target.ivLogoutSeparator = Utils.findRequiredViewAsType(source, R.id.settings_separator_1, "field 'ivLogoutSeparator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_delete_account, "field 'llDeleteAccount' and method 'onDeleteClick'");
    target.llDeleteAccount = Utils.castView(view, R.id.ll_delete_account, "field 'llDeleteAccount'", LinearLayout.class);
    llDeleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind: target becomes null at the end, so a repeat call throws here
    // instead of dereferencing the cleared views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llLogout = null;
    target.llUnpair = null;
    target.ivLogoutSeparator = null;
    target.llDeleteAccount = null;

    // Removing each listener breaks its link to the fragment through the captured target.
    llLogoutView.setOnClickListener(null);
    llLogoutView = null;
    llUnpairView.setOnClickListener(null);
    llUnpairView = null;
    llDeleteAccountView.setOnClickListener(null);
    llDeleteAccountView = null;

    this.target = null;
  }
}
