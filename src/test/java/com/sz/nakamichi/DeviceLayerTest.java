package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.R;
import com.sz.ndspadf.bean.BqfItem;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The device layer under the pages: model flags, the native session, the write queue, curves. */
public class DeviceLayerTest extends AppTestBase {
    private static final JNAEffectRespCurv DSP = JNAEffectRespCurv.INSTANCE;

    @Test
    public void modelFlagsFollowTheModelLists() {
        Constant.initConfig("DSP1");
        assertTrue(Constant.isND);
        assertEquals(33, Constant.LINE_NUM);
        Constant.initConfig("DSP2");
        assertFalse(Constant.isND || Constant.isQiYin || Constant.isXAiR || Constant.isXQ);
        Constant.initConfig("CRX-DSP4X8-PRO1");
        assertTrue(Constant.isXAiR);
        assertEquals(17, Constant.LINE_NUM);
    }

    @Test
    public void queuedBandReachesTheDeviceAndItsPeakShowsInTheCurve() {
        Constant.initConfig("DSP1");
        assertTrue(myService.initNDSP("DSP1", 2));
        NdspUtils.init(app).setBqf(new BqfItem(1, 5, 1, 9, 6f, 2f, 1000f));
        Pointer type = new Memory(4), enable = new Memory(4), freq = new Memory(4), q = new Memory(4), gain = new Memory(4);
        assertTrue(idleUntil(() -> DSP.ndsp_audio_output_eq_get_bqf(1, 5, enable, type, freq, q, gain) == 0
                && gain.getFloat(0) == 6f, 3000));
        assertEquals(9, type.getInt(0));
        assertEquals(1, enable.getInt(0));
        assertEquals(1000f, freq.getFloat(0), 0.01f);

        int points = 300;
        Pointer curve = DSP.effectRespCurv_create(Constant.LINE_NUM, points, 96000, 0);
        DSP.effectRespCurv_set_xZone(curve, 20, 20000);
        float[] axis = new float[points];
        float[] line = new float[points];
        DSP.effectRespCurv_get_axisX(curve, axis);
        DSP.effectRespCurv_add_bqf(curve, 5);
        DSP.effectRespCurv_set_bqf(curve, 5, 1, 9, 6f, 2f, 1000f);
        DSP.effectRespCurv_get_line(curve, line);
        int at1k = 0;
        for (int i = 0; i < points; i++) if (Math.abs(axis[i] - 1000) < Math.abs(axis[at1k] - 1000)) at1k = i;
        assertEquals(6f, line[at1k], 0.3f);
        assertEquals(0f, line[0], 0.1f);
        assertEquals(0f, line[points - 1], 0.1f);
    }

    @Test
    public void resourceLimitCodeIsReportedToThePages() {
        Events listener = new Events();
        EventBus.getDefault().register(listener);
        assertEquals(R.string.dev_resource_limit, StringUtil.handlerJNA2("ndsp_x", -17, 1, 2));
        assertEquals(R.string.dev_diconnect, StringUtil.handlerJNA2("ndsp_x", -2));
        assertEquals(List.of(1042), listener.types);
    }

    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(MsgEvent e) {
            types.add(e.getType());
        }
    }
}
