/*
 * Robolectric tests drive MainActivity's title-bar connect button against a FakeAmplifier
 * peripheral registered under AMP_MAC, and check the result from both sides. The app side is its
 * connected flags and the button's selected state; the device side is the frames captured on the
 * code characteristic and the amplifier's own GATT state. The amplifier field and the helpers such
 * as connect, dialog and idleUntil come from AppTestBase. The helper wrote searches a snapshot of
 * those frames; deviceListShows reads the scan dialog's first row.
 */
package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.uitls.HexUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 2 and 3: connecting to the amplifier from the title bar and disconnecting from it. */
public class ConnectTest extends AppTestBase {
    /** The native library's link frame (port 1) with its body byte: 1 links, 0 unlinks. */
    static final String LINK = "55aa0002000101", UNLINK = "55aa0002000100";

    @Test
    public void connectListsOnlyTheAmplifierAndReloadsTheMainPage() {
        MainActivity a = startMain("DSP1").get();
        // The amplifier's volume changed while the app was away from it.
        int vol = ints(2, p -> N.ndsp_dev_sys_get_main_volume_linear(p[0], p[1]))[0] == 40 ? 41 : 40;
        // Changed natively before connecting, so tv_vol_1 can only show it if the page reloads
        // after the link comes up.
        N.ndsp_dev_sys_set_main_volume_linear(vol, 0);

        connect(a);

        RecyclerView rows = dialog().findViewById(R.id.new_devices);
        // Exactly one row means the scan dialog lists the advertised amplifier and nothing else.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(a.findViewById(R.id.btn_dev_connect).isSelected());
        assertTrue(a.isIfDeviceConnected() && a.ifBleConnected() && amplifier.isConnected());
        assertTrue(wrote(LINK));
        assertEquals(100, linkPercent());
        assertEquals("" + vol, ((TextView) a.findViewById(R.id.tv_vol_1)).getText().toString());
    }

    @Test
    public void disconnectAfterConfirmClosesLinkAndBle() {
        MainActivity a = startMain("DSP1").get();
        connect(a);

        a.findViewById(R.id.btn_dev_connect).performClick();
        AlertDialog confirm = dialog();
        assertEquals(a.getString(R.string.dis_warn),
                ((TextView) confirm.findViewById(R.id.tv_message_title)).getText().toString());
        confirm.findViewById(R.id.btn_msg_yes).performClick();

        // Waits up to 10 s for both sides to go down; the failure message tells which side stayed
        // up.
        boolean down = idleUntil(() -> !amplifier.isConnected() && !a.isIfDeviceConnected(), 10000);
        assertTrue("amplifier " + amplifier.isConnected() + ", app " + a.isIfDeviceConnected(), down);
        // Extra idle time gives any unwanted reconnect a chance to happen before the final check.
        idleFor(500);
        assertTrue(wrote(UNLINK));
        assertFalse(a.ifBleConnected());
        assertFalse(a.findViewById(R.id.btn_dev_connect).isSelected());
        assertFalse(progressShowing());
        assertFalse(amplifier.isConnected()); // no reconnect after a requested disconnect
    }

    @Test
    public void linkDroppedByTheAmplifierIsReconnectedAndStays() {
        MainActivity a = startMain("DSP1").get();
        connect(a);

        // The GATT client captured by FakeAmplifier.accept, read reflectively so the drop can be
        // raised from the peripheral side.
        BluetoothGatt gatt = field(amplifier, "gatt");
        shadowOf(gatt).notifyDisconnection(AMP_MAC);         // the amplifier drops the link
        // First the app must notice the drop within 3 s, then reconnect by itself within 15 s.
        assertTrue(idleUntil(() -> !a.isIfDeviceConnected(), 3000));
        assertTrue(idleUntil(() -> a.isIfDeviceConnected() && amplifier.isConnected(), 15000));
        // A further second proves the restored link holds and is not torn down again.
        idleFor(1000);
        assertTrue(a.isIfDeviceConnected() && amplifier.isConnected());
    }

    @Test
    public void locationOffOrBluetoothOffSendTheUserToTurnThemOn() {
        MainActivity a = startMain("DSP1").get();
        ShadowActivity sa = shadowOf(a);
        LocationManager lm = app.getSystemService(LocationManager.class);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // Its constructor gives the remote device a name and a connection interceptor; nothing is
        // scanned until advertise is called.
        FakeAmplifier amp = new FakeAmplifier(app, "DSP1", AMP_MAC);

        // Location off: a message offers the location settings; back with it on, the scan runs.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off the app treats location as disabled and shows the message
        // instead of scanning.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        a.findViewById(R.id.btn_dev_connect).performClick();
        AlertDialog msg = dialog();
        assertEquals(a.getString(R.string.location_service),
                ((TextView) msg.findViewById(R.id.tv_message_title)).getText().toString());
        msg.findViewById(R.id.btn_msg_yes).performClick();
        Intent settings = sa.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Only GPS comes back on; the scan at the next check proves one provider is enough.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Advertised before the result arrives, so the scan that the result triggers reports it at
        // once.
        amp.advertise();
        // The settings screen returns CANCELED, yet the scan still runs, so the app goes by the
        // provider state rather than the result code.
        sa.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(idleUntil(() -> deviceListShows(AMP_MAC), 2000));
        // Closing the device dialog makes the next dialog() call return the dialog of the
        // Bluetooth-off round.
        dialog().findViewById(R.id.btn_cancel).performClick();

        // Bluetooth off: the system's enable request; once it is on, the scan runs.
        shadowOf(adapter).setEnabled(false);
        a.findViewById(R.id.btn_dev_connect).performClick();
        Intent enable = sa.getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Only the enable request is started; location is on by now, so no settings screen follows
        // it.
        assertNull(sa.getNextStartedActivityForResult());
        shadowOf(adapter).setEnabled(true);
        amp.advertise();
        sa.receiveResult(enable, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> deviceListShows(AMP_MAC), 2000));
    }

    /**
     * False while no dialog is shown or its list has no rows; otherwise compares the first row's
     * label to the MAC.
     */
    private static boolean deviceListShows(String mac) {
        AlertDialog d = dialog();
        RecyclerView rows = d == null || !d.isShowing() ? null : d.findViewById(R.id.new_devices);
        if (rows == null || rows.getChildCount() == 0) return false;
        TextView row = rows.getChildAt(0).findViewById(R.id.btn_item);
        return mac.equals(row.getText().toString());
    }

    /**
     * True if any captured frame's hex form starts with the prefix, so trailing bytes after the
     * link byte are ignored.
     */
    private boolean wrote(String framePrefix) {
        for (byte[] f : amplifier.codeWrites()) {
            if (HexUtil.encodeHexStr(f).startsWith(framePrefix)) return true;
        }
        return false;
    }
}
