/*
 * Hosts the Bluetooth fragment as a standalone screen with the connect title and no next button.
 * The presenter is set only by createPresenter.
 */
package com.mitetix.hbring.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.screen.BluetoothScreenPresenter;
import com.mitetix.hbring.android.view.fragment.BluetoothFragment;

public class BluetoothActivity extends BaseActivity {

    public static void start(Activity gContext) {
        Intent intent = new Intent(gContext, BluetoothActivity.class);
        gContext.startActivity(intent);
    }

    BluetoothScreenPresenter presenter;

    @BindView(R.id.container)
    protected FrameLayout flContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);

        setToolbarTitle(R.string.connect_title);

        // The fragment is replaced without a back stack entry on every onCreate, so after
        // recreation a new BluetoothFragment replaces the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, BluetoothFragment
                .newInstance()).commit();

        // hideNextButton runs after the transaction is committed. AfterLoginActivity shows the
        // same fragment as a step with a done button instead.
        hideNextButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        return presenter = new BluetoothScreenPresenter(this);
    }
}
