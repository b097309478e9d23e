/*
 * Manages one BLE link to a device exposing service 000000fe on top of the Nordic BleManager. The
 * GATT callback looks up the auth and code characteristics. initialize() attaches notification
 * handlers to both and raises the MTU, and each notification payload is copied into native memory
 * and passed to the JNA-bound effect library. Outgoing bytes go through authWrite and codeWrite.
 * Both characteristic fields are shared by discovery, handlers and writers; they are cleared when
 * services are invalidated. App-wide events go out on the default EventBus.
 */
package com.sz.ndspadf.uitls;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;

import java.util.LinkedList;
import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;

import org.greenrobot.eventbus.EventBus;

public class BlueToothClientManager extends BleManager {
    private static final String TAG = "MyBleManager";
    public static BlueToothClientManager instance;
    public static final UUID UUID_SERVICE = UUID.fromString("000000fe-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SERVICE1 = UUID.fromString("000000ff-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_AUTH = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_CODE = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_CODE1 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");


    /**
     * Authorization request characteristic
     */
    private BluetoothGattCharacteristic authCharacteristic;
    /**
     * Instruction feedback characteristics
     */
    private BluetoothGattCharacteristic codeCharacteristic;

    private boolean supported;
    private Context context;


    private LinkedList<byte[]> mAuthList; //Authorization data queue
    private LinkedList<byte[]> mCodeList;   //Instruction data queue


    public BlueToothClientManager(final Context context) {
        super(context);
    }


    /**
     * Creates the single instance on first call, bound to the application context; later calls
     * return it and ignore the argument.
     */
    public static BlueToothClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlueToothClientManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new MyBleManagerGattCallback();
    }

    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery,
     * receiving indication, etc
     */
    private class MyBleManagerGattCallback extends BleManagerGattCallback {

        /**
         * The device counts as usable only when both characteristics come from service 000000fe
         * and the auth characteristic allows write with response. Otherwise supported stays false
         * and the connection is treated as unsupported.
         */
        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {

            final BluetoothGattService service = gatt.getService(UUID_SERVICE);
            gatt.getService(UUID_SERVICE1);

            if (service != null) {
                authCharacteristic = service.getCharacteristic(UUID_AUTH);
                codeCharacteristic = service.getCharacteristic(UUID_CODE);
            }

            boolean hasWritePermission = false;
            if (authCharacteristic != null) {
                hasWritePermission = (authCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
            }
            supported = (codeCharacteristic != null && authCharacteristic != null && hasWritePermission);

            return supported;
        }

        /**
         * Nulling both characteristics makes authWrite and codeWrite drop data instead of writing
         * to stale handles, and a type 22 MsgEvent tells listeners.
         */
        @Override
        protected void onServicesInvalidated() {
            LLog.e("BLE onServicesInvalidated ,disconnect ");
            authCharacteristic = null;
            codeCharacteristic = null;
            MsgEvent msgEvent = new MsgEvent();
            msgEvent.setType(22);
            EventBus.getDefault().post(msgEvent);
        }
    }

    /**
     * When the last discovery found the device unsupported, cached services are discarded on
     * disconnect so the next connection discovers them again.
     */
    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        return !supported;
    }


    /**
     * Authorize callback
     */
    private final DataReceivedCallback authDataCallBack = (device, data) -> {
        byte[] bytes = data.getValue();
        Pointer pointer = new Memory(bytes.length);
        pointer.write(0, bytes, 0, bytes.length);
        JNAEffectRespCurv.INSTANCE.ndsp_com_send_data_port2(pointer, bytes.length);
    };


    /**
     * Instruction callback
     */
    private final DataReceivedCallback codeDataCallBack = (device, data) -> {
        try {
            byte[] bytes = data.getValue();
            if (Constant.isXAiR) {
                // Requiring more than 16 bytes guarantees that indexes 0 to 12 exist before bytes
                // 0, 1, 6 and 7 are compared. For a 17-byte packet starting AA 55 with 04 13 at
                // positions 6 and 7, bytes 9 to 12 are hex-formatted into the event's data field.
                if (bytes.length > 16) {
                    if (bytes[0] == (byte) 0xAA && bytes[1] == (byte) 0x55 && bytes[6] == (byte) 0x04 && bytes[7] == (byte) 0x13) {
                        MsgEvent msgEvent = new MsgEvent();
                        JSONObject sendData = new JSONObject();
                        sendData.put("data", HexUtil.formatHexString(new byte[]{bytes[9], bytes[10], bytes[11], bytes[12]}));
                        msgEvent.setType(2025);
                        msgEvent.setData(sendData);
                        EventBus.getDefault().post(msgEvent);
                    }
                }
            }


            Pointer pointer = new Memory(bytes.length);
            pointer.write(0, bytes, 0, bytes.length);
            JNAEffectRespCurv.INSTANCE.ndsp_com_send_data(pointer, bytes.length);

        } catch (Exception e) {
            e.printStackTrace();
        }

    };


    /**
     * Called by the BleManager once the required service is supported. Handlers are attached
     * before notifications are enabled, so the first notification already has one. The two enable
     * requests and the 512-byte MTU request then run in order from the request queue.
     */
    @Override
    protected void initialize() {
        mAuthList = new LinkedList();
        mCodeList = new LinkedList();

        //Set the notification callbacks, the received data is processed in the callbacks
        setNotificationCallback(authCharacteristic).with(authDataCallBack);
        setNotificationCallback(codeCharacteristic).with(codeDataCallBack);
        //Enable authorization notifications
        enableNotifications(authCharacteristic).enqueue();
        //Enable instruction notifications
        enableNotifications(codeCharacteristic).enqueue();
        requestMtu(512).enqueue();
    }

    public void disableAuthNotify() {
        disableNotifications(authCharacteristic).enqueue();
    }

    public void enableAuthNotify() {
        enableNotifications(authCharacteristic).enqueue();
    }

    public void readDeviceRssi() {
        LLog.e("BLE readDeviceRssi ");
        // The read completes asynchronously; the callback caches the RSSI in NdspAdfUtils and
        // posts it as a type 2011 event under key rssi.
        readRssi().with((device, rssi) -> {
            JSONObject sendData = new JSONObject();
            sendData.put("rssi", rssi);
            NdspAdfUtils.getInstance().setRssi(rssi);
            MsgEvent msgEvent = new MsgEvent(2011, sendData);
            EventBus.getDefault().post(msgEvent);
        }).enqueue();
    }

    public void startAuth() {
    }

    public void writeCharacteristic_auth(byte[] bytes) {
    }

    @Override
    public void log(int priority, String message) {
        super.log(priority, message);
    }

    /**
     * Enqueues a write with response. With no characteristic, before discovery or after
     * invalidation, the bytes are dropped and an error is logged; a type 1026 event is posted only
     * when Constant.isXAiR is set.
     */
    public void authWrite(byte[] bytes) {
        if (authCharacteristic == null) {
            if (Constant.isXAiR) {
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setType(1026);
                EventBus.getDefault().post(msgEvent);
            }
            LLog.e("authCharacteristic null");
            return;
        }
        writeCharacteristic(authCharacteristic, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT).enqueue();
    }

    /**
     * Same contract as authWrite for the code characteristic, except that payloads over 100 bytes
     * first block the calling thread for 50 ms.
     */
    public void codeWrite(byte[] bytes) {
        if (bytes.length > 100) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (codeCharacteristic == null) {
            if (Constant.isXAiR) {
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setType(1026);
                EventBus.getDefault().post(msgEvent);
            }
            LLog.e("codeCharacteristic null");
            return;
        }
        writeCharacteristic(codeCharacteristic, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT).enqueue();
    }



    /**
     * Send authorization request callback
     */
    private final DataSentCallback dataSentCallback = (device, data) -> {
        if (data.toString().length() < 100) {
            LLog.e("onDataSent", data.toString());
        }
    };

    /**
     * Send instruction callback
     */
    private final DataSentCallback dataSentCallback_code = (device, data) -> {
        if (data.toString().length() < 100) {
            LLog.e("onDataSent", data.toString());
        }
    };

}
