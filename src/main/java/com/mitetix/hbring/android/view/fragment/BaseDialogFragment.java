/*
 * Gives dialog fragments a list of presenters that follow the fragment's lifecycle. The subclass
 * fills the list once, in onCreatePresenters, when the fragment first attaches to an Activity.
 * After that, onResume, onPause and onDestroy each forward to every presenter after the framework
 * call. Once the activity is created, each presenter is linked to a parent presenter taken from
 * the host BaseActivity or from an enclosing BaseDialogFragment, and onDetach clears those links
 * again.
 */
package com.mitetix.hbring.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment{

    /**
     * Stays null until the first attach to an Activity and then survives later detach and attach
     * cycles.
     */
    private List<AbstractPresenter> presenterList = null;

    @Override
    public void onResume() {
        super.onResume();
        for (AbstractPresenter p:presenterList) {
            p.onResume();
        }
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
        // Only an Activity context fills the list, and the null check keeps a re-attach from
        // building a second set of presenters.
        if (context instanceof Activity) {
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
            // With no enclosing fragment, the parent is the activity's presenter, but only when
            // the host is a BaseActivity; otherwise parents stay unset.
            for (AbstractPresenter p:presenterList) {
                if (getActivity() instanceof BaseActivity) p.setParent(((BaseActivity) getActivity()).getPresenter());
            }
        } else if (parentFragment instanceof BaseDialogFragment) {
            BaseDialogFragment baseFragment = (BaseDialogFragment) parentFragment;
            for (AbstractPresenter p:presenterList) {
                p.setParent(baseFragment.getPresenter());
            }
        }
    }

    /**
     * The first presenter added in onCreatePresenters stands for this fragment when nested
     * children look for a parent; an empty or unbuilt list yields null, which those children then
     * receive.
     */
    private AbstractPresenter getPresenter() {
        return presenterList != null && presenterList.size() > 0 ? presenterList.get(0) : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenterList != null) {
            for (AbstractPresenter presenter:presenterList) {
                // Parent links are cleared but the presenters are kept, so the next
                // onActivityCreated links them afresh.
                presenter.setParent(null);
            }
        }
    }

    /**
     * The default of false means this fragment does not handle the back press.
     */
    public boolean onBackPressed(){
        return false;
    }

    public abstract void onCreatePresenters(List<AbstractPresenter> gList);
}
