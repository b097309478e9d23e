package com.sz.blemanager.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sz.blemanager.bluetooth.callback.BleScanCallback;
import com.sz.blemanager.bluetooth.data.BleDevice;
import com.sz.blemanager.bluetooth.scan.BleScanRuleConfig;
import com.sz.blemanager.bluetooth.utils.BleLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's BLE scanner: one scan at a time through Android's BluetoothLeScanner, without scan
 * filters (the caller picks devices by their scan record), ended by the scan rule's timeout.
 * Connecting is not done here; MyService connects through BlueToothClientManager.
 */
public class BleManager {

    private static BleManager mInstance;

    private BluetoothAdapter mBluetoothAdapter;
    private BleScanRuleConfig mScanRuleConfig = new BleScanRuleConfig.Builder().build();

    /**
     * Scanner, Android callback and app callback of the running scan; all null when none runs.
     */
    private BluetoothLeScanner mScanner;
    private ScanCallback mScanCallback;
    private BleScanCallback mBleScanCallback;
    /**
     * Devices of the running scan by MAC address, in the order first seen.
     */
    private final Map<String, BleDevice> mScanDevices = new LinkedHashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            BleScanCallback callback = mBleScanCallback;
            List<BleDevice> devices = new ArrayList<>(mScanDevices.values());
            cancelScan();
            BleLog.i("scan finished, " + devices.size() + " device(s)");
            if (callback != null) {
                callback.onScanFinished(devices);
            }
        }
    };

    private BleManager() {
    }

    public static BleManager getInstance() {
        if (mInstance == null) {
            synchronized (BleManager.class) {
                if (mInstance == null) {
                    mInstance = new BleManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application app) {
        BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    public boolean isBlueEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    /**
     * The connection settings below are accepted for the callers' chained set-up only: this class
     * does not connect, so it does not use them.
     */
    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        this.mScanRuleConfig = config;
    }

    /**
     * Starts a scan, first stopping one still running (that one reports nothing more). The
     * callback gets onScanStarted, then onScanning for each new device, then onScanFinished
     * after the rule's timeout.
     */
    public void scan(BleScanCallback callback) {
        cancelScan();
        BluetoothLeScanner scanner = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        mScanner = scanner;
        mBleScanCallback = callback;
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Results of a scan already stopped are dropped.
                if (mScanCallback != this) {
                    return;
                }
                String mac = result.getDevice().getAddress();
                if (mScanDevices.containsKey(mac)) {
                    return;
                }
                ScanRecord record = result.getScanRecord();
                BleDevice bleDevice = new BleDevice(result.getDevice(), record == null ? null : record.getBytes());
                mScanDevices.put(mac, bleDevice);
                BleLog.d("scan found " + mac);
                mBleScanCallback.onScanning(bleDevice);
            }

            @Override
            public void onScanFailed(int errorCode) {
                BleLog.e("scan failed " + errorCode);
            }
        };
        callback.onScanStarted(true);
        mHandler.postDelayed(mScanTimeoutRunnable, mScanRuleConfig.getScanTimeOut());
        // No filter list: an empty list would match nothing.
        scanner.startScan(mScanCallback);
    }

    /**
     * Stops the running scan, if any, without reporting onScanFinished.
     */
    public void cancelScan() {
        mHandler.removeCallbacks(mScanTimeoutRunnable);
        if (mScanner != null && mScanCallback != null) {
            mScanner.stopScan(mScanCallback);
        }
        mScanner = null;
        mScanCallback = null;
        mBleScanCallback = null;
        mScanDevices.clear();
    }
}
