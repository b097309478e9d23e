package com.sz.nakamichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sz.ndspadf.Constant;
import com.sz.ndspadf.R;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.uitls.AESUtil;
import com.sz.ndspadf.uitls.EncodingUtil;
import com.sz.ndspadf.uitls.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The device layer under the pages: model flags and error codes. */
public class DeviceLayerTest extends AppTestBase {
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
    public void resourceLimitCodeIsReportedToThePages() {
        Events listener = new Events();
        EventBus.getDefault().register(listener);
        assertEquals(R.string.dev_resource_limit, StringUtil.handlerJNA2("ndsp_x", -17, 1, 2));
        assertEquals(R.string.dev_diconnect, StringUtil.handlerJNA2("ndsp_x", -2));
        assertEquals(List.of(1042), listener.types);
    }

    @Test
    public void decryptGivesBackWhatEncryptStored() {
        String saved = AESUtil.encrypt("DSP1 ", "key");
        assertEquals("DSP1 ", AESUtil.decrypt(saved, "key"));
    }

    @Test
    public void textDecodedWithTheWrongCharsetIsRepaired() throws Exception {
        String garbled = new String("Größe".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        assertEquals("Größe", EncodingUtil.convertEncoding_Str(garbled, "ISO-8859-1", "UTF-8"));
    }

    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(MsgEvent e) {
            types.add(e.getType());
        }
    }
}
