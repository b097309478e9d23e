package com.sz.nakamichi;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the amplifier's Bluetooth LE side (test code only): a peripheral that answers the
 * app through Robolectric's Bluetooth shadows. It advertises a record carrying its name (the
 * model) under a given MAC, accepts a GATT connection, offers service 0x00FE with 0xFE01 (auth)
 * and 0xFE02 (code), both writable and notifying, and keeps every frame the app writes. The
 * amplifier's state itself lives in the native stand-in.
 */
public class FakeAmplifier {
    static final UUID SERVICE = UUID.fromString("000000fe-0000-1000-8000-00805f9b34fb");
    static final UUID AUTH = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
    static final UUID CODE = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac;
    public final BluetoothDevice device;
    private final List<byte[]> codeWrites = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> authWrites = Collections.synchronizedList(new ArrayList<>());
    private volatile BluetoothGatt gatt;
    private volatile boolean connected;

    public FakeAmplifier(Context context, String name, String mac) {
        this.name = name;
        this.mac = mac;
        device = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Puts the advertisement on the air: a scan started later reports it at once. */
    public void advertise() {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        byte[] rec = new byte[3 + 2 + n.length];
        rec[0] = 2; rec[1] = 0x01; rec[2] = 0x06;                // flags
        rec[3] = (byte) (n.length + 1); rec[4] = 0x09;            // complete local name
        System.arraycopy(n, 0, rec, 5, n.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(rec), -50, System.nanoTime());
        shadowOf(((BluetoothManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner()).addScanResult(result);
    }

    /** The app opened a GATT client to this device: offer the services, then accept. */
    private void accept(BluetoothGatt g) {
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(AUTH, authWrites));
        service.addCharacteristic(characteristic(CODE, codeWrites));
        shadowOf(g).addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) shadowOf(g).allowCharacteristicNotification(c);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gatt != g) return;
            connected = true;
            shadowOf(g).notifyConnection(mac);
        });
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, List<byte[]> sink) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // Every write of the app sets the value first (both the old and the API 33 form).
            @Override
            public boolean setValue(byte[] value) {
                if (value != null) sink.add(value.clone());
                return super.setValue(value);
            }
        };
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** True while the app's GATT client is connected to this device. */
    public boolean isConnected() {
        BluetoothGatt g = gatt;
        return connected && g != null && shadowOf(g).isConnected();
    }

    /** Frames the app wrote to 0xFE02 (the native library's port 1), oldest first. */
    public List<byte[]> codeWrites() {
        synchronized (codeWrites) {
            return new ArrayList<>(codeWrites);
        }
    }
}
