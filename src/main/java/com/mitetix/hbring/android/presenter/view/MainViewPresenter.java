/*
 * Dashboard presenter. On every resume it loads connection, battery and auto-mode state into the
 * view, then asks the model to fetch partner info and check unsent data. While resumed,
 * BT_STATE_CHANGED, BT_BATTERY_CHANGED and NEW_LAST_BEAT refresh single parts of the display. Ring
 * clicks are throttled to one model request per 3 seconds, and the last-beat text is built by
 * Utils from the current time and the model's timestamp.
 */
package com.mitetix.hbring.android.presenter.view;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;
import com.mitetix.hbring.android.utils.Utils;

/**
 * Presenter for the main dashboard. It shows connection, battery, auto mode and last beat, and
 * refreshes them on BT_STATE_CHANGED, BT_BATTERY_CHANGED and NEW_LAST_BEAT while resumed.
 */
public class MainViewPresenter extends AbstractViewPresenter<MainViewPresenter.MainViewPresenterParentListener> {

    private MainViewPresenterListener view;
    /**
     * Time of the last accepted ring click, in seconds since the epoch. Starting at 0 means the
     * first click always passes the 3-second check.
     */
    private long lastRingClickTimestamp = 0;

    public MainViewPresenter(MainViewPresenterListener gView)
    {
        this.view = gView;

        registerModelEventForResumedState(ModelEvent.BT_STATE_CHANGED);
        registerModelEventForResumedState(ModelEvent.BT_BATTERY_CHANGED);
        registerModelEventForResumedState(ModelEvent.NEW_LAST_BEAT);
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch (gEvent.id)
        {
            // A connection change reloads the connection state, and with it the battery
            // display.
            case ModelEvent.BT_STATE_CHANGED:
                loadBTState();
                break;

            case ModelEvent.BT_BATTERY_CHANGED:
                loadBatteryState();
                break;

            case ModelEvent.NEW_LAST_BEAT:
                loadLastBeat();
                break;
        }
    }

    private void loadLastBeat()
    {
        view.showLastBeat(getLastBeat());
    }

    private void loadBatteryState()
    {
        view.showBatteryState(DI.i().getModel().getBatteryState());
    }

    private void loadBTState()
    {
        boolean tIsConnected = DI.i().getModel().isConnected();
        view.showIsConnected(tIsConnected);
        // -1 signals that there is no battery reading. In onResume and loadData, loadBatteryState
        // runs right after this, so there the displayed value ends up as the model's battery
        // state.
        if(!tIsConnected)
            view.showBatteryState(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBTState();
        loadBatteryState();
        loadAutoModeState();
        // These only ask the model to act; nothing is returned or shown here.
        DI.i().getModel().getPartnersInfo();
        DI.i().getModel().checkUnsentStuff();
    }

    private void loadAutoModeState()
    {
        view.showAutoMode(DI.i().getModel().getAutoMode());
    }

    public void setAutoMode(Boolean gAutoMode)
    {
        DI.i().getModel().setAutoMode(gAutoMode);
    }

    public void onViewLoaded() {
        loadData();
    }

    private void loadData() {
        // Unlike onResume, this does not load the auto mode or contact the model.
        loadBTState();
        loadBatteryState();
    }

    public void openSettingsScreen()
    {
        getParent().openSettingsScreen();
    }

    public void openBluetoothScreen()
    {
        getParent().openBluetoothScreen();
    }

    public String getName()
    {
        return DI.i().getModel().getMyName();
    }

    public int getBatteryState()
    {
        return DI.i().getModel().getBatteryState();
    }

    public void tryToReadBatteryState()
    {
        DI.i().getModel().tryToReadBatteryState();
    }

    public boolean getAutoMode()
    {
        return DI.i().getModel().getAutoMode();
    }

    public boolean isConnected()
    {
        return DI.i().getModel().isConnected();
    }

    public void getPendingRequests()
    {
        DI.i().getModel().getPendingRequests();
    }

    public void onRingClick()
    {
        // Integer division gives whole seconds, matching the stored timestamp.
        long tTimestamp = System.currentTimeMillis()/1000;

        // For a last accepted click at 1000: a click at 1002 has a difference of 2 and is ignored
        // without updating the timestamp, and a click at 1003 is accepted and stores 1003. Rapid
        // repeated clicks therefore never push the next allowed time further out.
        if(tTimestamp - lastRingClickTimestamp >= 3)
        {
            DI.i().getModel().highlightRing();
            lastRingClickTimestamp = tTimestamp;
        }
    }

    public String getLastBeat()
    {
        // Both arguments are in seconds. The current time is read on each call, so the text
        // changes with when it is asked for.
        return Utils.getTextForLastBeatTimestamp((System.currentTimeMillis()/1000), DI.i().getModel().getLastBeatTimestamp());
    }

    public interface MainViewPresenterListener
    {
        void showIsConnected(boolean isConnected);
        void showBatteryState(int percentage);
        void showAutoMode(Boolean gAutoMode);
        void showLastBeat(String gLastBeat);
    }

    public interface MainViewPresenterParentListener
    {
        void openSettingsScreen();
        void openBluetoothScreen();
    }
}
