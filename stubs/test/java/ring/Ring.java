/*
 * Stand-in for the HB Ring, the Bluetooth LE heart-beat ring these machines lack. It plays the
 * ring, and the radio around it, on Robolectric's Bluetooth shadows, so that the app's own code,
 * FacadeImpl's RxAndroidBle calls included, runs unchanged against it: it switches the adapter on,
 * answers the app's discovery as the system does (ACTION_FOUND for an LE device named like
 * HBRing...U), takes the app's GATT connection with the ring's characteristics (battery 2a19,
 * button 1524, heart rate 2a37, the written 1528), keeps every byte the app writes to it, sends
 * the ring's notifications, drops the link, or stays out of reach.
 */
package ring;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Ring {

    private static final UUID BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID BUTTON = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
    private static final UUID HEART_RATE = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITTEN = UUID.fromString("00001528-1212-efde-1523-785feabcd123");
    private static final UUID SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    /** Out of reach, a connection attempt ends as Android's does after its timeout: status 133. */
    public volatile boolean inReach = true;
    /** Every byte the app wrote to 1528, oldest first, unsigned. */
    public final List<Integer> written = new CopyOnWriteArrayList<>();

    private final BluetoothAdapter adapter;
    private final AtomicInteger notificationsOn = new AtomicInteger();
    private volatile int battery;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile BluetoothGattService service;

    public Ring(String mac, String name, int battery) {
        this.battery = battery;
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::connectGatt);
    }

    /** Runs the discovery the app started, as the system does: started, the ring found, finished. */
    public boolean answerDiscovery() {
        if (!adapter.isDiscovering()) {
            return false;
        }
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, device.getName()));
        adapter.cancelDiscovery();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        return true;
    }

    /** Runs inside the app's connectGatt: the ring offers its services and answers after a moment. */
    private void connectGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(shadow, BATTERY, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
        add(shadow, BUTTON, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        add(shadow, HEART_RATE, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        add(shadow, WRITTEN, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        service.getCharacteristic(BATTERY).setValue(new byte[] {(byte) battery});
        service.getCharacteristic(WRITTEN).setValue(new byte[] {0});
        shadow.addDiscoverableService(service);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Recorder());
        gatt = newGatt;
        // Android answers on its own thread once the radio has: connected, or status 133.
        new Thread(() -> {
            try {
                // The answer comes after a fixed 50 ms, far sooner than Android's own connection
                // timeout, so an attempt out of reach fails at once.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            if (inReach) {
                BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.BLUETOOTH_SERVICE);
                shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                shadow.notifyConnection(device.getAddress());
            } else {
                shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
            }
        }).start();
    }

    private void add(ShadowBluetoothGatt shadow, UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            shadow.allowCharacteristicNotification(characteristic);
        }
        service.addCharacteristic(characteristic);
    }

    /** True once the app has switched on all three notifications of the current link. */
    public boolean listening() {
        return notificationsOn.get() >= 3;
    }

    public boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The ring's button pressed. */
    public void pressButton() {
        notify(BUTTON, new byte[] {1});
    }

    /** The ring measured a heart rate: sent big-endian with 1024 added. */
    public void measure(int beatsPerMinute) {
        notify(HEART_RATE, BigInteger.valueOf(beatsPerMinute + 1024).toByteArray());
    }

    public void setBattery(int level) {
        battery = level;
        notify(BATTERY, new byte[] {(byte) level});
    }

    private void notify(UUID uuid, byte[] value) {
        // A notification the app has not switched on throws here, whereas a real BLE peripheral
        // would just send nothing and the app would see no error.
        if (!listening()) {
            throw new IllegalStateException("the app is not listening to the ring");
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic);
    }

    /** The ring leaves: the link drops. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** Hands the shadow's answers on to the app's callback, keeping what the app wrote. */
    private class Recorder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                notificationsOn.set(0);
                ShadowBluetoothManager.reset(); // the system's list of connected devices forgets it
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c.getUuid().equals(WRITTEN)) {
                written.add(c.getValue()[0] & 0xff);
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            if (d.getUuid().equals(CCC)) {
                // Any write to a CCC descriptor counts, even one that switches notifications off,
                // whereas a real BLE peripheral stops notifying once the app writes zero to it.
                notificationsOn.incrementAndGet();
            }
        }
    }
}
