/*
 * Binds the profile layout's photo, photo container, name field and crop view into a
 * ProfileFragment, and sends taps on the photo and the name field to its handlers, passing the
 * tapped view along. unbind clears the four fields and the two listeners, and it may run only once
 * per binding.
 */
package com.mitetix.hbring.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.view.view.ClearFocusEditText;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
  protected T target;

  private View ivPhotoView;

  private View etNameView;

  @UiThread
  public ProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing or mistyped view throws at bind time, and this description names the field and the
    // method that needed it.
    View view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onPhotoClick'");
    target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    ivPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick(p0);
      }
    });
    // rlPhoto and civPhoto are stored without listeners, so unbind only nulls them.
    target.rlPhoto = Utils.findRequiredViewAsType(source, R.id.rl_photo, "field 'rlPhoto'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onEtClick'");
    target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", ClearFocusEditText.class);
    etNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEtClick(p0);
      }
    });
    target.civPhoto = Utils.findRequiredViewAsType(source, R.id.civ_photo, "field 'civPhoto'", CropImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPhoto = null;
    target.rlPhoto = null;
    target.etName = null;
    target.civPhoto = null;

    // Detaching the listeners drops their captured reference to the fragment, which would
    // otherwise outlive this binding.
    ivPhotoView.setOnClickListener(null);
    ivPhotoView = null;
    etNameView.setOnClickListener(null);
    etNameView = null;

    this.target = null;
  }
}
