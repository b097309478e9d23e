/*
 * Robolectric tests of the output, delay (general), mixer and encryption pages against the
 * amplifier calls on N. Most tests first set amplifier values through N, then open a page with
 * startOn, which starts DSP1's main screen and idles around openPage. They drive the page with
 * click and drag and idle so its queued writes reach the amplifier. They then check both the view
 * texts and the values read back with ints and floats. back returns to the main screen and checks
 * it; the encryption test leaves its password set only inside try and clears it in finally.
 */
package com.sz.nakamichi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.uitls.DataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10–13 and the encrypted banner: output levels, speaker routing and links, delay, mixer. */
public class OutputPagesTest extends AppTestBase {
    @Test
    public void outputGainMutePhaseFlipAndFinePhase() {
        // Channel 0 starts routed to 6,6 with linear gain 30 and phase 0, so the first check sees
        // "30" and the subwoofer label.
        N.ndsp_audio_output_speaker_set(0, 6, 6); // subwoofer: the route with fine phase on DSP1
        N.ndsp_audio_output_gain_set_linear(0, 0, 30, 0);
        N.ndsp_audio_output_phase_set(0, 0f);
        MainActivity a = startOn(R.id.layout_page_output);
        View ch = a.findViewById(R.id.layout_output_ch1);
        assertEquals("30", text(ch, R.id.tv_gain));
        assertEquals(a.getString(R.string.ch_router_sub), text(ch, R.id.tv_router));

        drag(ch.findViewById(R.id.seekbar_vol), 42);
        click(ch.findViewById(R.id.btn_spk_mute));
        click(ch.findViewById(R.id.btn_phase));
        // The page writes these through its queue, so the amplifier is read only after 800 ms of
        // idling.
        drag(ch.findViewById(R.id.seekbar_phase), 16);
        idleFor(800);

        assertEquals("42", text(ch, R.id.tv_gain));
        assertEquals("90.0°", text(ch, R.id.tv_phase));
        assertEquals(R.drawable.btn_normal_mute_left, background(ch.findViewById(R.id.btn_spk_mute)));
        assertEquals(R.drawable.btn_phase_180, background(ch.findViewById(R.id.btn_phase)));
        // The three values come back in the order named: phase flip, gain, mute; all three changed
        // here.
        int[] phaseGainMute = ints(3, p -> N.ndsp_audio_output_gain_get_linear(0, p[0], p[1], p[2]));
        assertEquals(1, phaseGainMute[0]);
        assertEquals(42, phaseGainMute[1]);
        assertEquals(1, phaseGainMute[2]);
        assertEquals(90f, floats(1, p -> N.ndsp_audio_output_phase_get(0, p[0]))[0], 0.01f);
        back(a);
    }

    @Test
    public void speakerRoutingLinkAndReset() {
        MainActivity a = startOn(R.id.layout_page_output);
        View ch1 = a.findViewById(R.id.layout_output_ch1);
        View ch2 = a.findViewById(R.id.layout_output_ch2);
        View ch5 = a.findViewById(R.id.layout_output_ch5);

        // Yes in the reset dialog clears every route, so channel 0 reads {0, 0} and shows the
        // empty-route label.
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
        assertEquals(0, ints(1, p -> N.ndsp_output_joint_get(p[0]))[0]);

        // Front left high on channel 1 and front right high on channel 2 read back as {1, 1} and
        // {2, 1}, a left/right pair that Link accepts.
        route(ch1, a.getString(R.string.ch_router_fl_high));
        route(ch2, a.getString(R.string.ch_router_fr_high));
        assertArrayEquals(new int[]{1, 1}, speaker(0));
        assertArrayEquals(new int[]{2, 1}, speaker(1));
        assertEquals(a.getString(R.string.ch_router_fr_high), text(ch2, R.id.tv_router));

        click(a.findViewById(R.id.btn_link));
        assertTrue(pick(a.getString(R.string.link_l_to_r)).isEnabled());
        idleFor(1000);
        assertEquals(1, ints(1, p -> N.ndsp_output_joint_get(p[0]))[0]);
        assertTrue(a.findViewById(R.id.btn_link).isSelected());
        assertTrue(ch1.findViewById(R.id.layout_output_ch).isSelected());
        assertTrue(ch2.findViewById(R.id.layout_output_ch).isSelected());

        // A linked pair takes one gain: from another channel and again from the same one.
        for (int gain : new int[]{25, 20}) {
            drag(ch1.findViewById(R.id.seekbar_vol), gain);
            idleFor(700);
            assertEquals(String.valueOf(gain), text(ch2, R.id.tv_gain));
            // The gain is read from amplifier channel 1, which is ch2, as the second of its three
            // values.
            assertEquals(gain, ints(3, p -> N.ndsp_audio_output_gain_get_linear(1, p[0], p[1], p[2]))[1]);
        }
        click(a.findViewById(R.id.btn_link)); // unlink
        idleFor(500);
        assertEquals(0, ints(1, p -> N.ndsp_output_joint_get(p[0]))[0]);
        assertFalse(a.findViewById(R.id.btn_link).isSelected());
        assertTrue(ch1.findViewById(R.id.layout_output_ch).isSelected()); // the one last edited
        assertFalse(ch2.findViewById(R.id.layout_output_ch).isSelected());

        // No in the reset dialog restores default routes; channel 5 (index 4) reads {3, 0} and
        // shows rear left full.
        click(a.findViewById(R.id.btn_reset));
        click(dialogView(R.id.btn_msg_no)); // default routes
        idleFor(800);
        assertArrayEquals(new int[]{3, 0}, speaker(4));
        assertEquals(a.getString(R.string.ch_router_rl_full), text(ch5, R.id.tv_router));
        back(a);
    }

    /** Job 11: a tap on Link while the page still loads its channels does not break the page. */
    @Test
    public void linkTapWhileChannelsLoad() throws Exception {
        MainActivity a = startMain("DSP1").get();
        idleFor(1000);
        N.ndsp_audio_output_speaker_set(0, 1, 0); // front left, full range
        // The load hands each channel to the UI thread; holding the UI queue's lock stops it there.
        synchronized (Looper.getMainLooper().getQueue()) {
            openPage(a, R.id.layout_page_output, Fragment.class);
            // Advances past the page's start delay, then sleeps 500 ms of real time so the load
            // can reach the blocked queue before Link is tapped.
            advance(400); // the page's 300 ms start delay
            Thread.sleep(500);
            click(a.findViewById(R.id.btn_link));
        }
        // Once the lock is released the channel load must finish and show the route set before
        // opening: front left full.
        idleFor(1000);
        assertEquals(a.getString(R.string.ch_router_fl_full), text(a.findViewById(R.id.layout_output_ch1), R.id.tv_router));
        back(a);
    }

    @Test
    public void delayFromDialogShownInMsCmInch() {
        N.ndsp_audio_output_delay_set(0, 0f);
        MainActivity a = startOn(R.id.layout_page_general);
        View tile = a.findViewById(R.id.layout_track_fl);
        assertEquals("0.000MS", text(tile, R.id.tv_delay_ms));

        click(tile.findViewById(R.id.layout_general_ch));
        View dlg = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_dialog).getRootView();
        // Dragging to 48 and one tap on + gives 49 samples: 49/48000 s is 1.0208 ms, shown as
        // 1.021MS. The inch text is the centimetre value over 2.54: 35.32/2.54 gives 13.91.
        drag(dlg.findViewById(R.id.seekbar_dialog), 48); // 48 samples at 48 kHz = 1 ms
        click(dlg.findViewById(R.id.btn_add));
        assertEquals("1.021MS", text(dlg, R.id.tv_delay_ms));
        assertEquals("35.32CM", text(dlg, R.id.tv_delay_mm));
        assertEquals("13.91INCH", text(dlg, R.id.tv_delay_inch));
        idleFor(800);
        // The amplifier keeps the delay in seconds, 49/48000.
        assertEquals(49 / 48000f, floats(1, p -> N.ndsp_audio_output_delay_get(0, p[0]))[0], 1e-7f);
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("1.021MS", text(tile, R.id.tv_delay_ms));
        // The unit tiles change only how the tile shows the same 49-sample delay.
        click(a.findViewById(R.id.tv_delay_unit_mm));
        assertEquals("35.32CM", text(tile, R.id.tv_delay_ms));
        click(a.findViewById(R.id.tv_delay_unit_inch));
        assertEquals("13.91INCH", text(tile, R.id.tv_delay_ms));
        back(a);
    }

    /** A held + whose gesture is cancelled stops stepping; the page's view can be made again. */
    @Test
    public void delayHoldCancelledAndPageViewMadeAgain() {
        N.ndsp_audio_output_delay_set(0, 0f);
        MainActivity a = startOn(R.id.layout_page_general);
        click(a.findViewById(R.id.layout_track_fl).findViewById(R.id.layout_general_ch));
        View dlg = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_dialog).getRootView();
        View add = dlg.findViewById(R.id.btn_add);
        // The long click starts repeat stepping; after the cancel event, the shown delay must stay
        // the same over 500 ms.
        add.performLongClick(); // the listener leaves it unconsumed
        idleFor(300);
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        idleFor(300);
        String shown = text(dlg, R.id.tv_delay_ms);
        idleFor(500);
        assertEquals(shown, text(dlg, R.id.tv_delay_ms));
        ShadowDialog.getLatestDialog().dismiss();

        assertListensOnlyWithView(a, a.getCurrentFragment());
    }

    /** The main page stored a larger output count (another amplifier) since the delay page was shown. */
    @Test
    public void delayPageShowsAddedOutputs() {
        MainActivity a = startOn(R.id.layout_page_general);
        // With the stored output count the el tile is hidden; an outChs of 12, saved while away,
        // must show gr and still hide hl when the page opens again.
        assertEquals(View.GONE, a.findViewById(R.id.layout_track_el).getVisibility());
        back(a);
        DataManager.getInstance(app).saveIntData("outChs", 12);
        openPage(a, R.id.layout_page_general, Fragment.class);
        idleFor(500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_track_gr).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_track_hl).getVisibility());
    }

    @Test
    public void mixerInputsAndLevelsPerOutput() {
        // Uses the current input source, so the matrix values set below belong to the source the
        // page shows.
        int src = ints(1, p -> N.ndsp_dev_sys_get_input_source(p[0]))[0];
        N.ndsp_set_matrix(src, 0, 1, 0, 100);
        N.ndsp_set_matrix(src, 1, 1, 1, 80);
        // Kept to prove that edits on the second output leave this entry unchanged.
        int[] out1 = ints(2, p -> N.ndsp_get_matrix(src, 0, 0, p[0], p[1]));
        MainActivity a = startOn(R.id.layout_page_mixer);

        click(a.findViewById(R.id.rd_mixer_out2));
        idleFor(800);
        View in1 = a.findViewById(R.id.layout_mixer_in1);
        View in2 = a.findViewById(R.id.layout_mixer_in2);
        // On the second output the page shows in1 at 0 and in2 at 80 with in2's label selected,
        // from the two values set above.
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
        // Dragging in1 to 35 and tapping in2's label must move the selection to in1 and show in2
        // at 0. On the amplifier, in1's entry for this output must become {1, 35} and in2's first
        // value must become 0.
        assertArrayEquals(new int[]{1, 35}, ints(2, p -> N.ndsp_get_matrix(src, 0, 1, p[0], p[1])));
        assertEquals(0, ints(2, p -> N.ndsp_get_matrix(src, 1, 1, p[0], p[1]))[0]);
        assertArrayEquals(out1, ints(2, p -> N.ndsp_get_matrix(src, 0, 0, p[0], p[1])));
        back(a);
    }

    @Test
    public void encryptedBannersOpenTheUnlockDialog() {
        // The setter must return 0; the finally block sets the same password with 0 so later tests
        // start without the banner.
        assertEquals(0, N.ndsp_encryption_set("135790", 1));
        try {
            MainActivity a = startMain("DSP1").get();
            idleFor(1000);
            int[] pages = {R.id.layout_page_output, R.id.layout_page_general, R.id.layout_page_mixer};
            for (int page : pages) {
                View banner = openPage(a, page, Fragment.class).getView().findViewById(R.id.ll_encrypt);
                idleFor(800);
                assertEquals(View.VISIBLE, banner.getVisibility());
                Dialog before = ShadowDialog.getLatestDialog();
                click(banner);
                assertNotSame(before, ShadowDialog.getLatestDialog());
                EditText pw = dialogView(R.id.ed_password);
                // On the output and general pages the dialog is only cancelled; only the mixer
                // page enters the password. After that the encryption reading must be 0 and the
                // banner hidden.
                if (page != R.id.layout_page_mixer) {
                    click(dialogView(R.id.btn_msg_no));
                    back(a);
                    continue;
                }
                pw.setText("135790");
                click(dialogView(R.id.btn_msg_yes));
                idleFor(1500);
                assertEquals(0, ints(1, p -> N.ndsp_encryption_get(p[0]))[0]);
                assertEquals(View.GONE, banner.getVisibility());
            }
        } finally {
            N.ndsp_encryption_set("135790", 0);
        }
    }

    // ---- helpers

    /** The main screen of DSP1 and, from it, the page of that button, loaded. */
    private MainActivity startOn(int pageButton) {
        // Both idles give the main screen and then the page time to load their values from the
        // amplifier.
        MainActivity a = startMain("DSP1").get();
        idleFor(1000);
        openPage(a, pageButton, Fragment.class);
        idleFor(1000); // the page loads from the amplifier through the app's 300 ms queue
        return a;
    }

    /**
     * Presses back and checks that the main screen is shown again.
     */
    private void back(MainActivity a) {
        a.onBackPressed();
        assertBackOnMain(a);
    }

    /**
     * Taps the channel's route label and picks label from the list, which must be enabled. After
     * 500 ms of idling the channel must show that label.
     */
    private static void route(View channel, String label) {
        click(channel.findViewById(R.id.tv_router));
        assertTrue(pick(label).isEnabled());
        idleFor(500);
        assertEquals(label, text(channel, R.id.tv_router));
    }

    /**
     * Reads the two route values of channel ch (0-based), as checked against {1, 1} for a front
     * left high route.
     */
    private static int[] speaker(int ch) {
        return ints(2, p -> N.ndsp_audio_output_speaker_get(ch, p[0], p[1]));
    }
}
