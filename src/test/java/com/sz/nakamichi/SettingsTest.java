package com.sz.nakamichi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.adapter.ItemAdapter;
import com.sz.nakamichi.ui.fragment.SettingFragment;
import com.sz.ndspadf.bean.InputSource;
import com.sz.ndspadf.effect.JNAEffectRespCurv;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** Jobs 14-20: the settings page, opened from the main page's settings button. */
public class SettingsTest extends AppTestBase {
    static final JNAEffectRespCurv N = JNAEffectRespCurv.INSTANCE;
    MainActivity main;
    SettingFragment page;

    private SettingFragment openSettings(String model) {
        return openSettings(model, false);
    }

    private SettingFragment openSettings(String model, boolean connected) {
        main = startMain(model).get();
        if (connected) connect(main);
        main.findViewById(R.id.layout_page_setting).performClick();
        idleFor(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SettingFragment) page = (SettingFragment) f;
        assertTrue(page.isVisible());
        TextView loaded = page.getView().findViewById(R.id.tv_car_default); // filled by the page's first read
        assertTrue(idleUntil(() -> loaded.getText().length() > 0, 8000));
        return page;
    }

    static int get(Consumer<Pointer> call) {
        Pointer p = new Memory(4);
        call.accept(p);
        return p.getInt(0);
    }

    static int[] get2(BiConsumer<Pointer, Pointer> call) {
        Pointer a = new Memory(4), b = new Memory(4);
        call.accept(a, b);
        return new int[]{a.getInt(0), b.getInt(0)};
    }

    /** A drag of the slider to the value, as the touch framework reports it. */
    static void drag(SeekBar bar, int value) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(value);
        l.onStopTrackingTouch(bar);
    }

    static View click(View page, int id) {
        View v = page.findViewById(id);
        v.performClick();
        idleFor(100);
        return v;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the row with this text in the list dialog that is showing. */
    static void pick(String text) {
        AlertDialog d = dialog();
        RecyclerView rv = d.findViewById(R.id.recyclerview);
        List<InputSource> rows = ((ItemAdapter) rv.getAdapter()).getData();
        int pos = 0;
        while (!rows.get(pos).getName().equals(text)) pos++;
        rv.scrollToPosition(pos);
        idleFor(50);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.btn_item).performClick();
        idleFor(100);
        assertFalse(d.isShowing());
    }

    static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idleFor(100);
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void flush() {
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
        assertEquals("23", ((TextView) v.findViewById(R.id.tv_vol_usb)).getText().toString());
        assertEquals("37%", ((TextView) v.findViewById(R.id.tv_vol_decay_rate)).getText().toString());
        assertEquals("12", ((TextView) v.findViewById(R.id.tv_gate_noise)).getText().toString());
        assertEquals("7", ((TextView) v.findViewById(R.id.tv_voice_enhance)).getText().toString());
        assertEquals(23, get(p -> N.ndsp_dev_sys_get_inupt_volume(6, p)));
        assertEquals(41, get(p -> N.ndsp_dev_sys_get_inupt_volume(1, p)));
        assertEquals(37, get(N::ndsp_dev_sys_get_mainSource_attenuation));
        assertEquals(12, get(N::ndsp_dev_sys_get_noisegate));
        assertEquals(7, get(N::ndsp_voiceEnhance_get));
    }

    @Test
    public void powerSaveDelaysDefaultSourceReversing() {
        View v = openSettings("DSP2").getView();
        View toggle = v.findViewById(R.id.iv_power_save);
        if (!toggle.isSelected()) click(v, R.id.iv_power_save);
        click(v, R.id.tv_power_saving);
        AlertDialog d = dialog();
        type(d, R.id.ed_password, "5"); // below 10 minutes: refused, dialog stays
        tap(d, R.id.btn_msg_yes);
        assertEquals(main.getString(com.sz.ndspadf.R.string.dev_out_range), ShadowToast.getTextOfLatestToast());
        type(d, R.id.ed_password, "120");
        tap(d, R.id.btn_msg_yes);
        click(v, R.id.tv_startup_1);
        pick("2.5");
        click(v, R.id.tv_shutdown_1);
        pick("0.5");
        click(v, R.id.tv_input_default);
        pick(main.getString(R.string.input_usb));
        click(v, R.id.tv_car_default);
        pick(main.getString(R.string.volume_3));
        flush();
        assertEquals("120", ((TextView) v.findViewById(R.id.tv_power_saving)).getText().toString());
        assertEquals("2.5", ((TextView) v.findViewById(R.id.tv_startup_1)).getText().toString());
        assertEquals(main.getString(R.string.input_usb), ((TextView) v.findViewById(R.id.tv_input_default)).getText().toString());
        assertEquals(main.getString(R.string.volume_3), ((TextView) v.findViewById(R.id.tv_car_default)).getText().toString());
        assertArrayEquals(new int[]{1, 120}, get2(N::ndsp_dev_sys_get_powersave));
        assertArrayEquals(new int[]{1, 25}, get2(N::ndsp_dev_sys_get_startup_delay));
        assertArrayEquals(new int[]{1, 5}, get2(N::ndsp_dev_sys_get_shutdown_delay));
        assertEquals(6, get(N::ndsp_dev_sys_get_default_source));
        assertArrayEquals(new int[]{0, 50}, get2(N::ndsp_carback_get));
    }

    @Test
    public void passwordLockUnlockAndClearData() {
        View v = openSettings("DSP2").getView();
        Button encrypt = v.findViewById(R.id.btn_encrypt);
        if (encrypt.getText().toString().equals(main.getString(R.string.decode))) { // locked earlier: clear it
            click(v, R.id.btn_encrypt);
            tap(dialog(), R.id.btn_msg_no);
            assertTrue(idleUntil(() -> get(N::ndsp_encryption_get) == 0, 5000));
            idleFor(3000);
        }
        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "12345"); // not 6 characters: refused
        tap(dialog(), R.id.btn_msg_yes);
        idleFor(300);
        assertEquals(main.getString(R.string.psd_length_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, get(N::ndsp_encryption_get));

        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "123456");
        tap(dialog(), R.id.btn_msg_yes);
        assertTrue(idleUntil(() -> encrypt.getText().toString().equals(main.getString(R.string.decode)), 3000));
        assertEquals(1, get(N::ndsp_encryption_get));

        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "654321"); // wrong password: stays locked
        tap(dialog(), R.id.btn_msg_yes);
        idleFor(500);
        assertEquals(main.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.decode), encrypt.getText().toString());
        assertEquals(1, get(N::ndsp_encryption_get));

        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "123456");
        tap(dialog(), R.id.btn_msg_yes);
        assertTrue(idleUntil(() -> encrypt.getText().toString().equals(main.getString(R.string.encrypt)), 3000));
        assertEquals(0, get(N::ndsp_encryption_get));

        // locked again, then "clear data" in the unlock dialog resets the amplifier
        click(v, R.id.btn_encrypt);
        type(dialog(), R.id.ed_password, "123456");
        tap(dialog(), R.id.btn_msg_yes);
        assertTrue(idleUntil(() -> encrypt.getText().toString().equals(main.getString(R.string.decode)), 3000));
        click(v, R.id.btn_encrypt);
        Button clear = dialog().findViewById(R.id.btn_msg_no);
        assertEquals(main.getString(R.string.clear_data), clear.getText().toString());
        clear.performClick();
        assertTrue(idleUntil(() -> encrypt.getText().toString().equals(main.getString(R.string.encrypt)), 6000));
        assertEquals(0, get(N::ndsp_encryption_get));
    }

    @Test
    public void factoryResetWithProgress() {
        View v = openSettings("DSP2").getView();
        drag(v.findViewById(R.id.seekbar_gate_noise), 9);
        flush();
        assertEquals(9, get(N::ndsp_dev_sys_get_noisegate));
        click(v, R.id.btn_reset_factory);
        tap(dialog(), R.id.btn_msg_yes);
        Dialog loading = ShadowDialog.getLatestDialog();
        TextView progress = loading.findViewById(com.sz.ndspadf.R.id.tv_progress);
        assertEquals(main.getString(R.string.reset_factory_ing),
                ((TextView) loading.findViewById(com.sz.ndspadf.R.id.tv_tip)).getText().toString());
        assertTrue(idleUntil(() -> progress.getText().length() > 0, 3000));
        assertTrue(idleUntil(() -> !loading.isShowing(), 6000));
        assertEquals("100%", progress.getText().toString());
        idleFor(800);
        assertEquals(0, get(N::ndsp_dev_sys_get_noisegate));
        assertEquals("0", ((TextView) v.findViewById(R.id.tv_gate_noise)).getText().toString());
    }

    @Test
    public void aboutTexts() {
        View v = openSettings("DSP2").getView();
        TextView device = v.findViewById(R.id.tv_about_device);
        assertEquals(View.VISIBLE, device.getVisibility());
        assertEquals(main.getString(R.string.about_device) + "DSP2", device.getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.tv_version)).getText().toString().startsWith(" V"));
        assertEquals(main.getString(R.string.about_software_version_nakamichi),
                ((TextView) v.findViewById(R.id.tv_about_software_version)).getText().toString());
        assertEquals(main.getString(R.string.about_copyright_nakamichi),
                ((TextView) v.findViewById(R.id.tv_about_copyright)).getText().toString());
        main.onBackPressed(); // back returns to the main page
        idleFor(100);
        assertTrue(page.isHidden());
    }

    static String presetName(int slot) {
        Pointer[] names = new Pointer[6];
        for (int i = 0; i < 6; i++) names[i] = new Memory(20);
        N.ndsp_dev_get_preset_list(names);
        return names[slot].getString(0);
    }

    @Test
    public void presetSaveAndDeleteWithName() {
        View v = openSettings("DSP2", true).getView();
        Button slot = (Button) click(v, R.id.btn_setup_mode);
        pick(presetRow(2));
        EditText name = v.findViewById(R.id.ed_mode_name);
        name.setText("   "); // empty once trimmed: refused
        click(v, R.id.btn_save_mode);
        idleFor(300);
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
        String dflt = main.getString(R.string.dsp_mode_name) + 3;
        assertTrue(idleUntil(() -> dflt.equals(slot.getText().toString()), 1000));
        assertEquals(dflt, name.getText().toString());
    }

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
        tap(d, R.id.btn_msg_yes); // no SSID: refused
        assertEquals(main.getString(R.string.ssid_is_null), ShadowToast.getTextOfLatestToast());
        type(d, R.id.ed_ssid, "CarAudio");
        tap(d, R.id.btn_msg_yes);
        assertFalse(d.isShowing());
        String shown = main.getString(R.string.config_wifi) + "(" + main.getString(R.string.device_connected) + ")";
        assertTrue(idleUntil(() -> shown.equals(wifi.getText().toString()), 3000));
        assertEquals(1, get2(N::ndsp_check_wifiap)[0]);
    }
}
