/*
 * Connects BluetoothFragment's bound fields and its button click to views in the inflated layout,
 * and undoes all of that in unbind. ButterKnife.bind in BaseFragment.bindViews hands back an
 * instance of this class as the fragment's Unbinder, which onDestroyView then calls.
 */
package com.mitetix.hbring.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class BluetoothFragment_ViewBinding<T extends BluetoothFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener after the target's button field has been
   * nulled.
   */
  private View btnDiscoverView;

  @UiThread
  public BluetoothFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time if the id is missing from the layout, and the
    // description string names the field and method in the error.
    view = Utils.findRequiredView(source, R.id.btn_discover, "field 'btnDiscover' and method 'onScanToggleClick'");
    target.btnDiscover = Utils.castView(view, R.id.btn_discover, "field 'btnDiscover'", Button.class);
    btnDiscoverView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap does not run
    // onScanToggleClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanToggleClick();
      }
    });
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_bluetooth_info, "field 'rlInfo'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_connecting, "field 'progressBar'", ProgressBar.class);
    target.tvInstructionVideo = Utils.findRequiredViewAsType(source, R.id.tv_instructon_video, "field 'tvInstructionVideo'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnDiscover = null;
    target.rlInfo = null;
    target.progressBar = null;
    target.tvInstructionVideo = null;

    btnDiscoverView.setOnClickListener(null);
    btnDiscoverView = null;

    this.target = null;
  }
}
