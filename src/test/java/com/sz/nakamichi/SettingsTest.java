/*
 * Drives the settings page of the main activity as a user would, by dragging seek bars, tapping
 * options and typing into dialogs, then checks both the labels the page shows and the values read
 * back from N through the ints helper. Every test starts with openSettings, which launches the
 * main activity for a model, optionally connects, opens the settings page and waits for its first
 * read, so later reads see loaded values. Tests call flush before reading back, because the page
 * sends changes in timed batches. The main and page fields hold the current test's activity and
 * page for the helpers and assertions.
 */
package com.sz.nakamichi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.adapter.ItemAdapter;
import com.sz.nakamichi.ui.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-20: the settings page, opened from the main page's settings button. */
public class SettingsTest extends AppTestBase {
    /**
     * Set by each openSettings call; later steps use it for string resources, back presses and the
     * base-class checks.
     */
    MainActivity main;
    /**
     * The settings fragment opened by the latest openSettings call; pageViewMadeAgainListensAgain
     * hands it to assertListensOnlyWithView.
     */
    SettingFragment page;

    private SettingFragment openSettings(String model) {
        return openSettings(model, false);
    }

    /**
     * With connected true, connect runs before the page opens, which the preset and Wi-Fi tests
     * need. The 8-second wait fails the test through assertTrue if the page never fills its label.
     */
    private SettingFragment openSettings(String model, boolean connected) {
        main = startMain(model).get();
        if (connected) connect(main);
        page = openPage(main, R.id.layout_page_setting, SettingFragment.class);
        TextView loaded = page.getView().findViewById(R.id.tv_car_default); // filled by the page's first read
        assertTrue(idleUntil(() -> loaded.getText().length() > 0, 8000));
        return page;
    }

    /**
     * Returns the clicked view so callers can keep it, as the preset and Wi-Fi tests do with their
     * buttons.
     */
    private static View click(View page, int id) {
        return click(page.findViewById(id));
    }

    private static void tap(Dialog d, int id) {
        click(d.findViewById(id));
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * 700 ms spans two full 300 ms send rounds, so a value queued just after one send still goes
     * out before the read-back.
     */
    private static void flush() {
        idleFor(700); // NdspUtils sends queued values every 300 ms
    }

    @Test
    public void inputVolumesAttenuationNoiseGateVoice() {
        View v = openSettings("DSP2").getView();
        drag(v.findViewById(R.id.seekbar_vol_usb), 23);
        drag(v.findViewById(R.id.seekbar_tv_aux), 41);
        drag(v.findViewById(R.id.seekbar_vol_decay_rate), 37);
        drag(v.findViewById(R.id.seekbar_gate_noise), 12);
        drag(v.findViewById(R.id.seekbar_voice_enhance), 7);
        flush();
        assertEquals("23", text(v, R.id.tv_vol_usb));
        assertEquals("37%", text(v, R.id.tv_vol_decay_rate));
        assertEquals("12", text(v, R.id.tv_gate_noise));
        assertEquals("7", text(v, R.id.tv_voice_enhance));
        // The USB input volume is read from input channel 6 and the AUX one from channel 1. The
        // decay-rate label adds a percent sign, so dragging to 37 shows "37%" while the read-back
        // is a plain 37.
        assertEquals(23, ints(1, p -> N.ndsp_dev_sys_get_inupt_volume(6, p[0]))[0]);
        assertEquals(41, ints(1, p -> N.ndsp_dev_sys_get_inupt_volume(1, p[0]))[0]);
        assertEquals(37, ints(1, p -> N.ndsp_dev_sys_get_mainSource_attenuation(p[0]))[0]);
        assertEquals(12, ints(1, p -> N.ndsp_dev_sys_get_noisegate(p[0]))[0]);
        assertEquals(7, ints(1, p -> N.ndsp_voiceEnhance_get(p[0]))[0]);
    }

    @Test
    public void powerSaveDelaysDefaultSourceReversing() {
        View v = openSettings("DSP2").getView();
        View toggle = v.findViewById(R.id.iv_power_save);
        // Clicked only when not already selected, because a click on a selected toggle would turn
        // power saving off, and the read-back expects {1, 120}.
        if (!toggle.isSelected()) click(v, R.id.iv_power_save);
        click(v, R.id.tv_power_saving);
        AlertDialog d = dialog();
        type(d, R.id.ed_password, "5"); // below 10 minutes: refused, dialog stays
        tap(d, R.id.btn_msg_yes);
        assertEquals(main.getString(com.sz.ndspadf.R.string.dev_out_range), ShadowToast.getTextOfLatestToast());
        // 120 is in range, so it is taken and later shows as "120" on the page.
        type(d, R.id.ed_password, "120");
        tap(d, R.id.btn_msg_yes);
        // Delays are picked as seconds with one decimal and read back in tenths paired with an
        // enabled flag: 2.5 becomes {1, 25} and 0.5 becomes {1, 5}.
        click(v, R.id.tv_startup_1);
        pick("2.5");
        click(v, R.id.tv_shutdown_1);
        pick("0.5");
        // The USB input as default source reads back as source number 6, the same number as the
        // USB input-volume channel.
        click(v, R.id.tv_input_default);
        pick(main.getString(R.string.input_usb));
        // Picking volume_3 for reversing reads back as the pair {0, 50}.
        click(v, R.id.tv_car_default);
        pick(main.getString(R.string.volume_3));
        flush();
        assertEquals("120", text(v, R.id.tv_power_saving));
        assertEquals("2.5", text(v, R.id.tv_startup_1));
        assertEquals(main.getString(R.string.input_usb), text(v, R.id.tv_input_default));
        assertEquals(main.getString(R.string.volume_3), text(v, R.id.tv_car_default));
        assertArrayEquals(new int[]{1, 120}, ints(2, p -> N.ndsp_dev_sys_get_powersave(p[0], p[1])));
        assertArrayEquals(new int[]{1, 25}, ints(2, p -> N.ndsp_dev_sys_get_startup_delay(p[0], p[1])));
        assertArrayEquals(new int[]{1, 5}, ints(2, p -> N.ndsp_dev_sys_get_shutdown_delay(p[0], p[1])));
        assertEquals(6, ints(1, p -> N.ndsp_dev_sys_get_default_source(p[0]))[0]);
        assertArrayEquals(new int[]{0, 50}, ints(2, p -> N.ndsp_carback_get(p[0], p[1])));
    }

    @Test
    public void passwordLockUnlockAndClearData() {
        View v = openSettings("DSP2").getView();
        Button encrypt = v.findViewById(R.id.btn_encrypt);
        NativeRead locked = p -> N.ndsp_encryption_get(p[0]);
        if (encrypt.getText().toString().equals(main.getString(R.string.decode))) { // locked earlier: clear it
            click(v, R.id.btn_encrypt);
            // In the unlock dialog the no button clears the lock, so a lock left by an earlier run
            // doesn't break this test. The extra 3-second wait runs after the flag drops, before
            // the steps below.
            tap(dialog(), R.id.btn_msg_no);
            assertTrue(idleUntil(() -> ints(1, locked)[0] == 0, 5000));
            idleFor(3000);
        }
        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "12345"); // not 6 characters: refused
        tap(dialog(), R.id.btn_msg_yes);
        // Lets the refusal toast show before it is read.
        idleFor(300);
        assertEquals(main.getString(R.string.psd_length_error), ShadowToast.getTextOfLatestToast());
        // The refused password leaves the lock flag at 0.
        assertEquals(0, ints(1, locked)[0]);

        click(v, R.id.btn_encrypt);
        // Six characters lock the amplifier: the button turns to decode and the flag becomes 1.
        type(dialog(), R.id.ed_password, "123456");
        tap(dialog(), R.id.btn_msg_yes);
        assertTrue(idleUntil(() -> encrypt.getText().toString().equals(main.getString(R.string.decode)), 3000));
        assertEquals(1, ints(1, locked)[0]);

        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "654321"); // wrong password: stays locked
        tap(dialog(), R.id.btn_msg_yes);
        idleFor(500);
        assertEquals(main.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.decode), encrypt.getText().toString());
        assertEquals(1, ints(1, locked)[0]);

        // The same password unlocks: the button returns to encrypt and the flag to 0.
        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "123456");
        tap(dialog(), R.id.btn_msg_yes);
        assertTrue(idleUntil(() -> encrypt.getText().toString().equals(main.getString(R.string.encrypt)), 3000));
        assertEquals(0, ints(1, locked)[0]);

        // locked again, then "clear data" in the unlock dialog resets the amplifier
        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "123456");
        tap(dialog(), R.id.btn_msg_yes);
        assertTrue(idleUntil(() -> encrypt.getText().toString().equals(main.getString(R.string.decode)), 3000));
        click(v, R.id.btn_encrypt);
        // While locked, the no button of the unlock dialog is labelled clear_data. Clicking it
        // unlocks without a password, with a longer 6-second wait than the plain unlock.
        Button clear = dialog().findViewById(R.id.btn_msg_no);
        assertEquals(main.getString(R.string.clear_data), clear.getText().toString());
        clear.performClick();
        assertTrue(idleUntil(() -> encrypt.getText().toString().equals(main.getString(R.string.encrypt)), 6000));
        assertEquals(0, ints(1, locked)[0]);
    }

    @Test
    public void factoryResetWithProgress() {
        View v = openSettings("DSP2").getView();
        // A non-zero noise gate is set and confirmed first, so the reset shows as a drop back to
        // 0.
        drag(v.findViewById(R.id.seekbar_gate_noise), 9);
        flush();
        assertEquals(9, ints(1, p -> N.ndsp_dev_sys_get_noisegate(p[0]))[0]);
        click(v, R.id.btn_reset_factory);
        tap(dialog(), R.id.btn_msg_yes);
        // The yes tap opens a loading dialog, taken as the latest dialog shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        TextView progress = loading.findViewById(com.sz.ndspadf.R.id.tv_progress);
        assertEquals(main.getString(R.string.reset_factory_ing),
                ((TextView) loading.findViewById(com.sz.ndspadf.R.id.tv_tip)).getText().toString());
        // First waits for any progress text, then for the dialog to close; once closed, the text
        // must read 100%.
        assertTrue(idleUntil(() -> progress.getText().length() > 0, 3000));
        assertTrue(idleUntil(() -> !loading.isShowing(), 6000));
        assertEquals("100%", progress.getText().toString());
        // Lets the page read again after the reset, so its label shows the restored 0.
        idleFor(800);
        assertEquals(0, ints(1, p -> N.ndsp_dev_sys_get_noisegate(p[0]))[0]);
        assertEquals("0", text(v, R.id.tv_gate_noise));
    }

    /** The page's view destroyed and made again: it listens only while it has one. */
    @Test
    public void pageViewMadeAgainListensAgain() {
        openSettings("DSP2");
        assertListensOnlyWithView(main, page);
    }

    @Test
    public void aboutTexts() {
        View v = openSettings("DSP2").getView();
        TextView device = v.findViewById(R.id.tv_about_device);
        assertEquals(View.VISIBLE, device.getVisibility());
        // The device label is the about_device string followed directly by the model name, here
        // "DSP2".
        assertEquals(main.getString(R.string.about_device) + "DSP2", device.getText().toString());
        assertTrue(text(v, R.id.tv_version).startsWith(" V"));
        assertEquals(main.getString(R.string.about_software_version_nakamichi),
                text(v, R.id.tv_about_software_version));
        assertEquals(main.getString(R.string.about_copyright_nakamichi),
                text(v, R.id.tv_about_copyright));
        main.onBackPressed(); // back returns to the main page
        idleFor(100);
        // Back hides the settings page rather than removing it.
        assertTrue(page.isHidden());
    }

    /**
     * Fills six 20-byte native buffers with the preset names and returns the C string of the given
     * slot, counted from 0, so the slot must be 0 to 5.
     */
    private static String presetName(int slot) {
        Pointer[] names = new Pointer[6];
        for (int i = 0; i < 6; i++) names[i] = new Memory(20);
        N.ndsp_dev_get_preset_list(names);
        return names[slot].getString(0);
    }

    @Test
    public void presetSaveAndDeleteWithName() {
        View v = openSettings("DSP2", true).getView();
        Button slot = (Button) click(v, R.id.btn_setup_mode);
        // Picks by the text of the third row, so the choice matches what the list shows.
        pick(presetRow(2));
        EditText name = v.findViewById(R.id.ed_mode_name);
        name.setText("   "); // empty once trimmed: refused
        click(v, R.id.btn_save_mode);
        idleFor(300);
        // Slot 2 stays blank after the refusal; trim allows for padding in an empty name.
        assertEquals("", presetName(2).trim());
        name.setText("Road 1");
        click(v, R.id.btn_save_mode);
        assertTrue(idleUntil(() -> "Road 1".equals(presetName(2)), 2000));
        assertEquals("Road 1", slot.getText().toString());
        click(v, R.id.btn_setup_mode);
        pick("Road 1"); // the list shows the saved name
        click(v, R.id.btn_delete_mode);
        tap(dialog(), R.id.btn_msg_yes);
        assertTrue(idleUntil(() -> presetName(2).isEmpty(), 2000));
        // After a delete, the slot falls back to dsp_mode_name plus its 1-based number: slot 2
        // becomes that text followed by 3, on the button and in the name field.
        String dflt = main.getString(R.string.dsp_mode_name) + 3;
        assertTrue(idleUntil(() -> dflt.equals(slot.getText().toString()), 1000));
        assertEquals(dflt, name.getText().toString());
    }

    /**
     * Reads the name of one row from the adapter of the open preset dialog, counted from 0.
     */
    private String presetRow(int slot) {
        RecyclerView rv = dialog().findViewById(R.id.recyclerview);
        return ((ItemAdapter) rv.getAdapter()).getData().get(slot).getName();
    }

    @Test
    public void wifiApSetupAndState() {
        View v = openSettings("DSP2", true).getView();
        Button wifi = (Button) click(v, R.id.btn_config_wifi);
        AlertDialog d = dialog();
        type(d, R.id.ed_password, "secret88");
        // A password with no SSID is refused with a toast and the dialog stays open. Once an SSID
        // is added, yes closes it, and the button text gains the connected state in parentheses.
        tap(d, R.id.btn_msg_yes); // no SSID: refused
        assertEquals(main.getString(R.string.ssid_is_null), ShadowToast.getTextOfLatestToast());
        type(d, R.id.ed_ssid, "CarAudio");
        tap(d, R.id.btn_msg_yes);
        assertFalse(d.isShowing());
        String shown = main.getString(R.string.config_wifi) + "(" + main.getString(R.string.device_connected) + ")";
        assertTrue(idleUntil(() -> shown.equals(wifi.getText().toString()), 3000));
        // The first of the two ints from ndsp_check_wifiap is 1 once the access point is set.
        assertEquals(1, ints(2, p -> N.ndsp_check_wifiap(p[0], p[1]))[0]);
    }
}
