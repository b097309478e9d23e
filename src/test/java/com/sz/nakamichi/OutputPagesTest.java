package com.sz.nakamichi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.fragment.MainFragment;
import com.sz.ndspadf.effect.JNAEffectRespCurv;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10–13 and the encrypted banner: output levels, speaker routing and links, delay, mixer. */
public class OutputPagesTest extends AppTestBase {
    private static final JNAEffectRespCurv DSP = JNAEffectRespCurv.INSTANCE;

    @Test
    public void outputGainMutePhaseFlipAndFinePhase() {
        DSP.ndsp_audio_output_speaker_set(0, 6, 6); // subwoofer: the route with fine phase on DSP1
        DSP.ndsp_audio_output_gain_set_linear(0, 0, 30, 0);
        DSP.ndsp_audio_output_phase_set(0, 0f);
        MainActivity a = openPage(R.id.layout_page_output);
        View ch = a.findViewById(R.id.layout_output_ch1);
        assertEquals("30", text(ch, R.id.tv_gain));
        assertEquals(a.getString(R.string.ch_router_sub), text(ch, R.id.tv_router));

        drag(ch.findViewById(R.id.seekbar_vol), 42);
        click(ch.findViewById(R.id.btn_spk_mute));
        click(ch.findViewById(R.id.btn_phase));
        drag(ch.findViewById(R.id.seekbar_phase), 16);
        idleFor(800);

        assertEquals("42", text(ch, R.id.tv_gain));
        assertEquals("90.0°", text(ch, R.id.tv_phase));
        assertEquals(R.drawable.btn_normal_mute_left, resId(ch, R.id.btn_spk_mute));
        assertEquals(R.drawable.btn_phase_180, resId(ch, R.id.btn_phase));
        int[] phaseGainMute = ints(3, p -> DSP.ndsp_audio_output_gain_get_linear(0, p[0], p[1], p[2]));
        assertEquals(1, phaseGainMute[0]);
        assertEquals(42, phaseGainMute[1]);
        assertEquals(1, phaseGainMute[2]);
        Pointer phase = new Memory(4);
        DSP.ndsp_audio_output_phase_get(0, phase);
        assertEquals(90f, phase.getFloat(0), 0.01f);
        back(a);
    }

    @Test
    public void speakerRoutingLinkAndReset() {
        MainActivity a = openPage(R.id.layout_page_output);
        View ch1 = a.findViewById(R.id.layout_output_ch1);
        View ch2 = a.findViewById(R.id.layout_output_ch2);
        View ch5 = a.findViewById(R.id.layout_output_ch5);

        click(a.findViewById(R.id.btn_reset));
        click(dialogView(R.id.btn_msg_yes)); // clear every route
        idleFor(800);
        assertArrayEquals(new int[]{0, 0}, speaker(0));
        assertEquals(a.getString(R.string.ch_router_null), text(ch1, R.id.tv_router));

        // Linking with no left/right pair only tells so.
        Dialog before = ShadowDialog.getLatestDialog();
        click(a.findViewById(R.id.btn_link));
        idleFor(200);
        assertEquals(a.getString(R.string.no_channel_for_joint), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(0, ints(1, p -> DSP.ndsp_output_joint_get(p[0]))[0]);

        route(ch1, a.getString(R.string.ch_router_fl_high));
        route(ch2, a.getString(R.string.ch_router_fr_high));
        assertArrayEquals(new int[]{1, 1}, speaker(0));
        assertArrayEquals(new int[]{2, 1}, speaker(1));
        assertEquals(a.getString(R.string.ch_router_fr_high), text(ch2, R.id.tv_router));

        click(a.findViewById(R.id.btn_link));
        clickRow(a.getString(R.string.link_l_to_r));
        idleFor(1000);
        assertEquals(1, ints(1, p -> DSP.ndsp_output_joint_get(p[0]))[0]);
        assertTrue(a.findViewById(R.id.btn_link).isSelected());
        assertTrue(ch1.findViewById(R.id.layout_output_ch).isSelected());
        assertTrue(ch2.findViewById(R.id.layout_output_ch).isSelected());

        // A linked pair takes one gain: from another channel and again from the same one.
        for (int gain : new int[]{25, 20}) {
            drag(ch1.findViewById(R.id.seekbar_vol), gain);
            idleFor(700);
            assertEquals(String.valueOf(gain), text(ch2, R.id.tv_gain));
            assertEquals(gain, ints(3, p -> DSP.ndsp_audio_output_gain_get_linear(1, p[0], p[1], p[2]))[1]);
        }
        click(a.findViewById(R.id.btn_link)); // unlink
        idleFor(500);
        assertEquals(0, ints(1, p -> DSP.ndsp_output_joint_get(p[0]))[0]);
        assertFalse(a.findViewById(R.id.btn_link).isSelected());
        assertTrue(ch1.findViewById(R.id.layout_output_ch).isSelected()); // the one last edited
        assertFalse(ch2.findViewById(R.id.layout_output_ch).isSelected());

        click(a.findViewById(R.id.btn_reset));
        click(dialogView(R.id.btn_msg_no)); // default routes
        idleFor(800);
        assertArrayEquals(new int[]{3, 0}, speaker(4));
        assertEquals(a.getString(R.string.ch_router_rl_full), text(ch5, R.id.tv_router));
        back(a);
    }

    @Test
    public void delayFromDialogShownInMsCmInch() {
        DSP.ndsp_audio_output_delay_set(0, 0f);
        MainActivity a = openPage(R.id.layout_page_general);
        View tile = a.findViewById(R.id.layout_track_fl);
        assertEquals("0.000MS", text(tile, R.id.tv_delay_ms));

        click(tile.findViewById(R.id.layout_general_ch));
        View dlg = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_dialog).getRootView();
        drag(dlg.findViewById(R.id.seekbar_dialog), 48); // 48 samples at 48 kHz = 1 ms
        click(dlg.findViewById(R.id.btn_add));
        assertEquals("1.021MS", text(dlg, R.id.tv_delay_ms));
        assertEquals("35.32CM", text(dlg, R.id.tv_delay_mm));
        assertEquals("13.91INCH", text(dlg, R.id.tv_delay_inch));
        idleFor(800);
        Pointer sec = new Memory(4);
        DSP.ndsp_audio_output_delay_get(0, sec);
        assertEquals(49 / 48000f, sec.getFloat(0), 1e-7f);
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("1.021MS", text(tile, R.id.tv_delay_ms));
        click(a.findViewById(R.id.tv_delay_unit_mm));
        assertEquals("35.32CM", text(tile, R.id.tv_delay_ms));
        click(a.findViewById(R.id.tv_delay_unit_inch));
        assertEquals("13.91INCH", text(tile, R.id.tv_delay_ms));
        back(a);
    }

    @Test
    public void mixerInputsAndLevelsPerOutput() {
        int src = ints(1, p -> DSP.ndsp_dev_sys_get_input_source(p[0]))[0];
        DSP.ndsp_set_matrix(src, 0, 1, 0, 100);
        DSP.ndsp_set_matrix(src, 1, 1, 1, 80);
        int[] out1 = ints(2, p -> DSP.ndsp_get_matrix(src, 0, 0, p[0], p[1]));
        MainActivity a = openPage(R.id.layout_page_mixer);

        click(a.findViewById(R.id.rd_mixer_out2));
        idleFor(800);
        View in1 = a.findViewById(R.id.layout_mixer_in1);
        View in2 = a.findViewById(R.id.layout_mixer_in2);
        assertEquals("0", text(in1, R.id.tv_mixer_in_value));
        assertEquals("80", text(in2, R.id.tv_mixer_in_value));
        assertTrue(in2.findViewById(R.id.layout_mixer_in_label).isSelected());

        drag(in1.findViewById(R.id.seekbar_mixer), 35);
        idleFor(700);
        click(in2.findViewById(R.id.layout_mixer_in_label));
        idleFor(700);

        assertEquals("35", text(in1, R.id.tv_mixer_in_value));
        assertTrue(in1.findViewById(R.id.layout_mixer_in_label).isSelected());
        assertEquals("0", text(in2, R.id.tv_mixer_in_value));
        assertFalse(in2.findViewById(R.id.layout_mixer_in_label).isSelected());
        assertArrayEquals(new int[]{1, 35}, ints(2, p -> DSP.ndsp_get_matrix(src, 0, 1, p[0], p[1])));
        assertEquals(0, ints(2, p -> DSP.ndsp_get_matrix(src, 1, 1, p[0], p[1]))[0]);
        assertArrayEquals(out1, ints(2, p -> DSP.ndsp_get_matrix(src, 0, 0, p[0], p[1])));
        back(a);
    }

    @Test
    public void encryptedBannersOpenTheUnlockDialog() {
        assertEquals(0, DSP.ndsp_encryption_set("135790", 1));
        try {
            MainActivity a = startMain("DSP1").get();
            idleFor(1000);
            int[] pages = {R.id.layout_page_output, R.id.layout_page_general, R.id.layout_page_mixer};
            for (int page : pages) {
                click(a.findViewById(page));
                idleFor(1000);
                View banner = visiblePage(a).findViewById(R.id.ll_encrypt);
                assertEquals(View.VISIBLE, banner.getVisibility());
                Dialog before = ShadowDialog.getLatestDialog();
                click(banner);
                assertNotSame(before, ShadowDialog.getLatestDialog());
                EditText pw = dialogView(R.id.ed_password);
                if (page != R.id.layout_page_mixer) {
                    click(dialogView(R.id.btn_msg_no));
                    back(a);
                    continue;
                }
                pw.setText("135790");
                click(dialogView(R.id.btn_msg_yes));
                idleFor(1500);
                assertEquals(0, ints(1, p -> DSP.ndsp_encryption_get(p[0]))[0]);
                assertEquals(View.GONE, banner.getVisibility());
            }
        } finally {
            DSP.ndsp_encryption_set("135790", 0);
        }
    }

    // ---- helpers

    private MainActivity openPage(int pageButton) {
        MainActivity a = startMain("DSP1").get();
        idleFor(1000);
        click(a.findViewById(pageButton));
        idleFor(1200);
        return a;
    }

    private void back(MainActivity a) {
        a.onBackPressed();
        idleFor(300);
        assertTrue(a.getCurrentFragment() instanceof MainFragment);
        assertTrue(a.getCurrentFragment().isVisible());
    }

    private static View visiblePage(MainActivity a) {
        return a.getCurrentFragment().getView();
    }

    private static void click(View v) {
        assertTrue(v.isEnabled());
        v.performClick();
        idleFor(100);
    }

    /** A user's drag: touch, move to the value, release. */
    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        idleFor(100);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int resId(View parent, int id) {
        return shadowOf(parent.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T dialogView(int id) {
        View v = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(v);
        return (T) v;
    }

    /** Taps the list row of the latest dialog whose button reads label. */
    private static void clickRow(String label) {
        RecyclerView rv = dialogView(R.id.recyclerview);
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            rv.scrollToPosition(pos);
            idleFor(20);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
            TextView b = h == null ? null : h.itemView.findViewById(R.id.btn_item);
            if (b != null && b.getVisibility() == View.VISIBLE && label.contentEquals(b.getText())) {
                click(b);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static void route(View channel, String label) {
        click(channel.findViewById(R.id.tv_router));
        clickRow(label);
        idleFor(500);
        assertEquals(label, text(channel, R.id.tv_router));
    }

    private static int[] speaker(int ch) {
        return ints(2, p -> DSP.ndsp_audio_output_speaker_get(ch, p[0], p[1]));
    }

    private interface Read {
        int call(Pointer[] p);
    }

    private static int[] ints(int n, Read read) {
        Pointer[] p = new Pointer[n];
        for (int i = 0; i < n; i++) p[i] = new Memory(4);
        assertEquals(0, read.call(p));
        int[] v = new int[n];
        for (int i = 0; i < n; i++) v[i] = p[i].getInt(0);
        return v;
    }
}
