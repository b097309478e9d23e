package com.sz.nakamichi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.nakamichi.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (README "Start"): runs the app in its host, Robolectric, with the stand-ins.
 * Launches the manifest's launcher activity, answers the app's permission request as a person
 * would in the system dialog (allow), lets the splash pick its model (or taps -Dmodel's button),
 * opens the main screen, connects to the amplifier, opens each page from the main page's buttons
 * (choosing the USB disk on the music page), saves a PNG of every screen under target/screens/ and
 * prints the texts each one shows. Not a test: surefire's default includes leave it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = StartApp.ShadowHostSurfaceView.class)
public class StartApp extends AppTestBase {
    private final File dir = new File("target/screens");

    /** A fresh install: nothing granted until the person answers the dialog. */
    @Before
    public void freshInstall() {
        shadowOf(app).denyPermissions(PERMISSIONS);
    }

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch).get();
        show("splash", splash);

        String model = System.getProperty("model"); // -Dmodel=DSP2 taps that button instead
        if (model != null) {
            for (int id : new int[]{R.id.btn_model_1, R.id.btn_model_2, R.id.btn_model_3}) {
                TextView b = splash.findViewById(id);
                if (model.equals(b.getText().toString())) b.performClick();
            }
            idleFor(100);
        } else {
            advance(2100); // the splash picks its model by itself
        }
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) { // the system dialog: the person taps "Allow"
            System.out.println("[permissions] allow " + Arrays.toString(request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            idleFor(100);
        }
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null
                && next.getComponent() == null) {
            // the permission dialog's own intent
        }
        if (next == null) {
            System.out.println("[stopped] the splash opened nothing");
            return;
        }
        ActivityController<? extends Activity> controller = open(next);
        MainActivity main = (MainActivity) controller.get();
        idleFor(1500);
        disk("Music/song.mp3");
        connect(main); // the person taps the connect button and picks the amplifier
        show("main", main);

        int[] buttons = {R.id.layout_page_eq, R.id.layout_page_output, R.id.layout_page_general,
                R.id.layout_page_mixer, R.id.layout_page_setting, R.id.layout_page_musicplayer};
        for (int id : buttons) {
            main.findViewById(id).performClick();
            rotate(controller);
            idleFor(3000); // the page loads from the amplifier through the app's 300 ms queue
            if (id == R.id.layout_page_musicplayer) { // the person picks the amplifier's USB disk
                main.findViewById(R.id.tv_input_7).performClick();
                idleFor(3000);
            }
            show(main.getResources().getResourceEntryName(id).replace("layout_page_", ""), main);
            main.onBackPressed();
            rotate(controller);
            idleFor(300);
        }
    }

    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idleFor(300);
        return controller;
    }

    /** The phone turns the screen when the app asks for another orientation (the EQ page does). */
    private static void rotate(ActivityController<? extends Activity> controller) {
        int requested = controller.get().getRequestedOrientation();
        int now = controller.get().getResources().getConfiguration().orientation;
        if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && now != Configuration.ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
        } else if (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && now != Configuration.ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers("+port");
        } else {
            return;
        }
        controller.configurationChange();
        idleFor(300);
    }

    /** Saves the screen as a PNG (with what the app drew on its surfaces) and prints what it shows. */
    private void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<SurfaceView> surfaces = new ArrayList<>();
        collect(decor, new ArrayList<>(), surfaces);
        for (SurfaceView s : surfaces) host(s).attach(s.getWidth(), s.getHeight());
        if (!surfaces.isEmpty()) idleFor(500); // the app draws its surfaces on its own threads
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (SurfaceView s : surfaces) {
            int[] at = new int[2];
            s.getLocationInWindow(at);
            synchronized (host(s)) {
                canvas.drawBitmap(host(s).bitmap, at[0], at[1], null);
            }
        }
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(decor, texts, new ArrayList<>());
        System.out.println("[" + name + "] " + String.join(" | ", texts) + "  (" + file + ")");
    }

    private static void collect(View v, List<String> texts, List<SurfaceView> surfaces) {
        if (!v.isShown()) return;
        if (v instanceof SurfaceView && v.getWidth() > 0 && v.getHeight() > 0) surfaces.add((SurfaceView) v);
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim().replaceAll("\\s+", " ");
            if (!t.isEmpty()) texts.add(t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, surfaces);
        }
    }

    private static HostSurface host(SurfaceView view) {
        return ((ShadowHostSurfaceView) Shadow.extract(view)).holder;
    }

    /** The phone's compositor: a SurfaceView gets a surface (here a bitmap) once it has a size. */
    @Implements(SurfaceView.class)
    public static class ShadowHostSurfaceView extends ShadowSurfaceView {
        final HostSurface holder = new HostSurface();

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static class HostSurface implements SurfaceHolder {
        private final List<Callback> callbacks = new ArrayList<>();
        Bitmap bitmap;

        /** Creates or resizes the surface and tells the app, as Android does. */
        void attach(int width, int height) {
            boolean created = bitmap == null;
            synchronized (this) {
                if (!created && bitmap.getWidth() == width && bitmap.getHeight() == height) return;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            for (Callback c : new ArrayList<>(callbacks)) {
                if (created) c.surfaceCreated(this);
                c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public Canvas lockCanvas() {
            synchronized (this) {
                return bitmap == null ? null : new Canvas(bitmap);
            }
        }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() {
            return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        @Override public boolean isCreating() { return false; }
        @Override public Surface getSurface() { return null; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }
}
