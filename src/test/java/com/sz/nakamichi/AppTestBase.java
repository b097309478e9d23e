package com.sz.nakamichi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.service.MusicService;
import com.sz.ndspadf.service.MyService;
import com.sz.ndspadf.uitls.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the app's tests: permissions granted as a person would, the app's own
 * services bound as Android binds them, location on, time that runs for the looper and for the
 * app's Timer threads alike, and the process kept alive through MainActivity's System.exit.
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
