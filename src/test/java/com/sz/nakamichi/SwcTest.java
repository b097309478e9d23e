/*
 * Checks the steering-wheel key learning screen end to end: it opens from the settings page, is
 * forced into SWC mode, and then learns, conflicts, saves, reopens, deletes all and switches
 * modes. Each simulated press is queued in the key file named by NDSPAEF_SWC_KEYS before the
 * button tap that starts learning, so learning has a press to read. Results are checked both on
 * screen, through button backgrounds and the mode label, and on the device, through N's SWC calls.
 * The helpers all act on the shared swc field.
 */
package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.fragment.SettingFragment;
import com.sz.ndspadf.SWCActivity;
import com.sz.ndspadf.effect.tSWC;
import com.sz.ndspadf.effect.tSwcElem;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** Job 23: steering-wheel key learning, opened from the settings page. */
public class SwcTest extends AppTestBase {
    /**
     * Screen under test; icon, mode and tap read it, so it must be assigned before they run and
     * again after save finishes the screen.
     */
    SWCActivity swc;

    private SWCActivity openSwc(MainActivity main) {
        main.findViewById(R.id.btn_swc).performClick();
        // Opens the activity that MainActivity started from the btn_swc click, then idles 500 ms
        // to let it settle.
        SWCActivity a = open(SWCActivity.class, shadowOf(main).getNextStartedActivity());
        idleFor(500);
        return a;
    }

    /** A press on the wheel: the stand-in reads the next unread line of its key file. */
    static void press(int key, int type) throws Exception {
        // The variable must be set, or new File(null) throws NullPointerException.
        File f = new File(System.getenv("NDSPAEF_SWC_KEYS"));
        f.getParentFile().mkdirs();
        // Each call appends one line, e.g. press(17, 1) writes "17 1\n"; APPEND keeps unread
        // lines, so presses queue in call order.
        Files.write(f.toPath(), (key + " " + type + "\n").getBytes(StandardCharsets.US_ASCII),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static tSwcElem device(int func) {
        tSWC.ByReference all = new tSWC.ByReference();
        // A nonzero return fails the test here; in this test index 3 holds the volume-up key and
        // index 5 the mute key.
        assertEquals(0, N.ndsp_swc_get_all(all));
        return all.elem[func];
    }

    int icon(int id) {
        return background(swc.findViewById(id));
    }

    void tapYes(AlertDialog d) {
        d.findViewById(R.id.btn_msg_yes).performClick();
        idleFor(300);
    }

    String mode() {
        return ((TextView) swc.findViewById(R.id.tv_swc_mode)).getText().toString();
    }

    void tap(int id) {
        swc.findViewById(id).performClick();
        idleFor(200);
    }

    @Test
    public void learnConflictSaveDeleteAllAndMode() throws Exception {
        Files.deleteIfExists(new File(System.getenv("NDSPAEF_SWC_KEYS")).toPath()); // no presses left from earlier runs
        MainActivity main = startMain("DSP2").get();
        connect(main);
        openPage(main, R.id.layout_page_setting, SettingFragment.class);
        idleFor(700);
        swc = openSwc(main);
        // The label toggles on each tap, so tapping only when it reads SWI starts the test in SWC
        // whichever mode was left behind.
        if (mode().equals("SWI")) tap(R.id.tv_swc_mode);
        assertTrue(idleUntil(() -> mode().equals("SWC"), 2000));

        // learn a long press for volume up
        press(17, 1);
        tap(R.id.btn_volume_add);
        AlertDialog learning = dialog();
        assertTrue(idleUntil(() -> !learning.isShowing(), 3000));
        assertTrue(idleUntil(() -> icon(R.id.btn_volume_add) == R.drawable.volume_add_l, 2000));
        // The status is 3 after learning, 1 once saved and 0 when cleared.
        assertEquals(3, device(3).func_status); // learned, not saved
        assertEquals(17, device(3).key_id);
        assertEquals(1, device(3).key_presstype);

        // the same key for mute: conflict, replace takes it from volume up
        press(17, 1);
        tap(R.id.btn_mute);
        // Waits for a new dialog, because the learning dialog stays stored even after it hides.
        assertTrue(idleUntil(() -> dialog() != learning && dialog().isShowing(), 3000));
        AlertDialog conflict = dialog();
        assertEquals(swc.getString(R.string.conflict_alert),
                ((TextView) conflict.findViewById(R.id.tv_message_title)).getText().toString());
        tapYes(conflict);
        assertTrue(idleUntil(() -> icon(R.id.btn_mute) == R.drawable.mute_l, 2000));
        assertEquals(R.drawable.volume_add, icon(R.id.btn_volume_add));
        // Replacing clears volume up to status 0 and gives key 17 to index 5.
        assertEquals(0, device(3).func_status);
        assertEquals(17, device(5).key_id);

        // save: the screen closes and the key is kept
        tap(R.id.btn_save);
        // Confirms the save prompt; the screen then finishes by itself.
        tapYes(dialog());
        assertTrue(idleUntil(swc::isFinishing, 2000));
        assertEquals(1, device(5).func_status);

        // reopened it shows the saved key; delete all clears every function
        swc = openSwc(main);
        assertTrue(idleUntil(() -> icon(R.id.btn_mute) == R.drawable.mute_l, 2000));
        tap(R.id.btn_delete);
        tapYes(dialog());
        assertTrue(idleUntil(() -> icon(R.id.btn_mute) == R.drawable.mute, 2000));
        assertEquals(0, device(5).func_status);
        assertEquals(0, device(5).key_id);

        // SWI mode locks the learning buttons; SWC again frees them
        tap(R.id.tv_swc_mode);
        assertTrue(idleUntil(() -> mode().equals("SWI"), 2000));
        assertFalse(swc.findViewById(R.id.btn_mute).isEnabled());
        // The device reports mode 1 in SWI and 0 again after switching back to SWC.
        assertEquals(1, ints(1, p -> N.ndsp_swc_get_mode(p[0]))[0]);
        tap(R.id.tv_swc_mode);
        assertTrue(idleUntil(() -> mode().equals("SWC"), 2000));
        assertTrue(swc.findViewById(R.id.btn_mute).isEnabled());
        assertEquals(0, ints(1, p -> N.ndsp_swc_get_mode(p[0]))[0]);
    }
}
