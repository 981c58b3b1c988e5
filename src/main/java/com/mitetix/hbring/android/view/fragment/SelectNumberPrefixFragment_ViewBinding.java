package com.mitetix.hbring.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class SelectNumberPrefixFragment_ViewBinding<T extends SelectNumberPrefixFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SelectNumberPrefixFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.edittext_search, "field 'searchEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.searchEditText = null;

    this.target = null;
  }
}
