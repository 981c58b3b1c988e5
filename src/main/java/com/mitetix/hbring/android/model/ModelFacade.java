/*
 * Declares the model operations that presenters and the push handler reach through
 * DI.i().getModel(). These cover listener registration keyed by an int event id, partner pairing
 * and unpairing, Bluetooth discovery, bonding and connection, and beat exchange and highlighting.
 * They also cover login, account and profile data, and notification settings. AbstractPresenter
 * subscribes listeners here by event id and removes them again when its lifecycle ends.
 */
package com.mitetix.hbring.android.model;

import android.graphics.Bitmap;

import com.mitetix.hbring.android.model.entity.PairingEntity;

public interface ModelFacade {

    /**
     * One listener may be registered under several ids. AbstractPresenter does this, then
     * unregisters each id separately with the same listener.
     */
    void registerEventListener(int gEvent, ModelEventListener listener);

    void unregisterEventListener(int gEvent, ModelEventListener listener);

    boolean isPairedWithPartner();

    void getPartnersInfo();

    String getPartnersName();

    String getPartnersPhoto();

    void tryPair(String phoneNumber);

    void pairingAccepted(PairingEntity pairingEntity);

    void pairingRejected(PairingEntity pairingEntity);

    void showPairingResponseAlert(String userName, String phoneHash, String status);

    void unpair();

    void deletePartnersInfo();

    int discoverDevices();

    void tryToBond(String device);

    void disconnectBluetooth();

    void stopScanning();

    boolean isConnected();

    void tryToReadBatteryState();

    long getLastBeatTimestamp();

    void highlightRing();

    void getMyBeat();

    void showBeat(int beat);

    void getMacAndTryConnect();

    void unsubscribeDiscovering();

    void logout();

    void getPendingRequests();

    void checkUnsentStuff();

    int getBatteryState();

    void setAutoMode(Boolean autoMode);

    Boolean getAutoMode();

    void clearNotifications();

    void sendPhone(String phone);

    void sendCode(String code);

    void saveNotificationToken(String newToken);

    void deleteAccount();

    void setWasAfterLoginShown(boolean afterLoginShown);

    boolean wasAfterLoginShown();

    void getMyUserInfo();

    void sendMyNameToServer(String newName);

    void sendMyImageToServer(Bitmap bitmap);

    String getMyPhoto();

    String getMyName();

    void showPairingRequestAlert(String phoneHash, String confirmationHash, String userName);

    void onNextClick();
}
