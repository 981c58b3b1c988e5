/*
 * Settings screen. It shows SettingsFragment in the container of the shared base layout, under the
 * settings title, with the next button hidden. start launches it without asking for a result, and
 * the presenter from createPresenter is kept in a field.
 */
package com.mitetix.hbring.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.screen.SettingsScreenPresenter;
import com.mitetix.hbring.android.view.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.container)
    protected FrameLayout flContainer;

    SettingsScreenPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);

        setToolbarTitle(R.string.settings);

        // Show the settings fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SettingsFragment.newInstance())
                .commit();

        hideNextButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        presenter = new SettingsScreenPresenter(this);
        return presenter;
    }

    public static void start(Activity gContext) {
        Intent intent = new Intent(gContext, SettingsActivity.class);
        // A plain startActivity is used, so no result comes back to the caller.
        gContext.startActivity(intent);
    }

}
