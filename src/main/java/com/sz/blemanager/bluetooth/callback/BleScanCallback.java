package com.sz.blemanager.bluetooth.callback;

import com.sz.blemanager.bluetooth.data.BleDevice;

import java.util.List;

/**
 * Receives one scan's progress from BleManager.scan, on the main thread.
 */
public abstract class BleScanCallback {

    /**
     * Called once, before any onScanning. success is false when Bluetooth gives no LE scanner
     * (for example, it is off); no other call follows then.
     */
    public abstract void onScanStarted(boolean success);

    /**
     * Called once per device (by MAC address) the first time the scan sees it.
     */
    public abstract void onScanning(BleDevice bleDevice);

    /**
     * Called when the scan's timeout ends it, with every device seen, in the order found. A scan
     * stopped by BleManager.cancelScan does not report this.
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
