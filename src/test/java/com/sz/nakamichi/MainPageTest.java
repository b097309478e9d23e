package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.widget.KnobView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main page: volume and tone knobs (job 4), presets (5), sources (6), device reports (27). */
public class MainPageTest extends AppTestBase {
    private static final int[] TILES = {R.id.layout_dsp_mode_1, R.id.layout_dsp_mode_2,
            R.id.layout_dsp_mode_3, R.id.layout_dsp_mode_4, R.id.layout_dsp_mode_5, R.id.layout_dsp_mode_6};

    /** A view of the main page (the title bar has a btn_input too). */
    private static <T extends View> T view(MainActivity a, int id) {
        return a.findViewById(R.id.layout_main).findViewById(id);
    }

    private static String text(MainActivity a, int id) {
        return text(a.findViewById(R.id.layout_main), id);
    }

    private static KnobView knob(MainActivity a, int frame) {
        return view(a, frame).findViewById(R.id.knob);
    }

    /** Drags a finger around the knob's centre from one angle to another (0 = straight down). */
    private static void drag(KnobView k, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float r = Math.min(k.getWidth(), k.getHeight()) / 3f;
        for (float ang = from; ; ang = Math.min(to, ang + 15)) {
            double rad = Math.toRadians(ang);
            float x = k.getWidth() / 2f - (float) (r * Math.sin(rad));
            float y = k.getHeight() / 2f + (float) (r * Math.cos(rad));
            int action = ang == from ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            k.dispatchTouchEvent(e);
            e.recycle();
            if (ang == to) break;
        }
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0);
        k.dispatchTouchEvent(up);
        up.recycle();
    }

    /** Job 4: knobs turned and ± steps reach the amplifier through the 300 ms queue. */
    @Test
    public void knobsAndStepsReachTheAmplifier() {
        MainActivity a = startMain("DSP1").get();
        N.ndsp_dev_sys_set_subwoofer_volume_linear(10, 0);
        connect(a);
        assertEquals("10", text(a, R.id.tv_vol_2));
        NativeRead volume = p -> N.ndsp_dev_sys_get_main_volume_linear(p[0], p[1]);
        int v = ints(2, volume)[0] == 40 ? 41 : 40;
        knob(a, R.id.layout_vol_1).setRotorAngle(45 + (v - 0.5f) * 270 / 66);
        assertEquals("" + v, text(a, R.id.tv_vol_1));
        assertTrue(idleUntil(() -> ints(2, volume)[0] == v, 2000));
        view(a, R.id.btn_add_1).performClick(); // DSP1 offers the ± buttons
        assertTrue(idleUntil(() -> ints(2, volume)[0] == v + 1, 2000));
        assertEquals("" + (v + 1), text(a, R.id.tv_vol_1));

        drag(knob(a, R.id.layout_vol_2), 90, 180); // a quarter turn clockwise: +20 of 60
        assertEquals("30", text(a, R.id.tv_vol_2));
        assertTrue(idleUntil(() -> ints(2, p -> N.ndsp_dev_sys_get_subwoofer_volume_linear(p[0], p[1]))[0] == 30,
                2000));

        knob(a, R.id.layout_vol_eq_1).setRotorAngle(45 + (4.5f + 12) * 270 / 24); // tone 3
        view(a, R.id.btn_sub_3).performClick();
        assertEquals("4.4", text(a, R.id.tv_vol_eq_1));
        assertTrue(idleUntil(() -> Math.abs(floats(1, p -> N.ndsp_audio_tone_get(2, p[0]))[0] - 4.4f) < 1e-4,
                2000));
    }

    /** Job 4: while the volume knob is still being turned, the amplifier's reports leave it be. */
    @Test
    public void volumeKnobTurnedOverTwoSecondsKeepsItsValue() {
        MainActivity a = startMain("DSP1").get();
        connect(a);
        NativeRead volume = p -> N.ndsp_dev_sys_get_main_volume_linear(p[0], p[1]);
        KnobView k = knob(a, R.id.layout_vol_1);
        k.setRotorAngle(45 + (20 - 0.5f) * 270 / 66);
        long t0 = SystemClock.uptimeMillis();
        assertTrue(idleUntil(() -> ints(2, volume)[0] == 20, 1000));
        advance(t0 + 1500 - SystemClock.uptimeMillis());
        k.setRotorAngle(45 + (21 - 0.5f) * 270 / 66); // still turning 1.5 s later
        assertTrue(idleUntil(() -> ints(2, volume)[0] == 21, 1000));
        advance(t0 + 2300 - SystemClock.uptimeMillis()); // 0.8 s after the last turn
        N.ndsp_dev_sys_set_main_volume_linear(5, 0); // the amplifier reports another volume
        idleFor(300);
        assertEquals("21", text(a, R.id.tv_vol_1));
    }

    /** Job 6: the input and mix pickers list the amplifier's sources and set the chosen one. */
    @Test
    public void sourcePickersSetTheAmplifiersSources() {
        MainActivity a = startMain("DSP1").get();
        connect(a);
        NativeRead input = p -> N.ndsp_dev_sys_get_input_source(p[0]);
        int in = ints(1, input)[0] == 4 ? 5 : 4;
        int[] names = a.getSourceIdStr();
        view(a, R.id.btn_input).performClick();
        pick(a.getString(names[in]));
        assertTrue(idleUntil(() -> ints(1, input)[0] == in, 2000));
        assertEquals(a.getString(names[in]), text(a, R.id.btn_input));

        view(a, R.id.btn_input_1).performClick();
        pick(a.getString(names[3]));
        assertTrue(idleUntil(() -> ints(1, p -> N.ndsp_dev_sys_get_mix_source(p[0]))[0] == 3, 2000));
        idleFor(200);
        assertEquals(a.getString(names[3]), text(a, R.id.btn_input_1));
    }

    /** Job 5: tiles named from the amplifier; a tap loads that preset and the page reloads. */
    @Test
    public void presetTileLoadsThePresetAndReloads() {
        MainActivity a = startMain("DSP1").get();
        int k = (N.ndsp_dev_get_current_preset() + 1) % 6;
        N.ndsp_audio_tone_set(2, 5f); // the amplifier's own preset k holds tone 3 at +5 dB
        N.ndsp_dev_preset_save(k, "Rock");
        N.ndsp_audio_tone_set(2, -3f);
        connect(a);
        View tile = view(a, TILES[k]);
        assertEquals("Rock", text(tile, R.id.tv_dsp_mode));
        assertEquals("-3.0", text(a, R.id.tv_vol_eq_1));
        tile.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(idleUntil(() -> !progress.isShowing(), 8000));
        assertEquals(k, N.ndsp_dev_get_current_preset());
        assertEquals(5f, floats(1, p -> N.ndsp_audio_tone_get(2, p[0]))[0], 1e-4);
        assertEquals("5.0", text(a, R.id.tv_vol_eq_1));
        assertTrue(tile.isSelected());
    }

    /**
     * Job 27: the amplifier's own changes (volume 1036, input 1024, USB disk 1037) refresh the
     * page; the link also shows the "not registered" banner the amplifier answers.
     */
    @Test
    public void deviceReportsRefreshThePage() throws Exception {
        noDisk();
        try {
            MainActivity a = startMain("DSP1").get();
            connect(a);
            assertEquals(View.VISIBLE, view(a, R.id.ll_register).getVisibility());
            assertEquals(0, a.getUsbState());
            int v = ints(2, p -> N.ndsp_dev_sys_get_main_volume_linear(p[0], p[1]))[0] == 12 ? 13 : 12;
            N.ndsp_dev_sys_set_main_volume_linear(v, 0); // turned on the amplifier
            assertTrue(idleUntil(() -> text(a, R.id.tv_vol_1).equals("" + v), 3000));
            NativeRead input = p -> N.ndsp_dev_sys_get_input_source(p[0]);
            int in = ints(1, input)[0] == 3 ? 1 : 3;
            String name = a.getString(a.getSourceIdStr()[in]);
            N.ndsp_dev_sys_set_input_source(in);
            assertTrue(idleUntil(() -> text(a, R.id.btn_input).equals(name), 3000));
            String usb = a.getString(a.getSourceIdStr()[6]);
            view(a, R.id.btn_input).performClick();
            pick(usb); // no disk in the amplifier: refused
            idleFor(100);
            assertEquals(a.getString(R.string.no_media_usb), ShadowToast.getTextOfLatestToast());
            assertEquals(in, ints(1, input)[0]);
            disk("a.mp3");
            assertTrue(idleUntil(() -> a.getUsbState() == 1, 4000));
            view(a, R.id.btn_input).performClick();
            pick(usb);
            assertTrue(idleUntil(() -> ints(1, input)[0] == 6 && text(a, R.id.btn_input).equals(usb), 2000));
        } finally {
            noDisk();
        }
    }

    /** Job 5, the mistake: a tap on another preset while disconnected only tells the user. */
    @Test
    public void presetTapWhileDisconnectedOnlyShowsMessage() {
        MainActivity a = startMain("DSP1").get();
        idleFor(1000);
        int current = N.ndsp_dev_get_current_preset();
        view(a, TILES[(current + 2) % 6]).performClick();
        idleFor(300);
        assertEquals(a.getString(R.string.device_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(current, N.ndsp_dev_get_current_preset());
    }
}
