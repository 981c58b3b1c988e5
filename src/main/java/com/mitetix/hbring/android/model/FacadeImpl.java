/*
 * Implements the app's model facade. It keeps a Bluetooth LE link to a ring device through
 * RxAndroidBle, and it mirrors user, partner and pairing state with a server through Retrofit
 * calls, saving the results in the shared configuration reached through DI.i().getConf(). A
 * Handler loop started in the constructor keeps probing or re-opening the link to the stored MAC
 * address and drives the auto-mode schedule. Discovery feeds matching devices into tryToBond, and
 * its connection callback registers battery, button and heart-rate notifications; button presses
 * ask the server for the partner's beat, and heart-rate notifications are forwarded to the server.
 * Results reach listeners as ModelEvent codes through one ModelEventManager, and server calls that
 * fail set send-later flags that checkUnsentStuff replays.
 */
package com.mitetix.hbring.android.model;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.exceptions.BleAlreadyConnectedException;
import com.polidea.rxandroidble.exceptions.BleScanException;
import com.polidea.rxandroidble.internal.RxBleLog;
import com.mitetix.hbring.android.Config;
import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.entity.ApiCode;
import com.mitetix.hbring.android.model.entity.ApiCodeResponse;
import com.mitetix.hbring.android.model.entity.ApiName;
import com.mitetix.hbring.android.model.entity.ApiPairing;
import com.mitetix.hbring.android.model.entity.ApiPairingSendResponse;
import com.mitetix.hbring.android.model.entity.ApiPendingRequests;
import com.mitetix.hbring.android.model.entity.ApiPhone;
import com.mitetix.hbring.android.model.entity.ApiPhoto;
import com.mitetix.hbring.android.model.entity.ApiPushToken;
import com.mitetix.hbring.android.model.entity.ApiUserInfo;
import com.mitetix.hbring.android.model.entity.PairingEntity;
import com.mitetix.hbring.android.utils.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FacadeImpl implements ModelFacade {

    /**
     * Characteristic UUID strings parsed with UUID.fromString when a connection is set up; the
     * battery, button and heart-rate ones are subscribed for notifications, and the battery one is
     * also read once right after connecting.
     */
    private static final String BATTERY_CHARACTERISTIC = "00002a19-0000-1000-8000-00805f9b34fb";
    private static final String BUTTON_CHARACTERISTIC = "00001524-1212-efde-1523-785feabcd123";
    private static final String HR_CHARACTERISTIC = "00002a37-0000-1000-8000-00805f9b34fb";
    /**
     * Parsed into writeUUID in findServices; it is the target of every single-byte write and of
     * the periodic liveness read in checkBTConnection.
     */
    private static final String WRITE_UUID = "0001528-1212-efde-1523-785feabcd123";
    /**
     * Single dispatcher for all ModelEvent codes; listeners added through registerEventListener
     * receive events on whatever thread fires them, which is why many callers post to the main
     * looper first.
     */
    private ModelEventManager eventManager = new ModelEventManager();
    private BluetoothAdapter btAdapter;
    /**
     * Subscription to establishConnection; unsubscribing it drops the link and runs
     * clearConnectionSubscription through doOnUnsubscribe.
     */
    private Subscription connectionSubscription;
    /**
     * Listener for connection-state changes of the current device; tryToBond replaces it on each
     * new attempt.
     */
    private Subscription connectionStateSubscription;
    private RxBleDevice rxBleDevice;
    /**
     * Open connection delivered by onConnectionReceived; it is not cleared on disconnect, so the
     * users of this field also check isConnected first.
     */
    private RxBleConnection connection;
    private Subscription buttonSubscribe;
    private Subscription hrSubscribe;
    private Subscription batterySubscribe;
    /**
     * Last battery value from the ring, or -1 when unknown; it is reset to -1 on disconnect and on
     * a failed notification setup.
     */
    private int lastBatteryState = -1;
    /**
     * Address of the device being bonded; an empty value after a scan means no matching device was
     * found.
     */
    private String macAddress = "";
    private RxBleClient rxBleClient;
    /**
     * Guards tryToBond against overlapping attempts; the state and failure callbacks set it back
     * to false so that the next tick can retry.
     */
    private boolean tryingToBond = false;
    /**
     * Time of the last accepted button press, in seconds since the epoch, used to debounce
     * presses.
     */
    private long lastBeatRequest = 0;
    /**
     * Running sum of the tick delays; once it reaches 60000 a NEW_LAST_BEAT event is fired and the
     * sum restarts.
     */
    private int oneMinuteInterval = 0;
    /**
     * Phone number kept in memory after sendPhone succeeds; sendCode reads it, so the two must run
     * in that order within the same instance.
     */
    private String phoneNum;
    /**
     * Count of ticks still to run at the faster interval; a disconnect sets it to 10, so the next
     * ten reconnect checks come sooner.
     */
    private int fasterBleScan = 0;
    private boolean scanningInProgress = false;
    private UUID writeUUID;
    private static final String TAG = "FacadeImpl";
    /**
     * Self-rescheduling tick: each run checks or re-opens the link, then posts itself again with
     * the faster or the normal delay. The first post happens in the constructor, and every later
     * run posts the next one. For example, after a disconnect the next ten runs use
     * REFRESH_INTERVAL_FASTER and decrement fasterBleScan to 0, and later runs use
     * REFRESH_INTERVAL.
     */
    private Runnable fireRunnable = new Runnable() {
        @Override
        public void run() {
            // The check comes before this run's delay is added, so the event fires on the first
            // tick after the running sum has reached 60000.
            if (oneMinuteInterval >= 60000) {
                eventManager.fireEvent(ModelEvent.NEW_LAST_BEAT, null);
                oneMinuteInterval = 0;
            }
            checkBTConnection(null);
            if (fasterBleScan > 0) {
                handler.postDelayed(this, Config.REFRESH_INTERVAL_FASTER);
                oneMinuteInterval += Config.REFRESH_INTERVAL_FASTER;
                fasterBleScan--;
            } else {
                handler.postDelayed(this, Config.REFRESH_INTERVAL);
                oneMinuteInterval += Config.REFRESH_INTERVAL;
            }
        }
    };

    /**
     * Receives classic discovery broadcasts while registered by discoverDevices. Start and finish
     * toggle scanningInProgress, which blocks reconnecting to the stored MAC address during a
     * scan, and found devices are filtered to LE devices that report a non-empty name.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                scanningInProgress = true;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery has finished on its own: the receiver is unregistered, and
                // BT_CANT_CONNECT is reported if no device was picked during the scan.
                clearSubscription();
                scanningInProgress = false;
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bluetoothDevice != null && bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE && !TextUtils.isEmpty(bluetoothDevice.getName())) {
                    newBluetoothDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress());
                }
            }
        }
    };
    Handler handler;

    /**
     * A client is created first, and a reconnect to the last MAC address is tried right away,
     * before the first tick is scheduled.
     */
    public FacadeImpl() {
        if (init())
            getMacAndTryConnect();

        // Handler() binds to the looper of the calling thread, so the facade must be built on a
        // thread that has a Looper, and fireRunnable runs there.
        handler = new Handler();
        handler.postDelayed(fireRunnable, Config.REFRESH_INTERVAL);
    }

    /**
     * Called on every tick. When connected, it reads the write characteristic only as a liveness
     * probe, whose result is just logged, and it runs the due auto-mode request. When not
     * connected, it postpones a due auto-mode plan and tries to reconnect.
     */
    private void checkBTConnection(Object o) {
        if (isConnected() && connection != null) {
            connection.readCharacteristic(writeUUID)
                    .subscribe(FacadeImpl::onConnectionCheckRead,
                            FacadeImpl::onConnectionCheckFailure);

            // In auto mode, once the planned timestamp (in seconds) has passed, the partner's beat
            // is requested and the next plan is made 3 to 7 hours ahead.
            if(DI.i().getConf().getAutoMode()) {

                long timestamp = DI.i().getConf().getAutoModePlannedTimestamp();
                if (timestamp > 0) {
                    if (timestamp < System.currentTimeMillis() / 1000) {
                        // setAutoMode(true) makes a fresh plan here, because the stored timestamp
                        // has just passed.
                        getPartnersHR();
                        setAutoMode(true);
                    }
                }
            }
        } else {
            // While disconnected, a due plan can't be run, so it is moved 30 minutes (1800
            // seconds) later; for example, a plan at 1000 checked at 1200 becomes 2800. A later
            // tick with a connection runs it.
            if(DI.i().getConf().getAutoMode())
            {
                long timestamp = DI.i().getConf().getAutoModePlannedTimestamp();
                if (timestamp > 0) {
                    if (timestamp < System.currentTimeMillis() / 1000) {
                        DI.i().getConf().setAutoModePlannedTimestamp(timestamp + 60 * 30);
                    }
                }
            }

            getMacAndTryConnect();
        }
    }

    static void onConnectionCheckRead(byte[] characteristicValue) {
        Log.d("BT", "still connected");
    }

    static void onConnectionCheckFailure(Throwable throwable) {
        Log.d("BT", "not connected");
    }

    /**
     * Creates the RxBleClient once and turns on debug logging; later calls reuse it and return
     * true as long as the client exists.
     */
    public boolean init() {
        if (rxBleClient == null) {
            rxBleClient = RxBleClient.create(DI.i().getApp());
            RxBleClient.setLogLevel(RxBleLog.DEBUG);
        }

        return rxBleClient != null;
    }

    /**
     * Reconnects to the MAC address saved by the last successful connection. It does nothing while
     * connected or during a scan, and nothing if no address is stored.
     */
    @Override
    public void getMacAndTryConnect() {
        if (!isConnected() && !scanningInProgress) {
            macAddress = DI.i().getConf().getMacAddress();

            // try connection with last MAC address
            if (!TextUtils.isEmpty(macAddress)) {
                tryToBond(macAddress);
            }
        }
    }

    /**
     * Starts classic Bluetooth discovery and returns 1 when there is no adapter, 2 when the
     * adapter is off, and 0 once discovery has started. Found devices reach newBluetoothDevice
     * through mReceiver, and a 20-second timer calls quitScanning.
     */
    @Override
    public int discoverDevices() {
        if (btAdapter == null) {
            btAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (btAdapter == null) {
            return 1;
        }

        if (!btAdapter.isEnabled()) {
            return 2;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered again on every call and is unregistered either when discovery
        // finishes or in quitScanning.
        DI.i().getApp().registerReceiver(mReceiver, filter);
        // macAddress is cleared so that clearSubscription can tell afterwards whether tryToBond
        // picked a device during this scan.
        macAddress = "";
        btAdapter.startDiscovery();
        // doOnNext comes before observeOn, so quitScanning runs on the thread of delay's default
        // scheduler, not on the main thread.
        Observable.defer(FacadeImpl::scanTimeout)
                .doOnNext(this::quitScanning)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        return 0;
    }

    /**
     * Emits a single null item 20 seconds after subscription, which serves as the scan timeout.
     */
    static Observable<Object> scanTimeout() {
        return Observable
                .just(null)
                .delay(20, TimeUnit.SECONDS);
    }

    /**
     * Stops a scan that is still running: it cancels discovery, unregisters the receiver and
     * reports BT_CANT_CONNECT on the main looper. If discovery has already finished, only
     * scanningInProgress is cleared, because mReceiver has already done the rest.
     */
    final void quitScanning(Object o) {
        scanningInProgress = false;
        if (btAdapter != null && btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
            DI.i().getApp().unregisterReceiver(mReceiver);
            // The timeout path runs off the main thread, so the event is posted to the main looper
            // for listeners that touch the UI.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    eventManager.fireEvent(ModelEvent.BT_CANT_CONNECT, null);
                }
            });
        }
    }

    /**
     * Reports BT_CANT_CONNECT and passes the throwable as payload only when it is a
     * BleScanException; other errors go out with a null payload.
     */
    private void onScanFailure(Throwable throwable) {
        if (throwable instanceof BleScanException) {
            eventManager.fireEvent(ModelEvent.BT_CANT_CONNECT, throwable);
        } else {
            eventManager.fireEvent(ModelEvent.BT_CANT_CONNECT, null);
        }
    }

    /**
     * Only names that start with "HBRing" and end with "U" are bonded; for example, "HBRing-7U" is
     * accepted and "HBRing-7" is ignored. While one attempt is in progress, tryToBond ignores
     * later matches.
     */
    private void newBluetoothDevice(String name, String address) {
        if (name.startsWith("HBRing") && name.endsWith("U")) {
            tryToBond(address);
        }
    }

    /**
     * Run when discovery finishes. An empty macAddress means no accepted device started bonding
     * during the scan, so a failure event is posted.
     */
    private void clearSubscription() {
        if (mReceiver != null) {
            DI.i().getApp().unregisterReceiver(mReceiver);
        }

        if (TextUtils.isEmpty(macAddress)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    eventManager.fireEvent(ModelEvent.BT_CANT_CONNECT, null);
                }
            });
        }
    }

    @Override
    public void unsubscribeDiscovering() {
    }

    @Override
    public void registerEventListener(int gEvent, ModelEventListener gListener) {
        eventManager.addListener(gEvent, gListener);
    }

    @Override
    public void unregisterEventListener(int gEvent, ModelEventListener gListener) {
        eventManager.removeListener(gEvent, gListener);
    }

    /**
     * Registers the phone number with the server, sending the same string as both plain and hash
     * fields. Retrofit's enqueue callbacks run on the main thread on Android, so the events here
     * reach listeners there.
     */
    @Override
    public void sendPhone(final String gPhone) {
        ApiPhone phone = new ApiPhone();
        phone.phone_plain = gPhone;
        phone.phone_hash = gPhone;
        Call<Void> call = MyRetrofit.getExchangeService().sendPhone(phone);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // Stored only on success; sendCode uses it as the phone hash, so calling
                    // sendCode without a successful sendPhone sends a null hash.
                    phoneNum = gPhone;
                    eventManager.fireEvent(ModelEvent.PHONE_REQUEST_SUCCESS, null);
                } else {
                    eventManager.fireEvent(ModelEvent.PHONE_REQUEST_FAILED, null);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                eventManager.fireEvent(ModelEvent.PHONE_REQUEST_FAILED, null);
            }
        });
    }

    /**
     * Confirms the SMS code for the phone number from sendPhone, along with the current Firebase
     * token as the push id. A returned non-empty token becomes the pairing code that every later
     * authenticated call sends.
     */
    @Override
    public void sendCode(String gCode) {
        String token = DI.i().getConf().getNotificationToken();

        ApiCode code = new ApiCode();
        code.phone_hash = phoneNum;
        code.sms_key = gCode;
        code.push_id = FirebaseInstanceId.getInstance().getToken();

        Call<ApiCodeResponse> call = MyRetrofit.getExchangeService().sendCode(code);

        call.enqueue(new Callback<ApiCodeResponse>() {
            @Override
            public void onResponse(Call<ApiCodeResponse> call, Response<ApiCodeResponse> response) {
                // An empty or missing token in a successful response counts as a failure.
                if (response.isSuccessful() && !TextUtils.isEmpty(response.body().token)) {
                    DI.i().getConf().setPairingCode(response.body().token);
                    eventManager.fireEvent(ModelEvent.CODE_REQUEST_SUCCESS, null);
                    // Both fetches are made only after the pairing code is saved, because they
                    // authenticate with it.
                    getMyUserInfo();
                    getPartnersInfo();
                } else {
                    eventManager.fireEvent(ModelEvent.CODE_REQUEST_FAILED, null);
                }
            }

            @Override
            public void onFailure(Call<ApiCodeResponse> call, Throwable t) {
                eventManager.fireEvent(ModelEvent.CODE_REQUEST_FAILED, null);
            }
        });
    }

    @Override
    public boolean isPairedWithPartner() {
        return DI.i().getConf().isPairedWithPartner();
    }

    @Override
    public String getMyPhoto() {
        // An empty stored photo is turned into null, so callers only need a null check.
        String photoUrl = DI.i().getConf().getPhoto();
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = null;
        }
        return photoUrl;
    }

    @Override
    public String getMyName() {
        return DI.i().getConf().getName();
    }

    @Override
    public void sendMyNameToServer(String name) {
        ApiName apiName = new ApiName();
        apiName.name = name;
        // The flag is set before the request and cleared only on success, so a request that never
        // completes still leaves the name to be resent by checkUnsentStuff.
        DI.i().getConf().setName(name);
        DI.i().getConf().setSendNameLater(true);
        Call<Void> call = MyRetrofit.getExchangeService().sendName(DI.i().getConf().getPairingCode(), apiName);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    DI.i().getConf().setSendNameLater(false);
                } else {
                    DI.i().getConf().setSendNameLater(true);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                DI.i().getConf().setSendNameLater(true);
            }
        });

    }

    @Override
    public void sendMyImageToServer(Bitmap photo) {
        // Converts the bitmap to base64 and hands it to the same upload path that checkUnsentStuff
        // uses for retries.
        String base64 = Utils.bitmapToBase64(photo);
        sendMyBase64ImageToServer(base64);
    }

    private void sendMyBase64ImageToServer(String base64) {
        ApiPhoto apiPhoto = new ApiPhoto();
        apiPhoto.picture = base64;

        // The base64 string is saved both as the current photo and as the retry copy that
        // checkUnsentStuff resends; unlike the name, the retry flag is changed only when the
        // request answers.
        DI.i().getConf().setPhoto(apiPhoto.picture);

        DI.i().getConf().setPhotoInBase64(apiPhoto.picture);

        Call<Void> call = MyRetrofit.getExchangeService().sendPhoto(DI.i().getConf().getPairingCode(), apiPhoto);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    DI.i().getConf().setSendImageLater(false);
                } else {
                    DI.i().getConf().setSendImageLater(true);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                DI.i().getConf().setSendImageLater(true);

            }
        });
    }

    @Override
    public void getMyUserInfo() {
        Call<ApiUserInfo> call = MyRetrofit.getExchangeService().getMyInfo(DI.i().getConf().getPairingCode());

        call.enqueue(new Callback<ApiUserInfo>() {
            @Override
            public void onResponse(Call<ApiUserInfo> call, Response<ApiUserInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    reactOnApiUserInfo(response.body());
                }
            }

            @Override
            public void onFailure(Call<ApiUserInfo> call, Throwable t) {

            }
        });
    }

    @Override
    public void tryPair(String parsedPhoneNumber) {
        ApiPairing apiPairing = new ApiPairing();
        apiPairing.phone_hash = parsedPhoneNumber;
        Call<Void> call = MyRetrofit.getExchangeService().pairMe(DI.i().getConf().getPairingCode(), apiPairing);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    eventManager.fireEvent(ModelEvent.PAIRING_WAS_SEND, null);
                } else {
                    eventManager.fireEvent(ModelEvent.CANT_SEND_PAIRING, null);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                eventManager.fireEvent(ModelEvent.CANT_SEND_PAIRING, null);
            }
        });
    }

    @Override
    public void saveNotificationToken(String token) {
        // The token is saved before the upload, so that checkUnsentStuff has a value to resend if
        // the request fails.
        DI.i().getConf().setNotificationToken(token);

        ApiPushToken apiPushToken = new ApiPushToken();
        apiPushToken.push_id = token;
        Call<Void> call = MyRetrofit.getExchangeService().newPushId(DI.i().getConf().getPairingCode(), apiPushToken);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    DI.i().getConf().setSendNotificationTokenLater(false);
                } else {
                    DI.i().getConf().setSendNotificationTokenLater(true);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                DI.i().getConf().setSendNotificationTokenLater(true);
            }
        });
    }

    /**
     * Handles the answer to a pairing request. "accepted", in any letter case, saves the partner
     * hash and fetches the partner profile; any other status counts as a rejection. The events are
     * posted to the main looper so that listeners run there whatever thread calls this.
     */
    @Override
    public void showPairingResponseAlert(String userName, String phoneHash, String status) {
        if (status.equalsIgnoreCase("accepted")) {
            DI.i().getConf().setPartnersHash(phoneHash);
            getPartnersInfo();
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    eventManager.fireEvent(ModelEvent.PAIRING_RESPONSE_ACCEPTED, userName);
                }
            });
        } else {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    eventManager.fireEvent(ModelEvent.PAIRING_RESPONSE_REJECTED, userName);
                }
            });
        }

    }

    @Override
    public void getPartnersInfo() {
        Call<ApiUserInfo> call = MyRetrofit.getExchangeService().getPartnersInfo(DI.i().getConf().getPairingCode());

        call.enqueue(new Callback<ApiUserInfo>() {
            @Override
            public void onResponse(Call<ApiUserInfo> call, Response<ApiUserInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    reactOnPartnersInfo(response.body());
                } else if (response.code() == 400) {
                    deletePartnersInfo();
                } else if (response.code() == 403) {
                    logout();
                }
            }

            @Override
            public void onFailure(Call<ApiUserInfo> call, Throwable t) {

            }
        });
    }

    @Override
    public void unpair() {
        Call<Void> call = MyRetrofit.getExchangeService().unpair(DI.i().getConf().getPairingCode());

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // UNPAIRED fires right away, while deletePartnersInfo clears the data and
                    // posts its PARTNERS_NEW_INFO event to run later.
                    eventManager.fireEvent(ModelEvent.UNPAIRED, null);
                    deletePartnersInfo();
                } else {
                    eventManager.fireEvent(ModelEvent.CANT_UNPAIR, null);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                eventManager.fireEvent(ModelEvent.CANT_UNPAIR, null);
            }
        });
    }

    @Override
    public void deletePartnersInfo() {
        DI.i().getConf().setPartnersHash("");
        DI.i().getConf().setPartnersName("");
        DI.i().getConf().setPartnersPhoto("");
        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.PARTNERS_NEW_INFO, null);
            }
        });
    }

    @Override
    public void tryToBond(String gMacAddress) {
        if (!isConnected() && !tryingToBond) {
            DI.i().getApp().appendLog("Trying to connect to HB Ring");
            Log.d("BT", "trying to bond");
            tryingToBond = true;

            macAddress = gMacAddress;
            // Setting rxBleDevice makes isConnected follow this device's state from now on.
            rxBleDevice = rxBleClient.getBleDevice(gMacAddress);

            // The previous attempt's state listener is released, so each device has only one.
            if (connectionStateSubscription != null && !connectionStateSubscription.isUnsubscribed()) {
                connectionStateSubscription.unsubscribe();
            }
            connectionStateSubscription = rxBleDevice.observeConnectionStateChanges()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onConnectionStateChange);

            // The subscription is held until disconnectBluetooth unsubscribes it, and that
            // unsubscription triggers clearConnectionSubscription.
            connectionSubscription = rxBleDevice.establishConnection(DI.i().getApp(), false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(this::clearConnectionSubscription)
                    .subscribe(this::onConnectionReceived, this::onConnectionFailure);
        }
    }

    /**
     * Runs when the connection subscription is unsubscribed. Clearing rxBleDevice makes
     * isConnected return false, and unsubscribing the three notification streams runs their own
     * clear hooks, which set those fields to null.
     */
    final void clearConnectionSubscription() {
        connectionSubscription = null;
        rxBleDevice = null;

        if (batterySubscribe != null && !batterySubscribe.isUnsubscribed()) {
            batterySubscribe.unsubscribe();
        }

        if (buttonSubscribe != null && !buttonSubscribe.isUnsubscribed()) {
            buttonSubscribe.unsubscribe();
        }

        if (hrSubscribe != null && !hrSubscribe.isUnsubscribed()) {
            hrSubscribe.unsubscribe();
        }
    }

    /**
     * Every state change ends with BT_STATE_CHANGED. DISCONNECTED resets the battery value and the
     * bonding guard and arms ten faster ticks, while CONNECTED stops the faster ticks.
     */
    final void onConnectionStateChange(RxBleConnection.RxBleConnectionState newState) {
        if (newState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {

            fasterBleScan = 10;
            lastBatteryState = -1;
            Log.d("BT", "disconnected");
            tryingToBond = false;

            DI.i().getApp().appendLog("Bluetooth state - DISCONNECTED");
        } else if (newState == RxBleConnection.RxBleConnectionState.CONNECTED) {
            fasterBleScan = 0;
            DI.i().getApp().appendLog("Bluetooth state - CONNECTED");
            Log.d("BT", "connected");
            // Set to true so that no second attempt starts while the link is up;
            // onConnectionReceived clears it again once the connection object arrives.
            tryingToBond = true;

        } else if (newState == RxBleConnection.RxBleConnectionState.CONNECTING) {
            tryingToBond = true;
            DI.i().getApp().appendLog("Bluetooth state - CONNECTING");

        } else if (newState == RxBleConnection.RxBleConnectionState.DISCONNECTING) {
            DI.i().getApp().appendLog("Bluetooth state - DISCONNECTING");

        }

        eventManager.fireEvent(ModelEvent.BT_STATE_CHANGED, null);
    }

    /**
     * BleAlreadyConnectedException is ignored because the existing link stays valid. Any other
     * error drops the device, so isConnected turns false, and clears the guard so a later tick can
     * retry.
     */
    final void onConnectionFailure(Throwable throwable) {
        if (!(throwable instanceof BleAlreadyConnectedException)) {
            rxBleDevice = null;
            tryingToBond = false;
            eventManager.fireEvent(ModelEvent.BT_CANT_CONNECT, null);
            DI.i().getApp().appendLog("Bluetooth state - CANT CONNECT");
        }
    }

    final void onConnectionReceived(RxBleConnection gConnection) {
        // The address is saved only after a successful connection, so getMacAndTryConnect always
        // retries the last device that actually connected.
        DI.i().getConf().setMacAddress(macAddress);

        // connection must be assigned before findServices, because the register methods subscribe
        // through this field.
        connection = gConnection;

        findServices(connection);

        tryingToBond = false;
        eventManager.fireEvent(ModelEvent.BT_CONNECTED, null);
        // A one-time read gives a battery value at once, before any notification arrives.
        tryToReadBatteryState();
    }

    /**
     * Subscribes to the battery, button and heart-rate notifications and sets writeUUID. The
     * connection parameter is not used; the methods read the field.
     */
    private void findServices(RxBleConnection connection) {
        registerBTBatteryNotification(UUID.fromString(BATTERY_CHARACTERISTIC));
        registerBTButtonNotification(UUID.fromString(BUTTON_CHARACTERISTIC));
        registerBTHRNotification(UUID.fromString(HR_CHARACTERISTIC));
        writeUUID = UUID.fromString(WRITE_UUID);
    }

    private void newService(RxBleDeviceServices rxBleDeviceServices) {
    }

    /**
     * setupNotification emits an Observable of byte arrays; this identity function lets flatMap
     * flatten it into a plain stream of notification values. The heart-rate and battery versions
     * do the same.
     */
    static Observable<byte[]> buttonNotifications(Observable<byte[]> notificationObservable) {
        return notificationObservable;
    }

    private void registerBTButtonNotification(UUID uuid) {
        //This is needed over to read button pressed data
        buttonSubscribe = connection.setupNotification(uuid)
                .flatMap(FacadeImpl::buttonNotifications)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::clearButtonSubscription)
                .subscribe(this::onButtonNotificationReceived, this::onButtonNotificationSetupFailure);
    }

    final void clearButtonSubscription() {
        buttonSubscribe = null;
    }

    final void onButtonNotificationSetupFailure(Throwable throwable) {
    }

    /**
     * Only a first byte of 1 counts as a press. A press is accepted only when more than
     * BUTTON_DELAY seconds have passed since the last accepted one, and ignored presses don't move
     * that time, so holding or tapping quickly sends one request.
     */
    final void onButtonNotificationReceived(byte[] bytes) {
        long currentTimestamp = System.currentTimeMillis() / 1000;

        if (bytes[0] == 1 && lastBeatRequest + Config.BUTTON_DELAY < currentTimestamp) {
            lastBeatRequest = currentTimestamp;
            DI.i().getApp().appendLog("Button pressed");
            Log.d("BT", "button_normal pressed");
            getPartnersHR();
        }
    }

    /**
     * Asks the server for the partner's beat using the pairing code. On success the result is only
     * logged, while a rejected or failed request writes 18 to the ring.
     */
    private void getPartnersHR() {
        Call<Void> call = MyRetrofit.getExchangeService().getBeat(
                DI.i().getConf().getPairingCode()
        );

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Log.d("BT", "get beat sucess");
                    DI.i().getApp().appendLog("Sending request for beat to server - success");
                } else {
                    DI.i().getApp().appendLog("Sending request for beat to server - failure");
                    writeCharacteristic(18);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                DI.i().getApp().appendLog("Sending request for beat to server - failure");
                writeCharacteristic(18);
            }
        });
    }

    /**
     * Writes one byte to writeUUID, and only while connected; otherwise the value is dropped
     * silently. The cast keeps the low 8 bits, so 240 becomes the signed byte -16 with bit pattern
     * 0xF0. Results and errors are ignored.
     */
    private void writeCharacteristic(int val) {
        if (isConnected() && connection != null) {
            DI.i().getApp().appendLog("Writing value to HB Ring - " + val);
            byte[] by = new byte[1];
            by[0] = (byte) val;

            connection.writeCharacteristic(writeUUID, by)
                    .subscribe(
                            FacadeImpl::onWriteSuccess,
                            FacadeImpl::onWriteFailure
                    );
        }
    }

    static void onWriteSuccess(byte[] characteristicValue) {
    }

    static void onWriteFailure(Throwable throwable) {
    }

    static Observable<byte[]> hrNotifications(Observable<byte[]> notificationObservable) {
        return notificationObservable;
    }

    private void registerBTHRNotification(UUID uuid) {
        //This is needed over to read HR data
        hrSubscribe = connection.setupNotification(uuid)
                .flatMap(FacadeImpl::hrNotifications)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::clearHrSubscription)
                .subscribe(this::onHrNotificationReceived, this::onHrNotificationSetupFailure);
    }

    final void clearHrSubscription() {
        hrSubscribe = null;
    }

    final void onHrNotificationSetupFailure(Throwable throwable) {

    }

    /**
     * BigInteger reads the bytes as a signed big-endian number, and 1024 is then subtracted. For
     * example, bytes 0x04 0x48 give 1096, which is sent as 72. The value goes to the server with
     * the pairing code, and the result is only logged.
     */
    final void onHrNotificationReceived(byte[] bytes) {
        int beat = new BigInteger(bytes).intValue();

        beat = beat - 1024;

        ApiBeat apiBeat = new ApiBeat();
        apiBeat.beat = beat;
        Log.d("BT", "Sending beat - " + beat);
        DI.i().getApp().appendLog("Beat received from Ring - " + beat);

        MyRetrofit.getExchangeService().sendBeat(
                DI.i().getConf().getPairingCode(),
                apiBeat
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Log.d("BT", "Sending beat - success");
                    DI.i().getApp().appendLog("Sending beat to server - success");
                } else {
                    Log.d("BT", "Sending beat - fail");
                    DI.i().getApp().appendLog("Sending beat to server - fail");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("BT", "Sending beat - fail");
                DI.i().getApp().appendLog("Sending beat to server - fail");
            }
        });
    }

    static Observable<byte[]> batteryNotifications(Observable<byte[]> notificationObservable) {
        return notificationObservable;
    }

    /**
     * Battery notifications update lastBatteryState on the main thread; a setup failure resets it
     * to -1.
     */
    private void registerBTBatteryNotification(UUID uuid) {
        batterySubscribe = connection.setupNotification(uuid)
                .flatMap(FacadeImpl::batteryNotifications)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::clearBatterySubscription)
                .subscribe(this::onBatteryNotificationReceived, this::onBatteryNotificationSetupFailure);
    }

    final void clearBatterySubscription() {
        batterySubscribe = null;
    }

    /**
     * True when the characteristic's property bits include PROPERTY_NOTIFY.
     */
    private boolean isCharacteristicNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    final void onBatteryNotificationSetupFailure(Throwable throwable) {
        Log.d("BT", "battery failed");
        lastBatteryState = -1;
    }

    /**
     * A single byte 0x5A reads as 90, but because BigInteger is signed, a first byte of 0x80 or
     * more gives a negative value. This method also serves the one-time read, which has no
     * observeOn, so that path fires the event on the library's thread.
     */
    final void onBatteryNotificationReceived(byte[] bytes) {
        lastBatteryState = new BigInteger(bytes).intValue();
        eventManager.fireEvent(ModelEvent.BT_BATTERY_CHANGED, null);
        DI.i().getApp().appendLog("Battery notification received - " + lastBatteryState);
    }

    @Override
    public boolean isConnected() {
        return rxBleDevice != null && rxBleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    @Override
    public int getBatteryState() {
        return lastBatteryState;
    }

    @Override
    public void getMyBeat() {
        writeCharacteristic(0);
    }

    @Override
    public void showBeat(int beat) {
        if (beat == 0)
            beat = 16;
        else {
            if (beat < 39)
                beat = 40;
            else if (beat > 240)
                beat = 240;
            saveLastBeat();
        }

        Log.d("BT", "showing beat - " + beat);
        writeCharacteristic(beat);
    }

    /**
     * Saves the current time in seconds and fires NEW_LAST_BEAT with the value read back from
     * configuration, while the periodic tick sends null.
     */
    private void saveLastBeat() {

        DI.i().getConf().setLastBeatTimestamp(System.currentTimeMillis() / 1000);
        eventManager.fireEvent(ModelEvent.NEW_LAST_BEAT, DI.i().getConf().getLastBeatTimestamp());
    }


    /**
     * Only non-empty fields overwrite the stored partner data, so a partial response keeps older
     * values. The event is posted only if at least one field was saved.
     */
    private void reactOnPartnersInfo(ApiUserInfo body) {
        boolean shouldSendEvent = false;
        if (!TextUtils.isEmpty(body.name)) {
            shouldSendEvent = true;
            DI.i().getConf().setPartnersName(body.name);
        }
        if (!TextUtils.isEmpty(body.picture)) {
            shouldSendEvent = true;
            DI.i().getConf().setPartnersPhoto(body.picture);
        }
        if (!TextUtils.isEmpty(body.phone_hash)) {
            shouldSendEvent = true;
            DI.i().getConf().setPartnersHash(body.phone_hash);
        }

        if (shouldSendEvent) {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    eventManager.fireEvent(ModelEvent.PARTNERS_NEW_INFO, null);
                }
            });
        }
    }

    @Override
    public void showPairingRequestAlert(String phoneHash, String confirmationHash, String userName) {
        final PairingEntity pairingEntity = new PairingEntity();
        pairingEntity.confirmationHash = confirmationHash;
        pairingEntity.phoneHash = phoneHash;
        pairingEntity.userName = userName;

        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.PAIRING_REQUEST, pairingEntity);
            }
        });
    }

    @Override
    public void pairingRejected(PairingEntity pairingEntity) {
        ApiPairingSendResponse apiPairing = new ApiPairingSendResponse();
        apiPairing.confirmation_hash = pairingEntity.confirmationHash;
        apiPairing.phone_hash = pairingEntity.phoneHash;

        Call<Void> call = MyRetrofit.getExchangeService().rejectPairing(DI.i().getConf().getPairingCode(), apiPairing);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    DI.i().getConf().setSendPairingRejectedLater(false);
                } else {
                    DI.i().getConf().setSendPairingRejectedLater(true);
                    // saving data to send later
                    DI.i().getConf().setPairingConfHash(apiPairing.confirmation_hash);
                    DI.i().getConf().setPairingPhoneHash(apiPairing.phone_hash);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                DI.i().getConf().setSendPairingRejectedLater(true);
                // saving data to send later
                DI.i().getConf().setPairingConfHash(apiPairing.confirmation_hash);
                DI.i().getConf().setPairingPhoneHash(apiPairing.phone_hash);
            }
        });
    }

    @Override
    public void pairingAccepted(PairingEntity pairingEntity) {

        ApiPairingSendResponse apiPairing = new ApiPairingSendResponse();
        apiPairing.confirmation_hash = pairingEntity.confirmationHash;
        apiPairing.phone_hash = pairingEntity.phoneHash;

        Call<Void> call = MyRetrofit.getExchangeService().acceptPairing(DI.i().getConf().getPairingCode(), apiPairing);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    getPartnersInfo();
                    DI.i().getConf().setSendPairingAcceptedLater(false);
                } else {
                    DI.i().getConf().setSendPairingAcceptedLater(true);
                    // saving data to send later
                    DI.i().getConf().setPairingConfHash(apiPairing.confirmation_hash);
                    DI.i().getConf().setPairingPhoneHash(apiPairing.phone_hash);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                DI.i().getConf().setSendPairingAcceptedLater(true);
                // saving data to send later
                DI.i().getConf().setPairingConfHash(apiPairing.confirmation_hash);
                DI.i().getConf().setPairingPhoneHash(apiPairing.phone_hash);
            }
        });
    }

    @Override
    public String getPartnersPhoto() {
        return DI.i().getConf().getPartnersPhoto();
    }

    @Override
    public String getPartnersName() {
        return DI.i().getConf().getPartnersName();
    }

    /**
     * Saves the non-empty name and picture of the user's own profile and posts MY_NEW_INFO only if
     * at least one of them was set.
     */
    private void reactOnApiUserInfo(ApiUserInfo body) {
        boolean shouldSendEvent = false;
        if (!TextUtils.isEmpty(body.name)) {
            shouldSendEvent = true;
            DI.i().getConf().setName(body.name);
        }
        if (!TextUtils.isEmpty(body.picture)) {
            shouldSendEvent = true;
            DI.i().getConf().setPhoto(body.picture);
        }

        if (shouldSendEvent) {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    eventManager.fireEvent(ModelEvent.MY_NEW_INFO, null);
                }
            });
        }
    }

    @Override
    public void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager)
                DI.i().getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public Boolean getAutoMode() {
        return DI.i().getConf().getAutoMode();
    }

    @Override
    public void setAutoMode(Boolean gAutoMode) {
        DI.i().getConf().setAutoMode(gAutoMode);

        if(getAutoMode())
            {
            long timestamp = DI.i().getConf().getAutoModePlannedTimestamp();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

                if (timestamp < System.currentTimeMillis() / 1000) {
                    Random rand = new Random();
                    //3-7 hours
                    int time = rand.nextInt(5) + 3;    //new interval -> new plan
                    // nextInt(5) gives 0 to 4, so the offset is 3 to 7 whole hours in seconds; for
                    // example, 2 gives 5 hours, which is 18000 seconds added to now.
                    DI.i().getConf().setAutoModePlannedTimestamp(time * 60 * 60 + System.currentTimeMillis() / 1000);
                }

        } else
            DI.i().getConf().setAutoModePlannedTimestamp(-1);
    }

    @Override
    public void disconnectBluetooth() {
        if (isConnected() && connectionSubscription != null) {
            connectionSubscription.unsubscribe();
            connectionSubscription = null;
            DI.i().getConf().setMacAddress("");
            eventManager.fireEvent(ModelEvent.DISCONNECTED, null);
        }
    }

    @Override
    public void deleteAccount() {
        Call<Void> call = MyRetrofit.getExchangeService().deleteAccount(DI.i().getConf().getPairingCode());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    logout();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    @Override
    public void logout() {
        DI.i().getConf().deleteAll();
        eventManager.fireEvent(ModelEvent.CHECK_IF_LOGGED_IN, null);
    }

    @Override
    public void tryToReadBatteryState() {
        if (isConnected() && connection != null) {
            connection.readCharacteristic(UUID.fromString(BATTERY_CHARACTERISTIC))
                    .subscribe(
                            this::onBatteryRead,
                            FacadeImpl::onBatteryReadFailure
                    );
        }
    }

    final void onBatteryRead(byte[] characteristicValue) {
        onBatteryNotificationReceived(characteristicValue);
    }

    static void onBatteryReadFailure(Throwable throwable) {
    }

    @Override
    public boolean wasAfterLoginShown() {
        return DI.i().getConf().wasAfterLoginShown();
    }

    @Override
    public void setWasAfterLoginShown(boolean gValue) {
        DI.i().getConf().setWasAfterLoginShown(gValue);
    }

    @Override
    public void onNextClick() {
        eventManager.fireEvent(ModelEvent.NEXT_CLICKED, null);
    }

    @Override
    public void checkUnsentStuff() {
        if (DI.i().getConf().getSendImageLater() && !TextUtils.isEmpty(DI.i().getConf().getPhotoInBase64())) {
            sendMyBase64ImageToServer(DI.i().getConf().getPhotoInBase64());
        }
        if (DI.i().getConf().getSendNameLater()) {
            sendMyNameToServer(DI.i().getConf().getName());
        }
        if (DI.i().getConf().getSendNotificationTokenLater()) {
            saveNotificationToken(DI.i().getConf().getNotificationToken());
        }
        if (DI.i().getConf().getSendPairingAcceptedLater() && !TextUtils.isEmpty(DI.i().getConf().getPairingConfHash()) && !TextUtils.isEmpty(DI.i().getConf().getPairingPhoneHash())) {
            PairingEntity pairingEntity = new PairingEntity();
            pairingEntity.confirmationHash = DI.i().getConf().getPairingConfHash();
            pairingEntity.phoneHash = DI.i().getConf().getPairingPhoneHash();
            pairingAccepted(pairingEntity);
        }
        if (DI.i().getConf().getSendPairingRejectedLater() && !TextUtils.isEmpty(DI.i().getConf().getPairingConfHash()) && !TextUtils.isEmpty(DI.i().getConf().getPairingPhoneHash())) {
            PairingEntity pairingEntity = new PairingEntity();
            pairingEntity.confirmationHash = DI.i().getConf().getPairingConfHash();
            pairingEntity.phoneHash = DI.i().getConf().getPairingPhoneHash();
            pairingRejected(pairingEntity);
        }


    }

    @Override
    public void stopScanning() {
        quitScanning(null);
    }

    @Override
    public void getPendingRequests() {
        Call<ArrayList<ApiPendingRequests>> call = MyRetrofit.getExchangeService().getPendingRequests(DI.i().getConf().getPairingCode());
        call.enqueue(new Callback<ArrayList<ApiPendingRequests>>() {
            @Override
            public void onResponse(Call<ArrayList<ApiPendingRequests>> call, Response<ArrayList<ApiPendingRequests>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    reactOnPendingRequests(response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ApiPendingRequests>> call, Throwable throwable) {
            }
        });
    }

    @Override
    public void highlightRing() {
        writeCharacteristic(19);
    }

    @Override
    public long getLastBeatTimestamp() {
        return DI.i().getConf().getLastBeatTimestamp();
    }

    /**
     * Only the first request whose action is "pairing_request" or "pairing_override_request", in
     * any letter case, is shown; the loop stops there and later entries are ignored.
     */
    private void reactOnPendingRequests(ArrayList<ApiPendingRequests> body) {
        for (ApiPendingRequests request : body) {
            if (request.action.equalsIgnoreCase("pairing_request") || request.action.equalsIgnoreCase("pairing_override_request")) {
                showPairingRequestAlert(request.phone_hash, request.confirmation_hash, request.user_name);
                break;
            }
        }
    }
}
