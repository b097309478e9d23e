package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.fragment.MainFragment;
import com.sz.nakamichi.ui.fragment.TitleBarFragment;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.service.MusicService;
import com.sz.ndspadf.service.MyService;
import com.sz.ndspadf.uitls.DataManager;
import com.sz.ndspadf.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.Timer;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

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
    /** The native library (the amplifier's stand-in), as the app calls it. */
    static final JNAEffectRespCurv N = JNAEffectRespCurv.INSTANCE;
    /** The amplifier's USB disk: the stand-in reads this folder (NDSPAEF_UDISK). */
    static final File DISK = new File(System.getenv("NDSPAEF_UDISK"));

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
    protected MusicService musicService;

    @Before
    public void hostSetUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(((BluetoothManager) app.getSystemService(BluetoothManager.class)).getAdapter()).setEnabled(true);
        MyService myService = Robolectric.setupService(MyService.class);
        musicService = Robolectric.setupService(MusicService.class);
        Intent my = new Intent(app, MyService.class);
        Intent music = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(my, my.getComponent(), myService.onBind(my));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(music, music.getComponent(), musicService.onBind(music));
    }

    /** The app keeps singletons in statics; a new process would start without them. */
    @After
    public void hostTearDown() throws Exception {
        N.ndsp_close(); // drops the callbacks of this test's service
        Object ndspUtils = staticField("com.sz.ndspadf.uitls.NdspUtils", "instance");
        Timer timer = ndspUtils == null ? null : field(ndspUtils, "mTimer");
        if (timer != null) timer.cancel();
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
        AlertDialog before = dialog();
        activity.findViewById(R.id.btn_dev_connect).performClick();
        if (!idleUntil(() -> dialog() != before && dialog().isShowing(), 3000))
            throw new AssertionError("no device list");
        RecyclerView rows = dialog().findViewById(R.id.new_devices);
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
        return ints(2, p -> {
            N.ndsp_dev_get_process(p[0], p[1]);
            return 0;
        })[1];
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
            if (type.isInstance(f)) return field(f, name);
        }
        return null;
    }

    /** A private field's value, declared on the object's class or one of its superclasses. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + o.getClass());
    }

    /** A native getter that fills the cells it is given and returns its status. */
    interface NativeRead {
        int call(Pointer[] p);
    }

    /** Runs the getter on n fresh 4-byte cells, checks it answered 0 and gives the cells. */
    static Pointer[] cells(int n, NativeRead read) {
        Pointer[] p = new Pointer[n];
        for (int i = 0; i < n; i++) p[i] = new Memory(4);
        assertEquals(0, read.call(p));
        return p;
    }

    /** The getter's n cells read as ints. */
    static int[] ints(int n, NativeRead read) {
        Pointer[] p = cells(n, read);
        int[] v = new int[n];
        for (int i = 0; i < n; i++) v[i] = p[i].getInt(0);
        return v;
    }

    /** The getter's n cells read as floats. */
    static float[] floats(int n, NativeRead read) {
        Pointer[] p = cells(n, read);
        float[] v = new float[n];
        for (int i = 0; i < n; i++) v[i] = p[i].getFloat(0);
        return v;
    }

    /** The text a TextView under parent shows. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawable resource the view's background was made from. */
    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** A user's tap: the view is enabled and handles it. */
    static <T extends View> T click(T v) {
        assertTrue(v.isEnabled());
        assertTrue(v.performClick());
        idleFor(100);
        return v;
    }

    /** A user's drag of the slider: touch, move to the value, release. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        idleFor(100);
    }

    /** The latest AlertDialog the app showed. */
    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A view of the latest dialog the app showed. */
    static <T extends View> T dialogView(int id) {
        T v = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(v);
        return v;
    }

    /**
     * Taps the row with this text in the latest list dialog (scrolling to it); the dialog closes.
     * Gives the tapped button, for callers that check it was enabled.
     */
    static TextView pick(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialogView(R.id.recyclerview);
        idleFor(100);
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            rv.scrollToPosition(pos);
            idleFor(20);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
            TextView b = h == null ? null : h.itemView.findViewById(R.id.btn_item);
            if (b != null && b.getVisibility() == View.VISIBLE && label.contentEquals(b.getText())) {
                assertTrue(b.performClick());
                idleFor(100);
                assertFalse(d.isShowing());
                return b;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Taps a page button of the main page and gives the page it brought up. */
    static <T extends Fragment> T openPage(MainActivity a, int button, Class<T> type) {
        click(a.findViewById(button));
        idleFor(200);
        Fragment page = a.getCurrentFragment();
        assertTrue(type.isInstance(page));
        assertTrue(page.isVisible());
        return type.cast(page);
    }

    /** The page's view destroyed and made again (detach, attach): it listens only while it has one. */
    static void assertListensOnlyWithView(MainActivity a, Fragment page) {
        FragmentManager fm = a.getSupportFragmentManager();
        fm.beginTransaction().detach(page).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(page));
        fm.beginTransaction().attach(page).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(page));
    }

    /** After a way back: the main page is in front again. */
    static void assertBackOnMain(MainActivity a) {
        idleFor(300);
        assertTrue(a.getCurrentFragment() instanceof MainFragment);
        assertTrue(a.getCurrentFragment().isVisible());
        assertNotNull(a.getCurrentFragment().getView());
    }

    /** Opens the activity an intent of the app names, as Android does. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the USB disk with these (empty) files, after emptying it. */
    static void disk(String... files) throws Exception {
        if (DISK.exists()) {
            try (Stream<Path> w = Files.walk(DISK.toPath())) {
                w.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        for (String f : files) {
            File file = new File(DISK, f);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[16]);
        }
    }

    /** Takes the USB disk out of the amplifier. */
    static void noDisk() throws Exception {
        disk();
        DISK.delete();
    }

    /** Runs the main looper and lets real time pass until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            advance(20);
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

    /** Moves the looper's clock on by ms without real time passing (the app's Timer threads wait). */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
