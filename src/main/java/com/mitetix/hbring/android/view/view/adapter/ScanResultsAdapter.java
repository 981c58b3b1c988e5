package com.mitetix.hbring.android.view.view.adapter;

import com.polidea.rxandroidble.RxBleScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices found by a scan.
 */
public class ScanResultsAdapter {

    private final List<RxBleScanResult> data = new ArrayList<>();

    public void addScanResult(RxBleScanResult bleScanResult) {
        data.add(bleScanResult);
    }
}
