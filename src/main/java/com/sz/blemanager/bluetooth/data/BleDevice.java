package com.sz.blemanager.bluetooth.data;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a scan: the Android device and the raw bytes of its advertisement (with the
 * scan response) as received.
 */
public class BleDevice {

    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;

    public BleDevice(BluetoothDevice device, byte[] scanRecord) {
        this.mDevice = device;
        this.mScanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * The name Android knows for the device; may be null or blank.
     */
    public String getName() {
        return mDevice.getName();
    }

    public String getMac() {
        return mDevice.getAddress();
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }
}
