/*
 * Base for full-screen fragments that keeps a list of presenters built once on first attach to an
 * Activity. It forwards resume, pause and destroy to each presenter, and links each one to a
 * parent presenter from the host BaseActivity or an enclosing BaseFragment once the activity is
 * created. It also binds views through ButterKnife in bindViews and releases them in
 * onDestroyView. It drives the host BaseActivity's toolbar title, level flag and context menu.
 * Subclasses supply presenters in onCreatePresenters and may override getContextMenuResource and
 * initToolbar.
 */
package com.mitetix.hbring.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    private List<AbstractPresenter> presenterList = null;
    /**
     * Set only by bindViews; a subclass that never calls it leaves this null, which onDestroyView
     * tolerates.
     */
    protected Unbinder mUnbinder = null;

    @Override
    public void onResume() {
        super.onResume();
        for (AbstractPresenter p:presenterList) {
            p.onResume();
        }
        // Runs on every resume, after the presenters, so each return to this fragment resets the
        // toolbar; the default clears the lower-level flag.
        initToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (AbstractPresenter p:presenterList) {
            p.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (AbstractPresenter p:presenterList) {
            p.onDestroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The null check keeps a re-attach from building a second set of presenters, since the
            // list is not cleared in onDetach.
            if (presenterList == null){
                presenterList = new ArrayList<>();
                onCreatePresenters(presenterList);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            // Without an enclosing fragment, presenters are parented to the activity's presenter,
            // but only when the host is a BaseActivity.
            for (AbstractPresenter p:presenterList) {
                if (getActivity() instanceof BaseActivity) p.setParent(((BaseActivity) getActivity()).getPresenter());
            }
        } else if (parentFragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) parentFragment;
            for (AbstractPresenter p:presenterList) {
                p.setParent(baseFragment.getPresenter());
            }
        }
    }

    /**
     * Meant to be called from a subclass's onCreateView with the inflated root, so the bound view
     * fields are set before use and mUnbinder is ready for onDestroyView.
     */
    protected void bindViews(View view){
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is told this fragment's menu resource each time a view is created, but the
        // options menu is only requested when that resource is not the empty menu.
        getBaseActivity().setContextMenu(getContextMenuResource());
        if (getContextMenuResource() != R.menu.empty) setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so any callback that arrives after the view is
        // gone must check them before use.
        if (mUnbinder != null) mUnbinder.unbind();
    }

    protected void initToolbar() {
        isLowerLevel(false);
    }

    /**
     * Returns the first presenter in the list, or null when none were added; nested BaseFragments
     * use it as their parent.
     */
    private AbstractPresenter getPresenter() {
        return presenterList != null && presenterList.size() > 0 ? presenterList.get(0) : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenterList != null) {
            for (AbstractPresenter presenter:presenterList) {
                // Parent links are cleared while the presenters stay, so the next
                // onActivityCreated relinks them.
                presenter.setParent(null);
            }
        }
    }

    public boolean onBackPressed(){
        return false;
    }

    public abstract void onCreatePresenters(List<AbstractPresenter> gList);

    /**
     * Casts the host and so assumes it is a BaseActivity; the result is null while the fragment is
     * detached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void setToolbarTitle(@StringRes int gTitleResource){
            getBaseActivity().setToolbarTitle(gTitleResource);
    }

    public void setToolbarTitle(String gTitleText){
        getBaseActivity().setToolbarTitle(gTitleText);
    }

    public void isLowerLevel(boolean isLower){
        BaseActivity activity = getBaseActivity();
        // getActivity is null while detached, so in that case the flag is not passed on.
        if (activity != null) {
            activity.isLowerLevel(isLower);
        }
    }

    /**
     * The default empty menu means onViewCreated requests no options menu; override to supply one.
     */
    protected int getContextMenuResource(){
        return R.menu.empty;
    }
    
}
