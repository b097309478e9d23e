package com.sz.nakamichi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.jna.Memory;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.fragment.MainFragment;
import com.sz.nakamichi.ui.fragment.TitleBarFragment;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.service.MusicService;
import com.sz.ndspadf.service.MyService;
import com.sz.ndspadf.uitls.DataManager;
import com.sz.ndspadf.widget.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the app's tests: permissions granted as a person would, the app's own
 * services bound as Android binds them, location and Bluetooth on, time that runs for the looper
 * and for the app's Timer threads alike, and the process kept alive through MainActivity's
 * System.exit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    public static class ExitCalled extends SecurityException {
        ExitCalled(int status) {
            super("System.exit(" + status + ")");
        }
    }

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getClassName().startsWith("com.sz.nakamichi.ui.")) throw new ExitCalled(status);
                }
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }

    protected Application app;
    protected MyService myService;
    protected MusicService musicService;

    @Before
    public void hostSetUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(((BluetoothManager) app.getSystemService(BluetoothManager.class)).getAdapter()).setEnabled(true);
        myService = Robolectric.setupService(MyService.class);
        musicService = Robolectric.setupService(MusicService.class);
        Intent my = new Intent(app, MyService.class);
        Intent music = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(my, my.getComponent(), myService.onBind(my));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(music, music.getComponent(), musicService.onBind(music));
    }

    /** The app keeps singletons in statics; a new process would start without them. */
    @After
    public void hostTearDown() throws Exception {
        JNAEffectRespCurv.INSTANCE.ndsp_close(); // drops the callbacks of this test's service
        Object ndspUtils = staticField("com.sz.ndspadf.uitls.NdspUtils", "instance");
        if (ndspUtils != null) {
            Field timer = ndspUtils.getClass().getDeclaredField("mTimer");
            timer.setAccessible(true);
            if (timer.get(ndspUtils) != null) ((Timer) timer.get(ndspUtils)).cancel();
        }
        for (String[] f : new String[][]{
                {"com.sz.ndspadf.uitls.NdspUtils", "instance"},
                {"com.sz.ndspadf.uitls.DataManager", "instance"},
                {"com.sz.ndspadf.uitls.BlueToothClientManager", "instance"},
                {"com.sz.blemanager.bluetooth.BleManager", "mInstance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"}}) {
            setStaticField(f[0], f[1], null);
        }
    }

    /** Stores the model as the splash screen does and opens the main screen. */
    protected ActivityController<MainActivity> startMain(String model) {
        DataManager.getInstance(app).saveStringData("model", model);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(600);
        return controller;
    }

    /** The amplifier's BLE side once connect() has run (its model name, MAC AMP_MAC). */
    protected FakeAmplifier amplifier;
    static final String AMP_MAC = "00:11:22:33:44:55";

    /**
     * Connects as a user does: taps the title bar's connect button, the scan finds the amplifier
     * (and a speaker of another make, which is not listed), taps the amplifier in the device list,
     * then waits until the app is connected, the native link has run to 100 % (progress dialog
     * gone) and the main page has reloaded from the device.
     */
    protected void connect(MainActivity activity) {
        String model = DataManager.getInstance(app).readStringData("model");
        amplifier = new FakeAmplifier(app, model, AMP_MAC);
        amplifier.advertise();
        new FakeAmplifier(app, "JBL Flip", "66:77:88:99:AA:BB").advertise();
        // The title bar binds MyService 500 ms after it starts; a user looks before tapping.
        if (!idleUntil(() -> fieldOf(activity, TitleBarFragment.class, "mService") != null, 5000))
            throw new AssertionError("title bar has no service");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.btn_dev_connect).performClick();
        if (!idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000))
            throw new AssertionError("no device list");
        RecyclerView rows = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.new_devices);
        idleUntil(() -> rows.getChildCount() > 0, 2000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView b = rows.getChildAt(i).findViewById(R.id.btn_item);
            if (AMP_MAC.equals(b.getText().toString())) row = b;
        }
        if (row == null) throw new AssertionError("amplifier not listed");
        row.performClick();
        if (!idleUntil(() -> activity.isIfDeviceConnected() && amplifier.isConnected()
                && DataManager.getInstance(app).readBooleanData("ifLoadSuccess")
                && !progressShowing() && linkPercent() == 100 && !mainPageLoading(activity), 25000))
            throw new AssertionError("not connected: connected=" + activity.isIfDeviceConnected()
                    + " ble=" + amplifier.isConnected() + " progress=" + progressShowing()
                    + " link=" + linkPercent() + "%");
    }

    /** The native library's progress of its running (or last) operation, in percent. */
    protected static int linkPercent() {
        Memory state = new Memory(4);
        Memory percent = new Memory(4);
        JNAEffectRespCurv.INSTANCE.ndsp_dev_get_process(state, percent);
        return percent.getInt(0);
    }

    /** True while the app's progress dialog (LoadingDialog) is up. */
    protected static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) return true;
        }
        return false;
    }

    private static boolean mainPageLoading(MainActivity activity) {
        return Boolean.TRUE.equals(fieldOf(activity, MainFragment.class, "isGetPresetList"));
    }

    /** A private field of the activity's fragment of the given class (null without one). */
    static Object fieldOf(MainActivity activity, Class<? extends Fragment> type, String name) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(f);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    /** Runs the main looper and lets real time pass until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idleFor(long ms) {
        idleUntil(() -> false, ms);
    }

    static Object staticField(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void setStaticField(String className, String name, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
