/*
 * Hosts the number-prefix selection fragment and returns the chosen country Locale to the activity
 * that started it. The fragment calls onNumberPrefixSelected, which puts the Locale into the
 * intent, sets result code 123 and finishes.
 */
package com.mitetix.hbring.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.screen.SelectNumberPrefixScreenPresenter;
import com.mitetix.hbring.android.view.fragment.SelectNumberPrefixFragment;

import java.util.Locale;

public class SelectNumberPrefixActivity extends BaseActivity {

    public static final int RESULT_CODE = 123;
    public static final String SELECTED_PREFIX_LOCALE = "selected_prefix";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and a second add would stack a duplicate on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SelectNumberPrefixFragment.newInstance())
                    .commit();
        }

        hideNextButton();
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        return new SelectNumberPrefixScreenPresenter(this);
    }

    public static void start(Activity gActivity) {
        Intent intent = new Intent(gActivity, SelectNumberPrefixActivity.class);
        // Started for a result with request code 1. The receiving side in AuthPhoneFragment checks
        // the result code RESULT_CODE, not this request code.
        gActivity.startActivityForResult(intent, 1);
    }

    public void onNumberPrefixSelected(Locale locale) {
        // The intent that launched this activity is reused to carry the result. Locale is
        // Serializable, so putExtra stores it as a serializable extra under
        // SELECTED_PREFIX_LOCALE.
        Intent intent = getIntent();
        intent.putExtra(SELECTED_PREFIX_LOCALE, locale);
        // The result code is RESULT_CODE (123), not RESULT_OK, so a receiver has to compare
        // against this constant to find the selected locale.
        setResult(RESULT_CODE, intent);
        finish();
    }

}
