/*
 * Looks up the main screen's views in a root view, stores seven of them in a MainFragment's fields
 * and routes taps on five views to its handler methods. The constructor does all lookups at once
 * and fails at once if any required id is missing or has the wrong type. unbind later undoes both
 * the field assignments and the click listeners. The ll_status and ll_automatic_mode views are
 * wired for clicks only and are never stored on the target.
 */
package com.mitetix.hbring.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these holds a clicked view only so unbind can detach its listener; the target's fields
   * cannot serve for this, because two of the clicked views are never assigned to the target.
   */
  private View pictureView;

  private View llAboutView;

  private View llSettingsView;

  private View llStatusView;

  private View llAutoModeView;

  @UiThread
  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    // One lookup serves both the field and the click handler, and the description names both, so
    // the error from a missing id says which binding failed.
    View view = Utils.findRequiredView(source, R.id.picture, "field 'ivPicture' and method 'onRingClick'");
    target.ivPicture = Utils.castView(view, R.id.picture, "field 'ivPicture'", ImageView.class);
    pictureView = view;
    // The debouncing listener ignores taps that arrive before the main thread has re-enabled it
    // after the first one, so a quick double tap does not run onRingClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRingClick();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onAboutClick'");
    target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    llAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings, "field 'llSettings' and method 'onSettingsClick'");
    target.llSettings = Utils.castView(view, R.id.ll_settings, "field 'llSettings'", LinearLayout.class);
    llSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    target.switchAutoMode = Utils.findRequiredViewAsType(source, R.id.switch_auto_mode, "field 'switchAutoMode'", Switch.class);
    target.tvLastBeat = Utils.findRequiredViewAsType(source, R.id.tv_last_beat, "field 'tvLastBeat'", TextView.class);
    // This is a click-only binding: the view is kept here for unbind, but no field on the fragment
    // receives it.
    view = Utils.findRequiredView(source, R.id.ll_status, "method 'onBluetoothClick'");
    llStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBluetoothClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_automatic_mode, "method 'onLlAutoModeClick'");
    llAutoModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlAutoModeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because target is set to null at the end
    // of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBattery = null;
    target.ivPicture = null;
    target.tvStatus = null;
    target.llAbout = null;
    target.llSettings = null;
    target.switchAutoMode = null;
    target.tvLastBeat = null;

    // Listeners are cleared as well as the fields, because each anonymous listener keeps a
    // reference to the fragment through the captured target.
    pictureView.setOnClickListener(null);
    pictureView = null;
    llAboutView.setOnClickListener(null);
    llAboutView = null;
    llSettingsView.setOnClickListener(null);
    llSettingsView = null;
    llStatusView.setOnClickListener(null);
    llStatusView = null;
    llAutoModeView.setOnClickListener(null);
    llAutoModeView = null;

    this.target = null;
  }
}
