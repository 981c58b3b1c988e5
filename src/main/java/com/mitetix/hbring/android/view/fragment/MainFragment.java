/*
 * Main screen showing connection status, battery level, last beat and the automatic mode switch,
 * all read from a MainViewPresenter. Values are pulled from the presenter on each resume and
 * pushed by it through the listener methods, some of which hop to the UI thread first. Taps open
 * the settings and Bluetooth screens through the presenter, and a double tap on the picture
 * triggers the presenter's ring action. The auto mode row opens a confirm dialog, and the about
 * row shows the version and links; a long press on the version asks for storage write permission.
 */
package com.mitetix.hbring.android.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.presenter.view.MainViewPresenter;
import com.mitetix.hbring.android.utils.Utils;

import java.util.List;

public class MainFragment extends BaseFragment implements MainViewPresenter.MainViewPresenterListener {

    public static final String TAG = "mainFragmentTAG";

    /**
     * One second: a tap on the picture counts only if it follows the previous tap within this many
     * milliseconds.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 1 * 1000; // in millis

    @BindView(R.id.tv_last_beat) protected TextView tvLastBeat;
    @BindView(R.id.iv_battery) protected ImageView ivBattery;
    @BindView(R.id.picture) protected ImageView ivPicture;
    @BindView(R.id.tv_status) protected TextView tvStatus;
    @BindView(R.id.switch_auto_mode) protected Switch switchAutoMode;
    @BindView(R.id.ll_settings) protected LinearLayout llSettings;
    @BindView(R.id.ll_about) protected LinearLayout llAbout;

    private MainViewPresenter presenter;

    private boolean connected = false;
    /**
     * Time of the previous picture tap; starting at 0 means the very first tap never counts as a
     * double tap.
     */
    private long lastPressTime = 0;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The empty default keeps the plain ring title when there is no presenter yet or it has no
        // name.
        String name = "";
        if (presenter != null) {
          name  = presenter.getName();
          connected = presenter.isConnected();
            presenter.getPendingRequests();
        }
        if (!TextUtils.isEmpty(name)){
            // A known name becomes the start of the title, with the ring_title string appended.
            setToolbarTitle(name + getString(R.string.ring_title));
        } else {
            setToolbarTitle(R.string.ring);
        }

        // The status is only set to connected here; when not connected, the text the view already
        // has is left in place.
        if (connected) {
            tvStatus.setText(getString(R.string.connected));
           if (presenter.getBatteryState() == -1) {
               // only read the battery state if I don't know it yet
            presenter.tryToReadBatteryState();
            }
        }
        tvLastBeat.setText(presenter.getLastBeat());

        switchAutoMode.setChecked(presenter.getAutoMode());

        // Called last, so the presenters' onResume and initToolbar run after the screen has been
        // filled from the presenter.
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_screen_ring, container, false);

        bindViews(rootView);

        // The switch only displays the mode; changes go through the dialog opened from the auto
        // mode row.
        switchAutoMode.setClickable(false);

        return rootView;
    }

    @OnClick(R.id.ll_settings)
    protected void onSettingsClick() {
        presenter.openSettingsScreen();
    }

    @OnClick(R.id.ll_bluetooth)
    protected void onBluetoothClick() {
        presenter.openBluetoothScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onViewLoaded();
    }

    @OnClick(R.id.iv_picture_wrapper)
    public void onRingClick() {
        long pressTime = System.currentTimeMillis();
        // Example: taps at 5000 and 5800 ms differ by 800, which is within 1000, so the ring
        // action fires; a third tap at 7000 differs by 1200 and does not.
        if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
            presenter.onRingClick();
        }
        // Updated on every tap, so each tap opens a new window; three quick taps fire on both the
        // second and the third.
        lastPressTime = pressTime;
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        gList.add(presenter = new MainViewPresenter(this));
    }

    @Override
    public void showIsConnected(boolean gConnected) {
        connected = gConnected;
        if (connected) {
            tvStatus.setText(getString(R.string.connected));
            // Unlike onResume, a known level is drawn at once here instead of being left as it
            // was.
            int batteryState = presenter.getBatteryState();
            if (batteryState == -1) {
                // only read the battery state if I don't know it yet
                presenter.tryToReadBatteryState();
            } else {
                showBatteryState(batteryState);
            }
        } else {
            tvStatus.setText(getString(R.string.not_connected));
        }
    }

    @OnClick(R.id.ll_auto_mode)
    public void onLlAutoModeClick() {
        onAutoModeClick();
    }

    /**
     * Builds a dialog that offers only the opposite of the current mode, turn off when it is on
     * and turn on when it is off, plus cancel. The chosen button updates the presenter and the
     * switch together.
     */
    public void onAutoModeClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.automatic_mode_description))
                .setTitle(getString(R.string.automatic_mode))
                .setNeutralButton(getString(R.string.cancel), null);

        if (presenter.getAutoMode()) {
            builder.setNegativeButton(getString(R.string.turn_off), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    presenter.setAutoMode(false);
                    switchAutoMode.setChecked(false);
                }
            });
        } else {
            builder.setPositiveButton(getString(R.string.turn_on), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    presenter.setAutoMode(true);
                    switchAutoMode.setChecked(true);
                }
            });
        }

        builder.show();
    }

    @OnClick(R.id.ll_about)
    public void onAboutClick(){
        // Custom view, to get the hyperlink functionality
        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package; if that fails, pInfo stays null and the version
            // line is hidden.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        String version = null;
        if (pInfo != null) version = pInfo.versionName;

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.about_dialog, null);
        TextView hyperlinkText = dialogView.findViewById(R.id.tv_dialog_links);
        // LinkMovementMethod is needed for the links in the HTML text to respond to taps.
        hyperlinkText.setText(Utils.fromHtml(getString(R.string.about_dialog_links)));
        hyperlinkText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvVersion = dialogView.findViewById(R.id.tv_about_version);
        if (!TextUtils.isEmpty(version)) {
            tvVersion.setVisibility(View.VISIBLE);
            tvVersion.setText(getResources().getString(R.string.version, version));
        } else {
            tvVersion.setVisibility(View.GONE);
        }

        // A long press on the version starts the storage permission check; returning false leaves
        // the long press unconsumed.
        tvVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                checkLogPermissions();
                return false;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.setView(dialogView)
                .setTitle(getString(R.string.about))
                .setNeutralButton(getString(R.string.ok), null)
                .create();
        dialog.show();

    }

    private void checkLogPermissions() {
        // Below API 23 permissions are granted at install time, so only newer versions check and
        // request at runtime.
        if(Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
            } else {
                Log.v(TAG,"Permission is revoked");
                // Requested through the activity, so the result is delivered to the activity's
                // onRequestPermissionsResult rather than this fragment's.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            Log.v(TAG,"Permission is granted");
        }
    }

    @Override
    public void showBatteryState(final int batteryState) {
        // Posted to the UI thread so the presenter may report from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 marks an unknown level; INVISIBLE hides the icon but keeps its space in the
                // layout.
                if (batteryState == -1) {
                    ivBattery.setVisibility(View.INVISIBLE);
                } else {
                    ivBattery.setVisibility(View.VISIBLE);
                    ivBattery.setImageDrawable(getBatteryDrawableFromState(batteryState));
                }
            }
        });
    }

    private Drawable getBatteryDrawableFromState(int gBatteryState) {
        // Level to icon: below 20 gives empty, 20 to 49 one third, 50 to 89 two thirds, and 90 and
        // above full; for example, 45 fails the first test and passes the second, giving one
        // third.
        return  gBatteryState < 20 ? ContextCompat.getDrawable(getContext(), R.drawable.battery_empty) :
                gBatteryState < 50 ? ContextCompat.getDrawable(getContext(), R.drawable.battery_one_third) :
                        gBatteryState < 90 ? ContextCompat.getDrawable(getContext(), R.drawable.battery_two_thirds) :
                                ContextCompat.getDrawable(getContext(), R.drawable.battery_full);

    }

    @Override
    public void showAutoMode(Boolean autoMode) {
        // Unlike the battery and last beat callbacks, this one touches the view directly, so it
        // has to be called on the UI thread.
        switchAutoMode.setChecked(autoMode);
    }

    @Override
    public void showLastBeat(final String lastBeat) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may already be unbound when the posted task runs, which leaves the
                // field null.
                if (tvLastBeat != null) tvLastBeat.setText(lastBeat);
            }
        });

    }

}
