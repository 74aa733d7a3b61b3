package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a Bluetooth LE medical device, played on Robolectric's Bluetooth shadows: it answers
 * the app's scans with its name, accepts connectGatt, offers one service whose characteristics can
 * notify, be read and be written (each with its CCCD 0x2902), sends the notification frames its
 * caller gives and records what the app writes. It holds no measurement data of its own.
 */
public class BleDeviceStub {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int RSSI = -50;

    private final String name;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final Map<UUID, List<byte[]>> writes = new HashMap<>();
    private final Map<UUID, byte[]> cccdValues = new HashMap<>();
    private BluetoothGatt gatt;

    /**
     * @param serviceUuid         the device's service
     * @param characteristicUuids its characteristics
     */
    public BleDeviceStub(String name, String address, UUID serviceUuid, UUID... characteristicUuids) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : characteristicUuids) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ
                            | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public BluetoothDevice device() {
        return device;
    }

    /** The app's BluetoothGatt of its last connectGatt to this device, or null. */
    public synchronized BluetoothGatt gatt() {
        return gatt;
    }

    /** True while the app runs a scan (either API) that this device can answer. */
    public boolean isScanned() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()
                || !shadowOf(adapter).getLeScanCallbacks().isEmpty();
    }

    /** Answers every scan running now with this device's advertisement (local name). */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] advertisement = advertisement();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), RSSI,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, RSSI, advertisement);
        }
    }

    /** The link comes up: the app's onConnectionStateChange(STATE_CONNECTED). */
    public void connect() {
        shadowOf(gatt()).notifyConnection(device.getAddress());
    }

    /** The link goes down: the app's onConnectionStateChange(STATE_DISCONNECTED). */
    public void disconnect() {
        shadowOf(gatt()).notifyDisconnection(device.getAddress());
    }

    /** Sends one notification of this characteristic to the app. */
    public void notify(UUID characteristicUuid, byte[] value) {
        BluetoothGatt current = gatt();
        BluetoothGattService offered = current.getService(service.getUuid());
        BluetoothGattCharacteristic characteristic = (offered != null ? offered : service).getCharacteristic(characteristicUuid);
        characteristic.setValue(value);
        shadowOf(current).getGattCallback().onCharacteristicChanged(current, characteristic, value);
    }

    /** Everything the app wrote to this characteristic, in order. */
    public synchronized List<byte[]> writes(UUID characteristicUuid) {
        return new ArrayList<>(writes.getOrDefault(characteristicUuid, new ArrayList<byte[]>()));
    }

    /** True when the app's last CCCD write of this characteristic enabled notifications. */
    public synchronized boolean isSubscribed(UUID characteristicUuid) {
        return Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccdValues.get(characteristicUuid));
    }

    private byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[5 + nameBytes.length];
        data[0] = 2;
        data[1] = 0x01; // flags
        data[2] = 0x06;
        data[3] = (byte) (nameBytes.length + 1);
        data[4] = 0x09; // complete local name
        System.arraycopy(nameBytes, 0, data, 5, nameBytes.length);
        return data;
    }

    /** Runs inside the app's connectGatt: offers the service and records the app's writes. */
    private synchronized void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            shadowGatt.allowCharacteristicNotification(characteristic);
        }
        shadowGatt.setGattCallback(new Recorder(shadowGatt.getGattCallback(), shadowGatt));
    }

    private synchronized void record(UUID characteristicUuid, byte[] value) {
        writes.computeIfAbsent(characteristicUuid, k -> new ArrayList<>()).add(value == null ? new byte[0] : value.clone());
    }

    private synchronized void recordCccd(UUID characteristicUuid, byte[] value) {
        cccdValues.put(characteristicUuid, value);
    }

    /** Records each write, then hands every event on to the app's own callback. */
    private class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final ShadowBluetoothGatt shadowGatt;

        Recorder(BluetoothGattCallback app, ShadowBluetoothGatt shadowGatt) {
            this.app = app;
            this.shadowGatt = shadowGatt;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                app.onConnectionStateChange(g, status, newState);
                return;
            }
            // As on a phone, the link-down report comes later, and never once the app has closed the gatt.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!shadowGatt.isClosed()) {
                    app.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            record(c.getUuid(), shadowGatt.getLatestWrittenBytes());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            recordCccd(d.getCharacteristic().getUuid(), shadowGatt.getLatestWrittenBytes());
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
