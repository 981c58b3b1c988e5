/*
 * Screen that connects to or disconnects from a Bluetooth Low Energy device through a
 * BluetoothViewPresenter. Its single button toggles. When connected, it asks the presenter to
 * disconnect; otherwise it makes sure coarse location permission is held and then starts a scan
 * while showing a progress bar. The presenter reports back through the listener methods with found
 * devices, scan failures and failed connections; the failure callbacks hide the progress bar and
 * clear the scanning flag. A back press during a scan stops the scan instead of leaving the
 * screen.
 */
package com.mitetix.hbring.android.view.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.polidea.rxandroidble.RxBleScanResult;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.presenter.view.BluetoothViewPresenter;
import com.mitetix.hbring.android.utils.Utils;
import com.mitetix.hbring.android.view.activity.BaseActivity;
import com.mitetix.hbring.android.view.view.adapter.ScanResultsAdapter;

import java.util.List;

public class BluetoothFragment extends BaseFragment implements BluetoothViewPresenter.BluetoothViewPresenterListener{

    public static final String TAG = "bluetoothFragmentTAG";

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the two
     * must agree or the grant result is ignored.
     */
    private static final int REQUEST_COARSE_LOCATION_PERMISSIONS = 55;

    @BindView(R.id.btn_discover) protected Button btnDiscover;
    @BindView(R.id.rl_bluetooth_info) protected RelativeLayout rlInfo;
    @BindView(R.id.pb_connecting) protected ProgressBar progressBar;
    @BindView(R.id.tv_instructon_video) protected TextView tvInstructionVideo;

    /**
     * Created by onCreatePresenters during the first onAttach, so it already exists when
     * onCreateView and onActivityCreated use it.
     */
    private BluetoothViewPresenter presenter;
    /**
     * Collects every scan result delivered through newBluetoothDevice.
     */
    private ScanResultsAdapter resultsAdapter = new ScanResultsAdapter();
    /**
     * The connection state as last seen by this screen: it is read from the presenter in
     * onCreateView, flipped by the toggle button, and chooses which branch the button takes.
     */
    private boolean isConnected = false;

    /**
     * Guards against starting a second scan. It is set only when the presenter reports that the
     * scan started, and cleared by a scan failure, a connect failure or a back press.
     */
    private boolean scanningInProgress = false;

    public static BluetoothFragment newInstance() {
        BluetoothFragment fragment = new BluetoothFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bluetooth, container, false);

        bindViews(rootView);

        // The button text switches to disconnect only when the presenter is already connected as
        // the view is built.
        if (presenter.isConnected()) {
            isConnected = true;
            btnDiscover.setText(getString(R.string.disconnect));
        }

        // Wraps the localized label in a link and gives the view LinkMovementMethod, so a tap on
        // it opens the link.
        tvInstructionVideo.setText(Utils.fromHtml("<a href=\"https://www.vendor.example/howto/app\">" + getString(R.string.instruction_video) + "</a>"));
        tvInstructionVideo.setMovementMethod(LinkMovementMethod.getInstance());
        // The progress bar starts hidden and is shown only once a scan has actually started.
        progressBar.setVisibility(View.GONE);
        return rootView;

    }

    private void onAdapterItemClick(RxBleScanResult scanResults) {
        String macAddress = scanResults.getBleDevice().getMacAddress();
        // Bonding is requested by the MAC address taken from the scanned device.
        presenter.tryToBond(macAddress);
    }

    @Override
    public void newBluetoothDevice(RxBleScanResult rxBleScanResult) {
        resultsAdapter.addScanResult(rxBleScanResult);
    }

    @Override
    public void onScanFailure(String error) {
        ((BaseActivity)getActivity()).showSnackbar(error);
        // Restores the info panel and hides progress; clearing the flag lets the next click start
        // a new scan.
        rlInfo.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        scanningInProgress = false;
    }

    @Override
    public void showCantConnect() {
        ((BaseActivity)getActivity()).showSnackbar(getResources().getString(R.string.cant_connect));
        progressBar.setVisibility(View.GONE);
        rlInfo.setVisibility(View.VISIBLE);
        scanningInProgress = false;
    }

    @OnClick(R.id.btn_discover)
    public void onScanToggleClick() {

        if (isConnected){
            presenter.disconnectBluetooth();
            btnDiscover.setText(getString(R.string.connect));
            isConnected = false;
        } else {
            // Checked on every click, since the permission can be revoked between scans.
            int hasPermission = ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
            // Until it is granted, coarse location, which BLE scanning needs, is asked for.
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_LOCATION_PERMISSIONS);
            } else if (!scanningInProgress) {
                // If startScanning returns false, the flag stays clear and the progress bar stays
                // hidden, so another click retries.
                if (presenter.startScanning()) {
                    scanningInProgress = true;
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_COARSE_LOCATION_PERMISSIONS:
                // Exactly one result is expected because one permission was requested. On a grant,
                // the click handler runs again, now passes the permission check and starts the
                // scan.
                if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onScanToggleClick();
                } else {
                    ((BaseActivity)getActivity()).showSnackbar(getResources().getString(R.string.permission_failure));
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // While scanning, the press is consumed: the scan stops, and true tells the caller it was
        // handled.
        if (scanningInProgress) {
            presenter.stopScanning();
            scanningInProgress = false;
            progressBar.setVisibility(View.GONE);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base class has linked the presenter to its parent.
        presenter.onViewLoaded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        // Assigns the field and registers the presenter in one step, so lifecycle forwarding and
        // this fragment's own calls reach the same instance.
        gList.add(presenter = new BluetoothViewPresenter(this));
    }
}
