/*
 * Adds the FrameLayout container to the base bindings for BluetoothActivity. unbind runs the base
 * unbind first and then nulls the field through a target reference read beforehand.
 */
package com.mitetix.hbring.android.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class BluetoothActivity_ViewBinding<T extends BluetoothActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public BluetoothActivity_ViewBinding(T target, View source) {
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
