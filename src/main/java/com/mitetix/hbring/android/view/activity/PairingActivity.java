/*
 * Screen for the pairing flow. It puts the phone authorization fragment into the container of the
 * shared base layout, sets the pair-with title and hides the next button. The presenter built by
 * createPresenter is also kept in a field.
 */
package com.mitetix.hbring.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.screen.PairingScreenPresenter;
import com.mitetix.hbring.android.view.fragment.AuthPhoneFragment;

/**
 * Hosts the phone fragment in pairing mode, started for a result with MainActivity.PAIR_REQUEST.
 */
public class PairingActivity extends BaseActivity {

    public static final int REQUEST_OK = 1;
    public static final int REQUEST_FAILED = 2;

    private static final int SCREEN_PHONE = 1;
    private static final int SCREEN_CODE = 2;
    private static final int SCREEN_FILL = 3;

    private int screenType;

    @BindView(R.id.container)
    protected FrameLayout flContainer;

    PairingScreenPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared base layout provides the R.id.container frame that the fragment transaction
        // below fills.
        super.setContentView(R.layout.activity_base);

        setToolbarTitle(R.string.pair_with);

        // Show the phone authorization fragment in pairing mode; on recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AuthPhoneFragment.newInstanceForPairing())
                    .commit();
        }

        hideNextButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        // The presenter is returned to the base class and also kept in a field, so this activity
        // can reach it directly.
        presenter = new PairingScreenPresenter(this);
        return presenter;
    }

    public static void start(Activity gContext) {
        Intent intent = new Intent(gContext, PairingActivity.class);
        // The outcome comes back to the calling activity's onActivityResult with request code
        // MainActivity.PAIR_REQUEST.
        gContext.startActivityForResult(intent, MainActivity.PAIR_REQUEST);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
