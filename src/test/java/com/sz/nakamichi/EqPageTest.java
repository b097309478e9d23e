package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.sun.jna.Pointer;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.fragment.EQFragment;
import com.sz.nakamichi.widget.MyChartView;
import com.sz.ndspadf.bean.BqfItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** The EQ page (jobs 7, 8, 9): what the amplifier holds and what the chart draws. */
public class EqPageTest extends AppTestBase {
    private static final int BAND = 17; // 1000 Hz in the 31-band layout of DSP1
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    /** Job 7: pick a channel, step a band's gain (past the model's +18 dB limit) and frequency,
     *  drag it on the chart, change its filter type and switch it off. */
    @Test
    public void bandEditsReachDeviceAndCurve() throws Exception {
        a = (controller = startMain("DSP1")).get();
        flat(1);
        N.ndsp_audio_output_eq_set_bqf(1, BAND, 1, 9, 1000f, 2f, 17.9f);
        openEqOn(2, () -> text(band(BAND), R.id.tv_ch_gain).equals("17.9dB"));

        click(band(BAND).findViewById(R.id.tv_ch_gain));
        click(a.findViewById(R.id.btn_peq_add));
        await(() -> bqf(1, BAND)[4] == 18f);
        click(a.findViewById(R.id.btn_peq_add)); // already at the limit: stays there
        idleFor(700);
        assertEquals(18f, bqf(1, BAND)[4], 0f);
        assertEquals("18.0dB", text(band(BAND), R.id.tv_ch_gain));
        assertEquals(18f, curveAt(1000f), 0.1f);

        click(band(BAND).findViewById(R.id.tv_ch_freq));
        click(a.findViewById(R.id.btn_peq_add)); // +1 %
        await(() -> bqf(1, BAND)[2] == 1010f);
        assertEquals(18f, curveAt(1010f), 0.1f);

        drag(chart(), 1f); // a drag to the right moves the selected point up in frequency
        await(() -> bqf(1, BAND)[2] > 1010f);
        float f = bqf(1, BAND)[2];
        BqfItem[] points = field(chart(), "mBqfItems");
        assertEquals(f, points[BAND].getFreq(), 0f);
        assertEquals(18f, curveAt(f), 0.1f);

        click(band(BAND).findViewById(R.id.tv_type));
        pick(a.getString(R.string.biquad_filter_type_ls1));
        await(() -> bqf(1, BAND)[1] == 3f);
        assertTrue(curveAt(20f) > 17f);
        assertEquals(0f, curveAt(20000f), 0.5f);

        click(band(BAND).findViewById(R.id.rl_enable)); // the on/off icon's cell
        await(() -> bqf(1, BAND)[0] == 0f);
        assertEquals(0f, curveAt(20f), 0.01f);
    }

    /** Job 8: the low-pass row's slope, function and frequency; its frequency cannot go below
     *  the high-pass. */
    @Test
    public void crossoverRowReachesDeviceAndCurve() throws Exception {
        a = (controller = startMain("DSP1")).get();
        flat(2);
        N.ndsp_audio_output_hpf_set(2, 1, 0, 1000f, 1);
        N.ndsp_audio_output_lpf_set(2, 0, 0, 2000f, 1);
        openEqOn(3, () -> a.getlFreq() == 2000f && a.gethFreq() == 1000f);
        View low = a.findViewById(R.id.layout_track_filter_l);

        click(low.findViewById(R.id.tv_ch_q));
        pick(a.getString(R.string.filter_rate_24));
        click(low.findViewById(R.id.tv_ch_gain));
        pick(a.getString(R.string.filter_type_link));
        await(() -> xover(2)[0] == 1f && xover(2)[1] == 2f && xover(2)[3] == 3f);
        // Linkwitz-Riley 24 dB/oct is -6 dB at its corner; the 12 dB/oct high-pass an octave
        // below takes 0.26 dB more
        assertEquals(-6.28f, curveAt(2000f), 0.1f);

        click(low.findViewById(R.id.tv_ch_freq));
        View dialog = dialogView(R.id.btn_sub);
        for (int i = 0; i < 15; i++) click(dialog); // 15 log steps down would reach ~500 Hz
        await(() -> xover(2)[2] == 1000f);
        idleFor(700);
        assertEquals(1000f, xover(2)[2], 0f);
        assertEquals(1000f, a.getlFreq(), 0f);
        assertEquals("1000Hz", text(low, R.id.tv_ch_freq));
        assertEquals(-9.03f, curveAt(1000f), 0.1f);
    }

    /** Job 9: PEQ to GEQ, bypass and restore, reset to the defaults. */
    @Test
    public void eqModeBypassRestoreAndReset() throws Exception {
        a = (controller = startMain("DSP1")).get();
        flat(3);
        N.ndsp_audio_output_eq_set_bqf(3, BAND, 1, 9, 1000f, 2f, 6f);
        openEqOn(4, () -> text(band(BAND), R.id.tv_ch_gain).equals("6.0dB"));
        TextView mode = a.findViewById(R.id.btn_peq_mode);
        TextView pass = a.findViewById(R.id.btn_eq_pass);

        click(mode);
        await(() -> ints(1, p -> N.ndsp_audio_output_eq_get_type(3, p[0]))[0] == 1 && mode.getText().toString().equals("GEQ"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_peq_up).getVisibility());

        click(pass);
        confirm();
        await(() -> ints(1, p -> N.ndsp_audio_output_eq_get_enable(3, p[0]))[0] == 0);
        idleFor(300);
        assertEquals(0f, curveAt(1000f), 0.01f);
        assertEquals(a.getString(R.string.Restore_EQ), pass.getText().toString());

        click(pass);
        confirm();
        await(() -> ints(1, p -> N.ndsp_audio_output_eq_get_enable(3, p[0]))[0] == 1);
        idleFor(300);
        assertEquals(6f, curveAt(1000f), 0.1f);
        assertEquals(a.getString(R.string.Bypass_EQ), pass.getText().toString());

        click(a.findViewById(R.id.btn_eq_reset));
        confirm();
        await(() -> bqf(3, BAND)[4] == 0f && bqf(3, BAND)[0] == 0f);
        await(() -> Math.abs(curveAt(1000f)) < 0.01f);
        assertEquals("0.0dB", text(band(BAND), R.id.tv_ch_gain));

        click(a.findViewById(R.id.btn_back));
        assertTrue(a.findViewById(R.id.layout_page_eq).isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    /** Job 9: + held and its gesture cancelled stops; + tapped at once after the reset is
     *  confirmed, before the page reloads; the page's view made again. */
    @Test
    public void cancelledHoldStepAfterResetAndViewMadeAgain() throws Exception {
        a = (controller = startMain("DSP1")).get();
        flat(3);
        openEqOn(4, () -> text(band(BAND), R.id.tv_ch_gain).equals("0.0dB"));
        click(band(BAND).findViewById(R.id.tv_ch_gain));
        View add = a.findViewById(R.id.btn_peq_add);
        add.performLongClick(); // the listener leaves it unconsumed
        idleFor(300);
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        idleFor(700);
        float gain = bqf(3, BAND)[4];
        assertTrue(gain > 0f);
        idleFor(700);
        assertEquals(gain, bqf(3, BAND)[4], 0f);

        click(a.findViewById(R.id.btn_eq_reset));
        assertTrue(dialogView(R.id.btn_msg_yes).performClick()); // the reset runs on a pool thread
        for (int i = 0; i < 100 && bqf(3, BAND)[4] != 0f; i++) Thread.sleep(20);
        Thread.sleep(200);
        ShadowLog.clear();
        add.performClick(); // the looper has not run since the tap on yes
        idleFor(1000);
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));

        assertListensOnlyWithView(a, a.getCurrentFragment());
    }

    /** Job 7 on a 15-band model: its two filter rows are shown, the unused band slots hidden. */
    @Test
    public void fifteenBandModelShowsFilterRows() {
        a = (controller = startMain("CRX-DSP4X8-PRO1")).get();
        openPage(a, R.id.layout_page_eq, EQFragment.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_track_filter_l).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_track_filter_h).getVisibility());
        assertEquals(View.VISIBLE, band(14).getVisibility());
        assertEquals(View.GONE, band(15).getVisibility());
        assertEquals(View.GONE, band(30).getVisibility());
    }

    // ---- helpers

    /** The channel as the defaults leave it: bands flat and off, EQ on in PEQ, crossovers off. */
    private static void flat(int ch) {
        N.ndsp_audio_output_eq_reset(ch);
        N.ndsp_audio_output_eq_set_enable(ch, 1);
        N.ndsp_audio_output_eq_set_type(ch, 0);
        N.ndsp_audio_output_lpf_set(ch, 0, 0, 20000f, 1);
        N.ndsp_audio_output_hpf_set(ch, 0, 0, 20f, 1);
    }

    private void openEqOn(int button, BooleanSupplier shown) throws Exception {
        openPage(a, R.id.layout_page_eq, EQFragment.class);
        // the page asks for landscape; MainActivity takes the turn without being recreated
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(a, controller.get());
        await(() -> line("line_y") != null);
        int id = R.id.class.getField("rd_ch" + button).getInt(null);
        click(a.findViewById(id));
        await(shown);
    }

    private View band(int id) {
        try {
            return a.findViewById(R.id.class.getField("layout_track_peq_" + (id + 1)).getInt(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void confirm() {
        click(dialogView(R.id.btn_msg_yes));
    }

    private MyChartView chart() {
        return a.findViewById(R.id.chartview);
    }

    /** A finger drag on the chart to the right by `widths` of its drawing width. */
    private void drag(MyChartView v, float widths) {
        int width = field(v, "xTotalLen");
        float dx = widths * width, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {10, 11, 11 + dx, 11 + dx};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idleFor(100);
    }

    private float[] line(String name) {
        return field(chart(), name);
    }

    /** The drawn total response (dB) at the axis point nearest to freq. */
    private float curveAt(float freq) {
        float[] x = line("line_x"), y = line("line_y");
        int best = 0;
        for (int i = 0; i < x.length; i++) {
            if (Math.abs(Math.log(x[i] / freq)) < Math.abs(Math.log(x[best] / freq))) best = i;
        }
        return y[best];
    }

    private static void await(BooleanSupplier c) {
        assertTrue(idleUntil(c, 8000));
    }

    /** The device's band: enable, type, freq, q, gain. */
    private static float[] bqf(int ch, int id) {
        Pointer[] m = cells(5, p -> N.ndsp_audio_output_eq_get_bqf(ch, id, p[0], p[1], p[2], p[3], p[4]));
        return new float[]{m[0].getInt(0), m[1].getInt(0), m[2].getFloat(0), m[3].getFloat(0), m[4].getFloat(0)};
    }

    /** The device's low-pass: enable, function, freq, slope. */
    private static float[] xover(int ch) {
        Pointer[] m = cells(4, p -> N.ndsp_audio_output_lpf_get(ch, p[0], p[1], p[2], p[3]));
        return new float[]{m[0].getInt(0), m[1].getInt(0), m[2].getFloat(0), m[3].getInt(0)};
    }
}
