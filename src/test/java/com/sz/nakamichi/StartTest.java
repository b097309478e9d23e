/*
 * Checks the launch path and top-level navigation: the splash as the launcher starts it, the model
 * it stores through DataManager, the main activity it starts, the ways a permission refusal keeps
 * the splash, the exit dialog that ends the native session, the restart on a locale change, and
 * each page button with its way back. Splash tests move time forward with advance and read started
 * intents from the splash's shadow. Main-screen tests begin from startMain with a given model.
 */
package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.SplashActivity;
import com.sz.nakamichi.ui.fragment.EQFragment;
import com.sz.nakamichi.ui.fragment.GeneralFragment;
import com.sz.nakamichi.ui.fragment.MixerFragment;
import com.sz.nakamichi.ui.fragment.MusicPlayerFragment;
import com.sz.nakamichi.ui.fragment.OutputFragment;
import com.sz.nakamichi.ui.fragment.SettingFragment;
import com.sz.ndspadf.effect.API_RETURN_VALUE;
import com.sz.ndspadf.uitls.DataManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 25, 26: splash and model pick, permissions, navigation, exit, language change. */
public class StartTest extends AppTestBase {
    /** The splash as the launcher opens it: the manifest's MAIN/LAUNCHER activity. */
    private SplashActivity launch() {
        return open(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private String model() {
        // Empty until a model is picked, as waitingStoresDsp1 checks at 1900 ms.
        return DataManager.getInstance(app).readStringData("model");
    }

    @Test
    public void tapDsp2OpensMainOnceWithDsp2() {
        SplashActivity splash = launch();
        splash.findViewById(R.id.btn_model_2).performClick();
        // Even after the auto-pick time has passed, the tapped DSP2 must stay stored and only one
        // activity may start: the second getNextStartedActivity is null.
        advance(3000); // past the auto-pick
        assertEquals("DSP2", model());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        MainActivity main = open(MainActivity.class, next);
        // Main counts as ready once the native session is open and the input button shows the
        // model.
        assertTrue(idleUntil(() -> main.isIfNdspOpened()
                && "DSP2".equals(((Button) main.findViewById(R.id.btn_input)).getText().toString()), 3000));
        byte[] type = new byte[64];
        N.ndsp_dev_get_type(type);
        // trim strips the trailing zero bytes of the 64-byte buffer before comparing.
        assertEquals("DSP2", new String(type).trim());
    }

    @Test
    public void waitingStoresDsp1() {
        SplashActivity splash = launch();
        // Nothing is stored at 1900 ms, and DSP1 is stored by 2100 ms, so the auto-pick fires
        // between them.
        advance(1900);
        assertEquals("", model());
        advance(200);
        assertEquals("DSP1", model());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionKeepsSplash() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = launch();
        ShadowActivity shadow = shadowOf(splash);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] no = {PackageManager.PERMISSION_DENIED};

        // first refusal: Android would ask again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        splash.findViewById(R.id.btn_model_3).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(asked[0], request.requestedPermissions[0]);
        splash.onRequestPermissionsResult(request.requestCode, asked, no);
        idleFor(100);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        // With rationale true, the only started intent is the system permission request; no main
        // screen follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity()); // the system dialog only, no main screen
        assertFalse(splash.isFinishing());

        // refused for good: the message, and the app's page in the system settings
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        // With rationale false, the refusal shows deny_permission and opens the app-details
        // settings screen, and the splash still stays open.
        splash.findViewById(R.id.btn_model_3).performClick();
        splash.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, asked, no);
        idleFor(100);
        assertTrue(ShadowToast.showedToast(splash.getString(R.string.deny_permission)));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void backOnMainAsksAndYesClosesPorts() {
        ActivityController<MainActivity> controller = startMain("DSP1");
        MainActivity main = controller.get();
        // ndsp_dev_link returns 0 while the session is open and DEV_DICONNECT after the exit.
        assertEquals(0, N.ndsp_dev_link(0, 0)); // session open

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.exit_warn),
                ((TextView) dialog.findViewById(R.id.tv_message_title)).getText().toString());
        dialog.findViewById(R.id.btn_msg_yes).performClick();
        assertTrue(main.isFinishing());
        // Running the rest of the lifecycle after yes must throw ExitCalled; the link check below
        // then shows the session closed.
        assertThrows(ExitCalled.class, () -> controller.pause().stop().destroy());
        assertEquals(API_RETURN_VALUE.DEV_DICONNECT, N.ndsp_dev_link(0, 0));
    }

    @Test
    public void localeChangeRestartsMain() {
        MainActivity main = startMain("DSP1").get();
        // Clears earlier starts so the next started intent is the one the locale broadcast causes.
        shadowOf(main).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idleFor(100);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly clear-task plus new-task, so main starts again in a fresh
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void pageButtonsOpenPagesAndBackReturns() {
        MainActivity main = startMain("DSP1").get();
        Object[][] pages = {
                {R.id.layout_page_eq, EQFragment.class}, {R.id.layout_page_output, OutputFragment.class},
                {R.id.layout_page_general, GeneralFragment.class}, {R.id.layout_page_mixer, MixerFragment.class},
                {R.id.layout_page_setting, SettingFragment.class}, {R.id.layout_page_musicplayer, MusicPlayerFragment.class}};
        for (int i = 0; i < pages.length; i++) {
            @SuppressWarnings("unchecked")
            Fragment page = openPage(main, (Integer) pages[i][0], (Class<? extends Fragment>) pages[i][1]);
            // The EQ page uses its own back button. The other pages take turns by index: even
            // indexes use the back key and odd ones the title bar's back button, so both ways are
            // covered.
            if (page instanceof EQFragment) {
                page.getView().findViewById(R.id.btn_back).performClick(); // the EQ page's own back
            } else if (i % 2 == 0) {
                main.onBackPressed(); // the phone's back key
            } else {
                main.findViewById(R.id.layout_titlebar).findViewById(R.id.btn_back).performClick();
            }
            assertBackOnMain(main);
        }
    }
}
