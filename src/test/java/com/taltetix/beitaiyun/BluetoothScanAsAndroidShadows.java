package com.taltetix.beitaiyun;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Android's scan calls may come from any thread; Robolectric's keep their scans in plain
 * collections. The app starts and stops scans from the main thread and its worker threads at once
 * (the fat screen runs two scales), so these shadows make the same calls one at a time.
 */
public final class BluetoothScanAsAndroidShadows {
    private BluetoothScanAsAndroidShadows() {
    }

    @Implements(BluetoothLeScanner.class)
    public static class LeScanner extends ShadowBluetoothLeScanner {

        @Implementation
        @Override
        protected synchronized void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            super.startScan(filters, settings, callback);
        }

        @Implementation
        @Override
        protected synchronized void stopScan(ScanCallback callback) {
            super.stopScan(callback);
        }

        @Override
        public synchronized Set<ScanCallback> getScanCallbacks() {
            return super.getScanCallbacks();
        }
    }

    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {

        @Implementation
        @Override
        protected synchronized boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
            return super.startLeScan(serviceUuids, callback);
        }

        @Implementation
        @Override
        protected synchronized void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
            super.stopLeScan(callback);
        }

        /** A copy: Robolectric hands out a live view of the scans. */
        @Override
        public synchronized Set<BluetoothAdapter.LeScanCallback> getLeScanCallbacks() {
            return new HashSet<>(super.getLeScanCallbacks());
        }
    }
}
