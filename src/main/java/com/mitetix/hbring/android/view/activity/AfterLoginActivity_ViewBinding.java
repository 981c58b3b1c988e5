/*
 * Binds the container and the right toolbar text into an AfterLoginActivity and routes clicks on
 * the forward layout to toolbarRightClick. unbind undoes all three bindings, so the activity no
 * longer holds the views.
 */
package com.mitetix.hbring.android.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class AfterLoginActivity_ViewBinding<T extends AfterLoginActivity> extends BaseActivity_ViewBinding<T> {
  private View view2131493005;

  @UiThread
  public AfterLoginActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'flContainer'", FrameLayout.class);
    target.tvToolbarRight = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'", TextView.class);
    // The findRequired calls throw if the id is absent from the layout. The debouncing listener
    // keeps rapid repeated taps from each firing toolbarRightClick.
    view2131493005 = Utils.findRequiredView(source, R.id.layout_forward, "method 'toolbarRightClick'");
    view2131493005.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarRightClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() so its fields can still be cleared
    // afterwards.
    T target = this.target;

    super.unbind();

    target.flContainer = null;
    target.tvToolbarRight = null;

    view2131493005.setOnClickListener(null);
    view2131493005 = null;
  }
}
