/*
 * Runs the link between the app and an NDSP device through a native library reached by JNA, over
 * Bluetooth or a pair of TCP sockets. initNDSP opens two native ports: port one writes through
 * writeCharacteristic (the code channel), and port2 writes through writeCharacteristic_auth (the
 * control channel). Bytes read back from TCP are cut into frames and passed back to the matching
 * native port. Native reports come back through mCb and mCb2 and become EventBus MsgEvents, and
 * refreshData handles bus events, some of which this service posts itself. Whether the code goes
 * over TCP or Bluetooth is decided on each write by isWifiConnected.
 */
package com.sz.ndspadf.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sz.blemanager.bluetooth.data.BleDevice;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.MyApplication;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.bean.MsgEvent.MsgType;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.effect.NDSP_MEDIA_REPORT_TYPE;
import com.sz.ndspadf.effect.NDSP_REPORT_TYPE;
import com.sz.ndspadf.effect.songListGroup;
import com.sz.ndspadf.effect.tMediaPlaybackStatus;
import com.sz.ndspadf.effect.tMediaSongError;
import com.sz.ndspadf.effect.tMediaSongInfo;
import com.sz.ndspadf.effect.tMediaSongInfoXQ;
import com.sz.ndspadf.effect.tMediaSongListGroup;
import com.sz.ndspadf.effect.tMediaSongListInfo;
import com.sz.ndspadf.effect.tNdspComConfig;
import com.sz.ndspadf.effect.tSwcFuncResult;
import com.sz.ndspadf.uitls.BlueToothClientManager;
import com.sz.ndspadf.uitls.DataManager;
import com.sz.ndspadf.uitls.HexUtil;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

import no.nordicsemi.android.ble.ConnectRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyService extends Service {

    private BluetoothDevice device;
    private final static String TAG = "MyService";

    private String mBluetoothDeviceAddress;

    private BleDevice mBleDevice;
    /**
     * Pending Bluetooth connect built by reconnect; its then() step sets it back to null, so a
     * non-null value means a connect is still queued or running.
     */
    private ConnectRequest connectRequest;

    public MyService() {
    }

    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Registers on the default EventBus so refreshData receives events; onDestroy unregisters
     * before the service goes away.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mediaPlayer.release();
        super.onDestroy();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        StringUtil.handlerJNA2("onUnbind", 1);
        return super.onUnbind(intent);
    }

    /**
     * Handed out by onBind, so clients in the same process can get this instance through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MyService getService() {
            StringUtil.handlerJNA2("LocalBinder getService", 1);
            return MyService.this;
        }


    }

    /**
     * Bound to the main looper, so the delayed link restore and the delayed auth-success event
     * both run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of back-to-back heartbeat timeouts that are met with a link restore before mCb posts
     * a disconnect; initNDSP sets it to 2 when mode is 1.
     */
    private int heartbeatRetryTime = 6;

    private int currentMode = -1;
    private String currentModel = "";

    /**
     * Sets up both native ports and their report callbacks in a fixed order: open port one,
     * register the device report callback, read the rate, then open port2 and register the media
     * callback. The return values of the native calls are only passed to StringUtil.handlerJNA2,
     * and the method returns true whatever they are.
     */
    public boolean initNDSP(String model, int mode) {
        this.currentMode = mode;
        this.currentModel = model;
        if (mode == 1) {
            heartbeatRetryTime = 2;
        }
        // Config for port one: an 8000 ms timeout, and mComWriteFptr as the write callback, so
        // native output for this port goes to writeCharacteristic.
        tNdspComConfig.ByReference tNdspComConfig = new tNdspComConfig.ByReference();
        tNdspComConfig.timeout_ms = 8000;
        tNdspComConfig.ctx = new Pointer(10L);
        tNdspComConfig.writeCB = mComWriteFptr;
        StringUtil.handlerJNA2("initNDSP", 1, currentModel, mode);
        StringUtil.handlerJNA2("ndsp_open", JNAEffectRespCurv.INSTANCE.ndsp_open(currentModel, mode, tNdspComConfig), currentModel, mode);
        StringUtil.handlerJNA2("ndsp_set_devReport_callback", JNAEffectRespCurv.INSTANCE.ndsp_set_devReport_callback(mCb));
        int srate = JNAEffectRespCurv.INSTANCE.ndsp_get_srate();
        // Worked example: if ndsp_get_srate returns 48000, delay_step is 1000000 / 48000, about
        // 20.83, and that value is saved. A rate of 0 gives float Infinity, not an exception.
        float delay_step = 1000000f / srate;
        DataManager.getInstance(this).saveFloatData("delay_step", delay_step);
        StringUtil.handlerJNA2("ndsp_get_srate", 0, srate, delay_step);

        // Config for port2, which writes through mComWriteFptr2 and so through
        // writeCharacteristic_auth.
        tNdspComConfig.ByReference tNdspComConfig2 = new tNdspComConfig.ByReference();
        tNdspComConfig2.timeout_ms = 8000;
        tNdspComConfig2.ctx = new Pointer(20L);
        tNdspComConfig2.writeCB = mComWriteFptr2;
        StringUtil.handlerJNA2("ndsp_open_port2", JNAEffectRespCurv.INSTANCE.ndsp_open_port2(tNdspComConfig2));
        StringUtil.handlerJNA2("ndsp_set_media_callback", JNAEffectRespCurv.INSTANCE.ndsp_set_media_callback(mCb2));
        return true;
    }

    /**
     * Media report callback for port2. For each report type it copies the native record into a JNA
     * structure, reads its fields, and posts one MUSIC_STATE_NOTIFY event carrying a JSON payload.
     */
    private JNAEffectRespCurv.CB1 mCb2 = new JNAEffectRespCurv.CB1() {
        @Override
        public void invoke(int type, Pointer report) throws UnsupportedEncodingException {
            LLog.e("media callback type", type + "");
            MsgEvent msgEvent = new MsgEvent(MsgType.MUSIC_STATE_NOTIFY);
            JSONObject data = new JSONObject();
            switch (type) {
                case NDSP_MEDIA_REPORT_TYPE.NDSP_MEDIA_PLAYBACK_STATUS:
                    tMediaPlaybackStatus.ByReference tMediaPlaybackStatus =
                            Structure.newInstance(tMediaPlaybackStatus.ByReference.class);
                    // Every case uses the same copy: write() readies the structure's own memory,
                    // size() bytes are copied into it from report, and read() fills the Java
                    // fields from those bytes.
                    tMediaPlaybackStatus.write();
                    tMediaPlaybackStatus.getPointer()
                            .write(0, report.getByteArray(0, tMediaPlaybackStatus.size()), 0,
                                    tMediaPlaybackStatus.size());
                    tMediaPlaybackStatus.read();
                    // The three states are kept in fields as well as posted, so the latest values
                    // stay on the service.
                    randomState = tMediaPlaybackStatus.mode;
                    loopState = tMediaPlaybackStatus.loop;
                    playState = tMediaPlaybackStatus.playSet;
                    data.put("playState", playState);
                    data.put("loopState", loopState);
                    data.put("randomState", randomState);
                    msgEvent.setData(data);
                    EventBus.getDefault().post(msgEvent);
                    break;
                case NDSP_MEDIA_REPORT_TYPE.NDSP_MEDIA_SONGLIST_INFO:
                    tMediaSongListInfo tMediaSongListInfo =
                            Structure.newInstance(tMediaSongListInfo.class);
                    tMediaSongListInfo.write();
                    tMediaSongListInfo.getPointer()
                            .write(0, report.getByteArray(0, tMediaSongListInfo.size()), 0,
                                    tMediaSongListInfo.size());
                    tMediaSongListInfo.read();
                    // The native field is named toalSongCount; the count is stored in total and
                    // posted with md5 as a hex string.
                    total = tMediaSongListInfo.toalSongCount;
                    data.put("total", total);
                    data.put("md5", HexUtil.formatHexString(tMediaSongListInfo.md5));
                    data.put("queryMaxNum", tMediaSongListInfo.queryMaxNum);
                    msgEvent.setData(data);
                    EventBus.getDefault().post(msgEvent);
                    break;
                case NDSP_MEDIA_REPORT_TYPE.NDSP_MEDIA_SONGLIST_ITEM:
                    tMediaSongListGroup tMediaSongListGroup = Structure.newInstance(tMediaSongListGroup.class);
                    // The array is given one element before write() and size(), so one list entry
                    // is copied; only item[0] is read below.
                    tMediaSongListGroup.item = new songListGroup[1];
                    tMediaSongListGroup.write();
                    tMediaSongListGroup.getPointer()
                            .write(0, report.getByteArray(0, tMediaSongListGroup.size()), 0,
                                    tMediaSongListGroup.size());
                    tMediaSongListGroup.read();
                    JSONObject song = new JSONObject();
                    song.put("ID", tMediaSongListGroup.item[0].id);
                    song.put("Dir", cutOffEnd(tMediaSongListGroup.item[0].dir));
                    song.put("Song", cutOffEnd(tMediaSongListGroup.item[0].name));
                    data.put("song", song.toJSONString());
                    msgEvent.setData(data);
                    EventBus.getDefault().post(msgEvent);
                    break;
                case NDSP_MEDIA_REPORT_TYPE.NDSP_MEDIA_SONG_INFO:
                    JSONObject songI = new JSONObject();
                    // Chooses which layout to read from the Constant.isXQ and Constant.isSF flags.
                    // Both layouts post ID, Song, PlayedTime and TotalTime; only the other layout
                    // adds bitrate, format, singer and album.
                    if (Constant.isXQ || Constant.isSF) {
                        tMediaSongInfoXQ.ByReference tMediaSongInfoXQ =
                                Structure.newInstance(tMediaSongInfoXQ.ByReference.class);
                        // The byte arrays get fixed lengths before write(), so size(), and so the
                        // number of bytes copied from report, takes them in.
                        tMediaSongInfoXQ.dir = new byte[256];
                        tMediaSongInfoXQ.songName = new byte[256];
                        tMediaSongInfoXQ.write();
                        tMediaSongInfoXQ.getPointer()
                                .write(0, report.getByteArray(0, tMediaSongInfoXQ.size()), 0,
                                        tMediaSongInfoXQ.size());
                        tMediaSongInfoXQ.read();
                        songI.put("ID", tMediaSongInfoXQ.songID);
                        songI.put("Dir", cutOffEnd(tMediaSongInfoXQ.dir));
                        songI.put("Song", cutOffEnd(tMediaSongInfoXQ.songName));
                        songI.put("PlayedTime", tMediaSongInfoXQ.playedTime);
                        songI.put("TotalTime", tMediaSongInfoXQ.duration);
                    } else {
                        tMediaSongInfo.ByReference tMediaSongInfo = Structure.newInstance(tMediaSongInfo.ByReference.class);
                        tMediaSongInfo.songName = new byte[256];
                        tMediaSongInfo.format = new byte[32];
                        tMediaSongInfo.singer = new byte[128];
                        tMediaSongInfo.album = new byte[256];
                        tMediaSongInfo.write();
                        tMediaSongInfo.getPointer()
                                .write(0L, report.getByteArray(0, tMediaSongInfo.size()), 0,
                                        tMediaSongInfo.size());
                        tMediaSongInfo.read();
                        songI.put("ID", tMediaSongInfo.songID);
                        songI.put("bitrate", tMediaSongInfo.bitrate);
                        songI.put("Song", cutOffEnd(tMediaSongInfo.songName));
                        songI.put("format", cutOffEnd(tMediaSongInfo.format));
                        songI.put("singer", cutOffEnd(tMediaSongInfo.singer));
                        songI.put("album", cutOffEnd(tMediaSongInfo.album));
                        songI.put("PlayedTime", tMediaSongInfo.playedTime);
                        songI.put("TotalTime", tMediaSongInfo.duration);
                    }
                    data.put("currentSong", songI.toJSONString());
                    msgEvent.setData(data);
                    EventBus.getDefault().post(msgEvent);
                    break;
                case NDSP_MEDIA_REPORT_TYPE.NDSP_MEDIA_SONG_ERR:
                    tMediaSongError tMediaSongError = Structure.newInstance(tMediaSongError.class);
                    tMediaSongError.write();
                    tMediaSongError.getPointer()
                            .write(0, report.getByteArray(0, tMediaSongError.size()), 0,
                                    tMediaSongError.size());
                    tMediaSongError.read();
                    LLog.e("NDSP_MEDIA_SONG_ERR", tMediaSongError.code + "");
                    // Only codes 1 and 2 are posted, as an Err value under "song"; any other code
                    // is only logged.
                    switch (tMediaSongError.code) {
                        case 1:
                        case 2:
                            JSONObject error = new JSONObject();
                            error.put("Err", tMediaSongError.code);
                            data.put("song", error.toJSONString());
                            msgEvent.setData(data);
                            EventBus.getDefault().post(msgEvent);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Decodes a zero-terminated byte buffer as UTF-8, keeping the bytes before the first zero.
     * Example: {0x41, 0x42, 0x00, 0x43} leaves i at 1 when the loop stops, i++ makes it 2, and the
     * result is "AB".
     */
    private String cutOffEnd(byte[] bytes) throws UnsupportedEncodingException {
        int i = -1;
        for (int j = 0; j < bytes.length && bytes[j] != 0; j++) {
            i = j;
        }
        // Turns the last index into a length. An empty array, or one that starts with zero, leaves
        // i at -1, so the length is 0 and the result is an empty string. With no zero byte, the
        // whole array is kept.
        i++;
        byte[] b = new byte[i];
        System.arraycopy(bytes, 0, b, 0, i);
        return new String(b, StandardCharsets.UTF_8);

    }

    /**
     * Device report callback for port one. It turns report types into bus events and runs the
     * heartbeat retry count. Like the other callback objects, it is held in a field, which keeps
     * it reachable for as long as the native side may call it.
     */
    private JNAEffectRespCurv.CB mCb = new JNAEffectRespCurv.CB() {
        @Override
        public void invoke(int type, tSwcFuncResult.ByReference result) {
            LLog.e("CB type", type + "");
            switch (type) {
                case NDSP_REPORT_TYPE.NDSP_REPORT_BEAT:
                    // A heartbeat arrived, so the run of timeouts starts over.
                    sendHeartTimes = 0;
                    break;
                case NDSP_REPORT_TYPE.NDSP_REPORT_INSOURCE:
                    EventBus.getDefault().post(new MsgEvent(MsgType.REFRESH_SOURCE_MIX_INPUT));
                    break;
                case NDSP_REPORT_TYPE.NDSP_REPORT_SWC:
                    LLog.e("result", result.toString());
                    LLog.e("result", JSONObject.toJSONString(result));
                    MsgEvent msgEvent = new MsgEvent();
                    msgEvent.setType(MsgType.NDSP_REPORT_SWC);
                    JSONObject data = new JSONObject();
                    data.put("result", JSONObject.toJSONString(result));
                    msgEvent.setData(data);
                    EventBus.getDefault().post(msgEvent);
                    break;
                // Example with heartbeatRetryTime 2: the first timeout makes the count 1 and the
                // second makes it 2, and each schedules a restore. The third timeout finds the
                // count equal to 2, so the count is reset and BLE_DISCONNECTED_ACTIVE is posted.
                // With the default of 6, the seventh timeout in a row does this.
                case NDSP_REPORT_TYPE.NDSP_REPORT_BEAT_TIMEOUT:
                    if (sendHeartTimes == heartbeatRetryTime) {
                        sendHeartTimes = 0;
                        LLog.e("heartbeat time out , disconnect... ");
                        MsgEvent msgEventDisconnect = new MsgEvent();
                        msgEventDisconnect.setType(MsgType.BLE_DISCONNECTED_ACTIVE);
                        EventBus.getDefault().post(msgEventDisconnect);
                        return;
                    }
                    sendHeartTimes++;
                    // The restore waits 500 ms and runs on the main thread.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LLog.e("NDSP_REPORT_BEAT_TIMEOUT... ");
                            LLog.e("ndsp_dev_link_restore... " + sendHeartTimes);
                            JNAEffectRespCurv.INSTANCE.ndsp_dev_link_restore();
                        }
                    }, 500);

                    break;
                case NDSP_REPORT_TYPE.NDSP_REPORT_MainVol:
                    EventBus.getDefault().post(new MsgEvent(MsgType.REFRESH_MAIN_VOL));
                    break;
                case NDSP_REPORT_TYPE.NDSP_REPORT_LIMITER_ACTIVE:
                    EventBus.getDefault().post(new MsgEvent(MsgType.NDSP_REPORT_LIMITER_ACTIVE));
                    break;
                case NDSP_REPORT_TYPE.NDSP_REPORT_SYS_RESET:
                    EventBus.getDefault().post(new MsgEvent(MsgType.NDSP_REPORT_SYS_RESET));
                    break;
                case NDSP_REPORT_TYPE.NDSP_REPORT_UDISK:
                    LLog.e("ndsp_get_udisk", "NDSP_REPORT_UDISK");
                    EventBus.getDefault().post(new MsgEvent(MsgType.REFRESH_UDISK_STATE));
                    break;
            }
        }
    };
    private boolean isHeartbeatTimeOut = false;
    /**
     * Timeouts since the last heartbeat. mCb reads it and changes it; NDSP_REPORT_BEAT sets it
     * back to 0.
     */
    private int sendHeartTimes = 0;

    /**
     * Write callback for native port2. It copies len bytes out of native memory and sends them on
     * the control channel. Frames shorter than 100 bytes are logged as hex. The return value
     * always reports all len bytes as written.
     */
    private JNAEffectRespCurv.com_write_fptr mComWriteFptr2 =
            new JNAEffectRespCurv.com_write_fptr() {
                @Override
                public int invoke(Pointer ctx, Pointer data, int len) {
                    if (len < 100) {
                        LLog.e("writeCB2", HexUtil.formatHexString(data.getByteArray(0, len), true));
                    }
                    writeCharacteristic_auth(data.getByteArray(0, len));
                    return len;
                }
            };

    /**
     * Last playback states taken from an NDSP_MEDIA_PLAYBACK_STATUS report; randomState holds the
     * report's mode field.
     */
    private byte randomState;
    private byte loopState;
    private byte playState;
    private int total;

    private String bytes_old;
    private byte cmd_old;

    /**
     * Write callback for native port one. It works the same way as mComWriteFptr2, but sends
     * through writeCharacteristic on the code channel.
     */
    private JNAEffectRespCurv.com_write_fptr mComWriteFptr = (ctx, data, len) -> {
        if (len < 100) {
            LLog.e("writeCB", HexUtil.formatHexString(data.getByteArray(0, len), true));
        }
        writeCharacteristic(data.getByteArray(0, len));
        return len;
    };

    /**
     * Purges and cancels the timer, then sets it to null, so a second call does nothing.
     */
    private void stopTimer() {
        if (null != timer) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    private Timer timer;

    /**
     * Sends code-channel bytes over TCP only while both TCP clients report connected; otherwise it
     * sends them with the Bluetooth client's codeWrite.
     */
    public void writeCharacteristic(byte[] bytes) {
        if (isWifiConnected()) {
           tcpClientTransmission.sendTcpMessage(bytes);
        } else {
            BlueToothClientManager.getInstance(MyApplication.getContext()).codeWrite(bytes);
        }
    }

    /**
     * Control-channel twin of writeCharacteristic: bytes go to tcpClientControl, or to authWrite
     * when the TCP pair is not fully up.
     */
    public void writeCharacteristic_auth(byte[] bytes) {
        if (isWifiConnected()) {
            tcpClientControl.sendTcpMessage(bytes);
        } else {
            BlueToothClientManager.getInstance(MyApplication.getContext()).authWrite(bytes);
        }
    }

    /**
     * Stores the device and starts a connect through reconnect; it returns true before the connect
     * has finished.
     */
    public boolean connect(BleDevice bleDevice) {
        device = bleDevice.getDevice();
        reconnect();
        return true;
    }

    private boolean ifOpened = false;

    /**
     * Does nothing when no device is stored, for example after one of the disconnect methods has
     * cleared it.
     */
    public void reconnect() {
        if (device != null) {
            // Connect request through the Nordic BLE library: up to 4 retries 1000 ms apart, a
            // 15000 ms timeout, and no auto-connect. before posts BLE_CONNECTING. done posts
            // NDSP_AUTH_SUCCESS 400 ms later, and refreshData turns that into BLE_CONNECTED. fail
            // posts BLE_CONNECT_FAIL and logs the status.
            connectRequest = BlueToothClientManager.getInstance(MyApplication.getContext()).connect(device)
                    .retry(4, 1000)
                    .timeout(15000).useAutoConnect(false)
                    .before((device -> {
                        MsgEvent msgEvent = new MsgEvent();
                        msgEvent.setType(MsgType.BLE_CONNECTING);
                        EventBus.getDefault().post(msgEvent);
                    }))
                    .done(device ->
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MsgEvent msgEvent = new MsgEvent();
                                    msgEvent.setType(MsgType.NDSP_AUTH_SUCCESS);
                                    EventBus.getDefault().post(msgEvent);
                                }
                            }, 400)
                    ).fail((device, status) -> {
                        MsgEvent msgEvent = new MsgEvent();
                        msgEvent.setType(MsgType.BLE_CONNECT_FAIL);
                        EventBus.getDefault().post(msgEvent);
                        LLog.e("fail", status + "");
                    })
                    .then(device -> {
                        // Runs after success or failure, marking that no connect is pending any
                        // more.
                        connectRequest = null;
                    });
            // Nothing is sent until the request is enqueued; the chained calls above only
            // configure it.
            connectRequest.enqueue();
        }
    }

    /**
     * 断开GATT链接
     */
    private void disConnect() {
        // Clears the device so reconnect does nothing. A pending connect is cancelled; only when
        // none is pending is a live link disconnected.
        device = null;
        if (connectRequest != null) {
            connectRequest.cancelPendingConnection();
        } else if (BlueToothClientManager.getInstance(MyApplication.getContext()).isConnected()) {
            BlueToothClientManager.getInstance(MyApplication.getContext()).disconnect().enqueue();
        }
    }

    /**
     * TCP counts as up only when both the control and the transmission clients exist and report
     * connected. One socket alone sends all writes back to Bluetooth.
     */
    private boolean isWifiConnected() {
        return (tcpClientControl != null && tcpClientControl.isIfConnected()
            && tcpClientTransmission != null && tcpClientTransmission.isIfConnected());
    }

    /**
     * Runs on the main thread for every MsgEvent on the bus, including events this service posts
     * itself, such as NDSP_AUTH_SUCCESS and TCP_DIS_CONNECT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent mMsgEvent) {
        JSONObject dataObject = mMsgEvent.getData();
        switch (mMsgEvent.getType()) {
            // Unlike bleDisconnect, this keeps the stored device, so a later reconnect can still
            // use it.
            case MsgType.NDSP_DEV_BT_DISCONNECT:
                if (connectRequest != null) {
                    connectRequest.cancelPendingConnection();
                }
                if (BlueToothClientManager.getInstance(MyApplication.getContext()).isConnected()) {
                    BlueToothClientManager.getInstance(MyApplication.getContext()).disconnect().enqueue();
                }
                break;
            case MsgType.NDSP_BLE_CONTROL:
                // Forwards the event's "data" bytes unchanged on the code channel.
                writeCharacteristic(dataObject.getBytes("data"));
                break;
            case MsgType.BLE_DISCONNECTED:
                stopTimer();
                break;
            case MsgType.TCP_DIS_CONNECT:
                stopTimer();
                break;
            // Second step after a Bluetooth connect succeeds: the delayed auth-success event is
            // turned into BLE_CONNECTED for the rest of the app.
            case MsgType.NDSP_AUTH_SUCCESS:
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setType(MsgType.BLE_CONNECTED);
                EventBus.getDefault().post(msgEvent);
                break;
            case MsgType.NDSP_DEV_OTA_BT_RECONNECT:
                reconnect();
                break;
            // Opens TCP to the address in the event: port1 is used for the control client and
            // port2 for the transmission client. Ports that are not numeric make Integer.parseInt
            // throw.
            case MsgType.UDP_GROUP_CLIENT:
                LLog.e(dataObject.toJSONString());
                String authPort = dataObject.getString("port1");
                String codePort = dataObject.getString("port2");
                String ip = dataObject.getString("ip");
                dataObject.getString("name");
                startControl(ip,authPort,codePort);
                break;
        }
    }

    /**
     * Control socket, paired with native port2, and transmission socket, paired with native port
     * one. Both must be connected before isWifiConnected sends writes over TCP.
     */
    private TcpClient tcpClientControl;
    private TcpClient tcpClientTransmission;


    /**
     * Closes any earlier control client before replacing it, so only one stays open. The
     * transmission client is started from the control client's state callback, not here.
     */
    public void startControl(String ip, String authPort, String codePort) {
        if (tcpClientControl != null) tcpClientControl.closeClient();
        tcpClientControl = new TcpClient();
        tcpClientControl.startClient(ip, Integer.parseInt(authPort), new TcpClient.TCPCallBack() {
            @Override
            public void receive( byte[] bytes) {
                String code = HexUtil.formatHexString(bytes, true);
                LLog.i("AUTH notify 1", code);
                // Splits the hex stream on the frame header and puts the header back on each
                // piece. Example: bytes AA 55 01 AA 55 02 give "aa 55 01 aa 55 02 ", which splits
                // into "", "01 " and "02 ". The empty first piece is skipped, and "aa5501" and
                // "aa5502" are sent as two frames. The spaces keep a match on byte boundaries.
                String[] split = code.split("aa 55 ");
                for (int i = 0; i < split.length; i++) {
                    if (!split[i].isEmpty()) {
                        byte[] bytes1 = HexUtil.hexStringToBytes("aa55" + split[i].replace(" ", ""));
                        Pointer data = new Memory(bytes1.length);
                        data.write(0, bytes1, 0, bytes1.length);
                        JNAEffectRespCurv.INSTANCE.ndsp_com_send_data_port2(data, bytes1.length);
                    }
                }
            }

            @Override
            public void stateChange( int state) {
                // Any state other than 2 opens or reopens the transmission client, on the same ip,
                // with codePort.
                if (state == 2) {

                } else {
                    startTrans(ip,codePort);
                }

            }
        });

    }

    /**
     * Replaces the transmission client in the same way. Frames it receives go to native port one
     * through ndsp_com_send_data.
     */
    private void startTrans(String ip, String codePort) {
        if (tcpClientTransmission != null) tcpClientTransmission.closeClient();
        tcpClientTransmission = new TcpClient();
        tcpClientTransmission.startClient(ip, Integer.parseInt(codePort), new TcpClient.TCPCallBack() {
            @Override
            public void receive( byte[] bytes) {
                try {
                    String code = HexUtil.formatHexString(bytes, true);
                    LLog.i("CODE notify", code);
                    // Splits frames on the header as the control path does; any exception while
                    // parsing a chunk is caught and printed, so the socket callback carries on.
                    String[] split = code.split("aa 55 ");
                    for (int i = 0; i < split.length; i++) {
                        if (!split[i].isEmpty()) {
                            byte[] bytes1 = HexUtil.hexStringToBytes("aa55" + split[i].replace(" ", ""));
                            Pointer data = new Memory(bytes1.length);
                            data.write(0, bytes1, 0, bytes1.length);
                            JNAEffectRespCurv.INSTANCE.ndsp_com_send_data(data, bytes1.length);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void stateChange(int state) {
                // State 2 posts TCP_DIS_CONNECT, which refreshData handles with stopTimer. Any
                // other state posts TCP_CONNECT_SUCCESS, but only once both clients report
                // connected.
                if (state == 2) {
                    EventBus.getDefault().post(new MsgEvent(MsgType.TCP_DIS_CONNECT));
                } else {
                    if (isWifiConnected()) {
                        EventBus.getDefault().post(new MsgEvent(MsgType.TCP_CONNECT_SUCCESS));
                    }

                }

            }
        });
    }

    /**
     * 断开BLE链接
     */
    public void bleDisconnect() {
        // Clears the device first so no reconnect can use it. Then it cancels a pending connect
        // and also disconnects a live link, both checked independently.
        device = null;
        if (connectRequest != null) {
            connectRequest.cancelPendingConnection();
        }
        if (BlueToothClientManager.getInstance(MyApplication.getContext()).isConnected()) {
            BlueToothClientManager.getInstance(MyApplication.getContext()).disconnect().enqueue();
        }
    }

    /**
     * 断开BLE及TCP链接
     */
    public void disconnect() {
        // Does the same as bleDisconnect, then closes both TCP clients and sets them to null, so
        // isWifiConnected turns false and any later write goes to Bluetooth.
        device = null;
        if (connectRequest != null) {
            connectRequest.cancelPendingConnection();
        }
        if (BlueToothClientManager.getInstance(MyApplication.getContext()).isConnected()) {
            BlueToothClientManager.getInstance(MyApplication.getContext()).disconnect().enqueue();
        }
        if (tcpClientControl != null) {
            tcpClientControl.closeClient();
            tcpClientControl = null;
        }
        if(tcpClientTransmission!=null){
            tcpClientTransmission.closeClient();
            tcpClientTransmission = null;
        }
    }

    /**
     * 注销服务
     */
    public void close() {

        // Drops every link first, then closes the Bluetooth client manager itself.
        disconnect();
        BlueToothClientManager.getInstance(MyApplication.getContext()).close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        StringUtil.handlerJNA2("onBind", 1);
        return mBinder;
    }

}
