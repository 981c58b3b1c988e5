/*
 * Post-login setup screen that first shows the user's own profile and then the Bluetooth screen,
 * both in the same container. The toolbar's forward button depends on the state field: on the
 * profile step it defers to the presenter's onNextClick, and otherwise it closes the activity. The
 * presenter field is assigned only in createPresenter, which must have run before onCreate uses
 * it.
 */
package com.mitetix.hbring.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.screen.AfterLoginScreenPresenter;
import com.mitetix.hbring.android.view.fragment.BluetoothFragment;
import com.mitetix.hbring.android.view.fragment.ProfileFragment;

public class AfterLoginActivity extends BaseActivity {

    public static void start(Activity gContext) {
        Intent intent = new Intent(gContext, AfterLoginActivity.class);
        gContext.startActivity(intent);
    }

    private static final int STATE_PROFILE = 1;
    private static final int STATE_BLUETOOTH = 2;

    AfterLoginScreenPresenter presenter;
    private int state;

    @BindView(R.id.container)
    protected FrameLayout flContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);

        showMyProfile();

        // Marks this screen as seen. MainActivity.onResume checks wasAfterLoginShown on its own
        // presenter before it launches this activity.
        presenter.setWasAfterLoginShown(true);
    }

    @BindView(R.id.tv_toolbar_right)
    protected TextView tvToolbarRight;

    @OnClick(R.id.layout_forward)
    public void toolbarRightClick() {
        // The else branch covers the Bluetooth step, which is the only other state assigned here.
        if (state == STATE_PROFILE) {
            presenter.onNextClick();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        return presenter = new AfterLoginScreenPresenter(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void showMyProfile() {
        state = STATE_PROFILE;

        forwardLayout.setVisibility(View.VISIBLE);

        // The fragment is replaced without a back stack entry, so Back leaves the activity instead
        // of returning to an earlier step. This runs on every onCreate, including recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, ProfileFragment.newInstanceForMe()).
                commit();
        tvToolbarRight.setText(getString(R.string.next));
    }

    public void showEmptyNameError() {
        showSnackbar(getString(R.string.login_empty_name));
    }

    public void showBluetoothScreen() {
        state = STATE_BLUETOOTH;

        forwardLayout.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, BluetoothFragment.newInstance()).
                commit();

        tvToolbarRight.setText(getString(R.string.done));
    }
}
