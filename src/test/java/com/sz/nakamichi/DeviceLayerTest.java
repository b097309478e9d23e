/*
 * Unit tests for the layer under the pages, with no activity started except where a service or app
 * instance is needed. They cover model flags from Constant.initConfig, and error codes mapped by
 * StringUtil.handlerJNA2 together with the MsgEvent it posts on EventBus. They also cover AES and
 * charset round-trips, the app and service lifecycles, and JNA structure sizes. The TcpClient
 * tests run against a ServerSocket on a free local port and coordinate through CountDownLatches
 * handed to the callback built by tcp.
 */
package com.sz.nakamichi;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sz.ndspadf.Constant;
import com.sz.ndspadf.MyApplication;
import com.sz.ndspadf.R;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.uitls.AESUtil;
import com.sz.ndspadf.uitls.EncodingUtil;
import com.sz.ndspadf.effect.tMediaSongError;
import com.sz.ndspadf.effect.tNDspProductDefines;
import com.sz.ndspadf.effect.tNdspSpeaker;
import com.sz.ndspadf.effect.tXoverFilter;
import com.sz.ndspadf.service.MyService;
import com.sz.ndspadf.service.TcpClient;
import com.sz.ndspadf.uitls.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The device layer under the pages: model flags and error codes. */
public class DeviceLayerTest extends AppTestBase {
    @Test
    public void modelFlagsFollowTheModelLists() {
        // Each initConfig call resets the flags: after DSP2, isND is false again although DSP1 set
        // it.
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
        // Registered before the calls; with EventBus's default posting mode, events are delivered
        // on the calling thread before handlerJNA2 returns.
        Events listener = new Events();
        EventBus.getDefault().register(listener);
        assertEquals(R.string.dev_resource_limit, StringUtil.handlerJNA2("ndsp_x", -17, 1, 2));
        assertEquals(R.string.dev_diconnect, StringUtil.handlerJNA2("ndsp_x", -2));
        // Only -17 posts an event (type 1042); -2 returns the disconnect string without posting.
        assertEquals(List.of(1042), listener.types);
    }

    @Test
    public void decryptGivesBackWhatEncryptStored() {
        // The trailing space must survive encryption and decryption unchanged.
        String saved = AESUtil.encrypt("DSP1 ", "key");
        assertEquals("DSP1 ", AESUtil.decrypt(saved, "key"));
    }

    @Test
    public void textDecodedWithTheWrongCharsetIsRepaired() throws Exception {
        // Each of ö and ß becomes two UTF-8 bytes, so reading those bytes as ISO-8859-1 gives two
        // wrong characters per letter; the conversion must reverse this.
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

    @Test
    public void applicationInstanceIsTheRunningApp() {
        assertSame(app, MyApplication.getInstance());
    }

    @Test
    public void destroyedServiceLeavesTheEventBus() {
        // Created and destroyed at once; whatever registration onCreate makes must be undone by
        // onDestroy.
        MyService service = Robolectric.buildService(MyService.class).create().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(service));
    }

    /** The structures have the native sizes (NATIVE.md; speaker = two 20-byte filters). */
    @Test
    public void structuresHaveTheNativeLayouts() {
        // Sizes are in bytes; 40 for the speaker matches two 20-byte crossover filters.
        assertEquals(1, new tMediaSongError.ByReference().size());
        assertEquals(20, new tXoverFilter().size());
        assertEquals(40, new tNdspSpeaker().size());
        assertEquals(88, new tNDspProductDefines().size());
    }

    /** Starting the client again: the old receive thread's end leaves the new connection up. */
    @Test
    public void tcpClientStartedAgainKeepsTheNewConnection() throws Exception {
        // Port 0 lets the system choose a free port, read back through getLocalPort.
        try (ServerSocket server = new ServerSocket(0)) {
            TcpClient client = new TcpClient();
            CountDownLatch up1 = new CountDownLatch(1), up2 = new CountDownLatch(1), lost2 = new CountDownLatch(1);
            // The first callback's hold is up2, so the old connection's drop handling waits until
            // the second connection is up, then ends.
            client.startClient("127.0.0.1", server.getLocalPort(), tcp(up1, up2, new CountDownLatch(1)));
            assertTrue(up1.await(5, SECONDS));
            // A hold of count 0 lets a drop on the new connection count lost2 down immediately.
            client.startClient("127.0.0.1", server.getLocalPort(), tcp(up2, new CountDownLatch(0), lost2));
            assertTrue(up2.await(5, SECONDS));
            // lost2 staying untouched for a second shows the old receive thread's end did not
            // disconnect the new client.
            assertFalse(lost2.await(1, SECONDS));
            assertTrue(client.isIfConnected());
            client.closeClient();
        }
    }

    @Test
    public void tcpMessagesArriveInTheirOrder() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            TcpClient client = new TcpClient();
            CountDownLatch up = new CountDownLatch(1);
            // The server socket is accepted only after startClient, so connecting must not require
            // an accept to complete first.
            client.startClient("127.0.0.1", server.getLocalPort(), tcp(up, new CountDownLatch(0), new CountDownLatch(1)));
            try (Socket peer = server.accept()) {
                assertTrue(up.await(5, SECONDS));
                byte[] sent = new byte[2000];
                for (int i = 0; i < sent.length; i++) {
                    // The cast wraps above 127: index 200 sends -56. The peer must read back the
                    // same 2000 bytes in send order.
                    sent[i] = (byte) i;
                    client.sendTcpMessage(new byte[]{sent[i]});
                }
                assertArrayEquals(sent, peer.getInputStream().readNBytes(sent.length));
            }
            client.closeClient();
        }
    }

    /** Counts up on connect; on the drop waits for hold, then counts down. */
    static TcpClient.TCPCallBack tcp(CountDownLatch up, CountDownLatch hold, CountDownLatch down) {
        return new TcpClient.TCPCallBack() {
            @Override
            public void stateChange(int state) {
                // Both constants come from TCPCallBack; states other than these two are ignored.
                if (state == CONNECT_SUCCEED) up.countDown();
                if (state != DIS_CONNECT) return;
                while (true) {
                    try {
                        // A timed await: after 5 s without release it returns and the drop is
                        // still reported.
                        hold.await(5, SECONDS);
                        break;
                    } catch (InterruptedException e) {
                        // startClient interrupts the old receive thread; keep waiting
                    }
                }
                down.countDown();
            }

            @Override
            public void receive(byte[] data) {
            }
        };
    }
}
