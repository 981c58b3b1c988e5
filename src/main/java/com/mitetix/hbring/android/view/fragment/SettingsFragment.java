package com.mitetix.hbring.android.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.presenter.view.SettingsViewPresenter;

import java.util.List;

/**
 * Settings: unpair, log out and delete the account; unpairing and deleting ask first.
 */
public class SettingsFragment extends BaseFragment implements SettingsViewPresenter.SettingsViewPresenterListener {

    @BindView(R.id.ll_logout)
    protected LinearLayout llLogout;
    @BindView(R.id.ll_unpair)
    protected LinearLayout llUnpair;
    @BindView(R.id.settings_separator_1)
    protected ImageView ivLogoutSeparator;
    @BindView(R.id.ll_delete_account)
    protected LinearLayout llDeleteAccount;

    private SettingsViewPresenter presenter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onViewLoaded();
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        gList.add(presenter = new SettingsViewPresenter(this));
    }

    @OnClick(R.id.ll_unpair)
    public void onUnpairClick() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.unpair_question, presenter.getPartnersName()))
                .setPositiveButton(R.string.unpair, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.unpair();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.ll_logout)
    public void onLogoutClick() {
        presenter.logout();
        // With the pairing code gone this opens the sign-in screen.
        getBaseActivity().checkIfLoggedIn();
    }

    @OnClick(R.id.ll_delete_account)
    public void onDeleteClick() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.delete_account_question))
                .setPositiveButton(R.string.delete_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteAccount();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void disableUnpairing() {
        llUnpair.setEnabled(false);
        llUnpair.setAlpha(0.4f);
    }
}
