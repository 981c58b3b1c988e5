/*
 * Sign-in screen that hosts two steps in one container: phone entry first, then code entry. The
 * code step goes on the back stack, so Back returns to phone entry, while the phone step replaces
 * without a back stack entry. showMainActivity and showMainScreen both start MainActivity and
 * finish this activity.
 */
package com.mitetix.hbring.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.screen.AuthScreenPresenter;
import com.mitetix.hbring.android.view.fragment.AuthCodeFragment;
import com.mitetix.hbring.android.view.fragment.AuthPhoneFragment;

public class AuthActivity extends BaseActivity {

    public static void start(Activity gContext) {
        Intent intent = new Intent(gContext, AuthActivity.class);
        gContext.startActivity(intent);
    }

    private static final int SCREEN_PHONE = 1;
    private static final int SCREEN_CODE = 2;


    AuthScreenPresenter presenter;
    private int screenType;

    @BindView(R.id.container)
    protected FrameLayout flContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);

        setToolbarTitle(R.string.sign_in);
        // Runs on every onCreate, so after recreation the phone step replaces whatever fragment
        // was restored.
        showAuthPhoneFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        return presenter = new AuthScreenPresenter(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void showAuthPhoneFragment() {
        screenType = SCREEN_PHONE;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AuthPhoneFragment.newInstance()).
                commit();
    }

    public void showAuthCodeFragment() {
        screenType = SCREEN_CODE;
        // addToBackStack(null) lets Back pop the code step and bring back the phone fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AuthCodeFragment.newInstance()).
                addToBackStack(null).commit();
    }

    public void showMainActivity() {
        showMainScreen();
    }

    public void showMainScreen() {
        // MainActivity.start clears the task with NEW_TASK and CLEAR_TASK, and finish() also ends
        // this activity explicitly.
        MainActivity.start(this);
        finish();
    }
}
