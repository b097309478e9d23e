/*
 * Bridges the app's screens and the native DSP library loaded through JNA. Outgoing protocol
 * frames from the native side reach the device over Bluetooth LE, or over two TCP sockets when
 * both are connected. Incoming TCP frames are split on their AA 55 marker and handed back to the
 * native library. Device settings (volumes, tone, channel gain, delay and phase, EQ and crossover
 * filters, mixer matrix, limiters, presets) are read into cached model objects and into
 * response-curve buffers. UI edits are put into concurrent maps or dirty flags that a 300 ms timer
 * task drains. Long operations run on a thread pool, results and native callbacks are posted as
 * MsgEvent codes on EventBus, and initNDSP must run before any other native call.
 */
package com.sz.ndspadf.uitls;

import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sz.blemanager.bluetooth.data.BleDevice;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.MyApplication;
import com.sz.ndspadf.bean.BqfItem;
import com.sz.ndspadf.bean.ChannelItem;
import com.sz.ndspadf.bean.LimiterItem;
import com.sz.ndspadf.bean.MixerItem;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.effect.songListGroup;
import com.sz.ndspadf.effect.tMediaPlaybackStatus;
import com.sz.ndspadf.effect.tMediaSongError;
import com.sz.ndspadf.effect.tMediaSongInfo;
import com.sz.ndspadf.effect.tMediaSongInfoXQ;
import com.sz.ndspadf.effect.tMediaSongListGroup;
import com.sz.ndspadf.effect.tMediaSongListInfo;
import com.sz.ndspadf.effect.tNdspComConfig;
import com.sz.ndspadf.effect.tOtaBin;
import com.sz.ndspadf.effect.tOtaBinMcu;
import com.sz.ndspadf.effect.tSourceTable;
import com.sz.ndspadf.effect.tSwcFuncResult;
import com.sz.ndspadf.service.TcpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import no.nordicsemi.android.ble.ConnectRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NdspAdfUtils {


    /**
     * Indexes into volFloats, vol_mute and volsChange: slot 0 holds the main volume, slot 1 the
     * subwoofer volume, and slots 2 to 4 the high, mid and low tone. The native tone calls number
     * their bands the other way round, low 0, mid 1 and high 2, so lowVolIndex 4 is sent as band
     * 0.
     */
    public static final int mainVolIndex = 0;
    public static final int subVolIndex = 1;
    public static final int highVolIndex = 2;
    public static final int midVolIndex = 3;
    public static final int lowVolIndex = 4;
    /**
     * Created on the first call to init or getInstance; every later call returns this same object
     * and ignores the context it is given.
     */
    private static NdspAdfUtils ndspAdfUtils;
    /**
     * Main-looper handler that the constructor reassigns each time an instance is built; nothing
     * in this class posts to it.
     */
    private static Handler sHandler;
    private Context context;
    private DataManager manager;
    private final ThreadPoolUtils threadPoolUtils;
    /**
     * One 20-byte native buffer per preset slot (Constant.presetCount of them), filled by
     * ndsp_dev_get_preset_list in getPresets and handed out as is by getPointers.
     */
    private final Pointer[] pointers;
    /**
     * Native byte sizes of int, long and float, used to allocate the Memory out-parameters that
     * the native getters write into.
     */
    private final int size_int;
    private final int size_long;
    private final int size_float;
    /**
     * Dirty flags, one per volume or tone slot: the setters raise them and the timer task clears
     * each one just before sending that slot's value.
     */
    private boolean[] volsChange;
    /**
     * Boxed values that stay null until getMainVol fills them; the timer calls intValue or passes
     * the value on only after a setter has raised the matching flag.
     */
    private Float[] volFloats;
    /**
     * Mute state per slot, 1 meaning muted as read from the device; the timer sends it together
     * with the matching volume.
     */
    private int[] vol_mute;

    /**
     * EQ type per output channel as read from the device; a value of 0 puts every EQ filter of
     * that channel into peg mode.
     */
    private int[] eqType;
    /**
     * Input-source enable flags: 11 entries after getSourceList, 1 for an input the device offers
     * and 0 otherwise.
     */
    private int[] inSourceEn;
    /**
     * Mixer-source enable table: 11 by 11 cells stored row-major, 121 entries in all.
     */
    private int[] mixerSourceEn;
    private int inputSourceType;
    private int mixerSourceType;
    /**
     * One ChannelItem per output channel, indexed by channel id; getMainChSize rebuilds it to
     * outChSize entries.
     */
    private List<ChannelItem> channelItemList;
    /**
     * Per output channel, the list of mixer cells for each input channel, built by getChMatrix.
     */
    private List<List<MixerItem>> mixerItems;
    private List<LimiterItem> limiterItemList;
    /**
     * Pending change maps drained by the timer task. They are ConcurrentHashMaps because callers
     * put into them from UI or pool threads while the timer thread iterates and removes. A second
     * put for the same key replaces the first, so only the latest value for a channel or filter is
     * sent.
     */
    private Map<Integer, ChannelItem> chDelayMap;
    private Map<Integer, ChannelItem> chGainMap;
    private Map<Integer, ChannelItem> chPhaseMap;
    private Map<Integer, BqfItem> inputBqfMap;
    private Map<Integer, BqfItem> bqfMap;
    private Map<Integer, BqfItem> bqfLMap;
    private Map<Integer, BqfItem> bqfHMap;
    private Map<Integer, LimiterItem> limiterItemMap;
    private Map<Integer, List<MixerItem>> mixerItemsChangeChannelMap;
    private Map<Integer, MixerItem> mixerChangeChannelMap;
    /**
     * Cached filters as [channel][opID] with Constant.LINE_NUM slots per channel. Slot LINE_NUM-2
     * is the low-pass crossover, slot LINE_NUM-1 is the high-pass crossover, and all lower slots
     * are EQ biquads.
     */
    private BqfItem[][] bqfItems;
    /**
     * Allocated next to bqfItems in getBqfs and returned by getPreBqfs; no code here writes its
     * entries.
     */
    private BqfItem[][] preBqfs;
    private int currentPreset;
    /**
     * Which filter's single-node curve getChartData reads for every output channel;
     * currentNodeInput does the same for the input curve.
     */
    private int currentNode;
    private int currentNodeInput;
    private int currentChannel;
    /**
     * Microseconds per sample, 1000000 divided by the sample rate, set in getCommonParams. At a
     * rate of 48000 it is about 20.833, and the delay code converts between seconds and sample
     * counts with it.
     */
    private float step;
    /**
     * Curve buffers sized per output channel by initChart: 1500 points on the X axis, the combined
     * response and the single-node response.
     */
    private float[][] freqs;
    private float[][] curAxisX;
    private float[][] responseMagdB;
    private float[][] responseMagdB_node;
    /**
     * Input-side counterparts of the curve buffers; initChart creates them only when
     * Constant.isXAiR is set.
     */
    private BqfItem[] inputBqfItems;
    private float[] inputCurAxisX;
    private Pointer inputEffectRespCurv;
    private float[] inputResponseMagdB;
    private float[] inputResponseMagdB_node;
    /**
     * Native response-curve handles, one per output channel. initChart creates them, and both
     * initChart and destroy release them through effectRespCurv_destroy.
     */
    private Pointer[] effectRespCurv;
    private float lFreq;
    private float hFreq;
    /**
     * Playback mode, loop and play flags, copied from media callback type 1 before they are
     * posted.
     */
    private byte randomState;
    private byte loopState;
    private byte playState;
    private int usbState;
    /**
     * Total song count from media callback type 2.
     */
    private int total;
    /**
     * Gates the device reads and file work below; only setIfDeviceConnected changes it.
     */
    private boolean ifDeviceConnected;
    /**
     * Set from the output joint value in getCommonParams: ifLink is true for any value above 0 and
     * ifL2R only for exactly 1.
     */
    private boolean ifLink;
    private boolean ifL2R;
    /**
     * True while startOta's native upload runs; getVol returns early while it is set.
     */
    private boolean ifOtaUpgrading;
    private boolean ifGetingCommonParams = false;//is geting common params;
    /**
     * startProgressTimer raises it, and stopProgressTimer or a progress reading of 100 clears it;
     * while it is set the RSSI timer skips its voltage and RSSI poll.
     */
    private boolean ifLongDataLoading = false;//a long device operation is running
    private float voltage;
    private float voltageMin;
    private float voltageMax;
    /**
     * Filled by parseOtaFile with the whole chosen file; startOta later copies one slice of it by
     * offset and length.
     */
    private byte[] byteBindata; //ota 文件
    /**
     * Input EQ enable state, 0 or 1. updateInputBqf forces every input biquad to disabled while it
     * is 0.
     */
    private int inputEnable;
    /**
     * Encryption state from the device. A value of 1 makes the filter readers replace device
     * values with flat defaults, and any nonzero value makes getChannelItem skip its reads.
     */
    private int encryptionState;
    /**
     * Output EQ enable per channel, allocated in getBqfs. updateBqf disables every biquad of a
     * channel whose entry is not 1.
     */
    private int[] enable_eq;
    private String bytes_old;
    /**
     * RSSI kept only for setRssi and getRssi; the RSSI timer asks for a fresh reading, and this
     * field changes only through setRssi.
     */
    private int rssi;
    private int registerState;
    /**
     * Passed to ndsp_open. initNDSP sets it, and mode 1 also lowers heartbeatRetryTime to 2.
     */
    private int currentMode = -1;//-1 初始化状态
    /**
     * Base name that presetWriteFptr appends to. The native save calls back without a name, so
     * saveScence2Local stores it here first.
     */
    private String fileName;
    private Timer timerVoltage;
    private int inChSize;
    private int outChSize;
    /**
     * "_4X8" when the model equals Constant.PRODUCTS_XAiR[0], "_8X12" for any other model. It is
     * appended to saved scene names and used to filter the local scene list.
     */
    private String fileSuffix = "";
    /**
     * Raised by setLimiterMode; the timer resends every limiter in limiterItemList once and then
     * clears it.
     */
    private boolean ifLimiterModeChange;
    private Timer timerProgress;
    /**
     * Pending Bluetooth connect request, or null once its then() step has run; the disconnect
     * paths cancel it while it is still pending.
     */
    private ConnectRequest connectRequest;
    private BluetoothDevice device;
    /**
     * Control socket: it carries what the port-2 write callback produces, and what it receives
     * goes to ndsp_com_send_data_port2.
     */
    private TcpClient tcpClientControl;
    /**
     * Transmission socket: it carries what the port-1 write callback produces, and what it
     * receives goes to ndsp_com_send_data.
     */
    private TcpClient tcpClientTransmission;
    /**
     * Starts empty, so the first ndspChangeProduct call never matches it and always reopens the
     * ports.
     */
    private String currentModel = "";
    private Timer timer;
    private Timer cmdTimer;
    private byte cmd_old;
    /**
     * How many consecutive beat-timeout reports trigger a restore attempt before the link is given
     * up; 6 by default, 2 after initNDSP with mode 1.
     */
    private int heartbeatRetryTime = 6;

    /**
     * Runs the delayed link restore and the delayed connect-done event on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Media report callback registered by initNDSP. Each branch copies the struct's size() bytes
     * from the native result pointer into a newly allocated Structure, calls read() to fill the
     * Java fields, and posts event 1017 with a JSON summary.
     */
    private JNAEffectRespCurv.CB1 mCb2 = new JNAEffectRespCurv.CB1() {
        @Override
        public void invoke(int type, Pointer result) throws UnsupportedEncodingException {
            LLog.e("media callback type", type + "");
            MsgEvent event = new MsgEvent(1017);
            JSONObject jsonObject = new JSONObject();
            switch (type) {
                case 1:
                    tMediaPlaybackStatus.ByReference mediaPlaybackStatus = Structure.newInstance(tMediaPlaybackStatus.ByReference.class);
                    // write() first syncs the struct's own memory with its Java fields; the native
                    // bytes then overwrite that memory and read() copies them back into the
                    // fields.
                    mediaPlaybackStatus.write();
                    mediaPlaybackStatus.getPointer().write(0, result.getByteArray(0, mediaPlaybackStatus.size()), 0, mediaPlaybackStatus.size());
                    mediaPlaybackStatus.read();
                    randomState = mediaPlaybackStatus.mode;
                    loopState = mediaPlaybackStatus.loop;
                    playState = mediaPlaybackStatus.playSet;
                    jsonObject.put("playState", playState);
                    jsonObject.put("loopState", loopState);
                    jsonObject.put("randomState", randomState);
                    event.setData(jsonObject);
                    EventBus.getDefault().post(event);
                    break;
                case 2:

                    tMediaSongListInfo mediaSongListInfo = Structure.newInstance(tMediaSongListInfo.class);
                    mediaSongListInfo.write();
                    mediaSongListInfo.getPointer().write(0, result.getByteArray(0, mediaSongListInfo.size()), 0, mediaSongListInfo.size());
                    mediaSongListInfo.read();
                    total = mediaSongListInfo.toalSongCount;
                    jsonObject.put("total", total);
                    jsonObject.put("md5", HexUtil.formatHexString(mediaSongListInfo.md5));
                    jsonObject.put("queryMaxNum", mediaSongListInfo.queryMaxNum);
                    event.setData(jsonObject);
                    EventBus.getDefault().post(event);

                    break;
                case 3:
                    tMediaSongListGroup listGroup = Structure.newInstance(tMediaSongListGroup.class);
                    // The item array must have its length set before size() is called, so the
                    // struct's size covers exactly one song entry when the copy runs.
                    listGroup.item = new songListGroup[1];
                    listGroup.write();
                    listGroup.getPointer().write(0, result.getByteArray(0, listGroup.size()), 0, listGroup.size());
                    listGroup.read();

                    JSONObject songItem = new JSONObject();
                    songItem.put("ID", listGroup.item[0].id);
                    songItem.put("Dir", cutOffEnd(listGroup.item[0].dir));
                    songItem.put("Song", cutOffEnd(listGroup.item[0].name));
                    jsonObject.put("song", songItem.toJSONString());
                    event.setData(jsonObject);
                    EventBus.getDefault().post(event);
                    break;
                case 4:
                    JSONObject song = new JSONObject();
                    // Either Constant.isXQ or Constant.isSF selects the shorter layout, which has
                    // dir and songName buffers; the default layout carries name, format, singer
                    // and album.
                    if (!Constant.isXQ && !Constant.isSF) {

                        tMediaSongInfo.ByReference songInfo = Structure.newInstance(tMediaSongInfo.ByReference.class);
                        // Array fields are sized before write() because the struct's size() and
                        // field offsets depend on them; they must match the native layout or the
                        // copied bytes land in the wrong fields.
                        songInfo.songName = new byte[256];
                        songInfo.format = new byte[32];
                        songInfo.singer = new byte[128];
                        songInfo.album = new byte[256];

                        songInfo.write();
                        songInfo.getPointer().write(0, result.getByteArray(0, songInfo.size()), 0, songInfo.size());
                        songInfo.read();
                        song.put("ID", songInfo.songID);
                        song.put("bitrate", songInfo.bitrate);
                        song.put("Song", cutOffEnd(songInfo.songName));
                        song.put("format", cutOffEnd(songInfo.format));
                        song.put("singer", cutOffEnd(songInfo.singer));
                        song.put("album", cutOffEnd(songInfo.album));
                        song.put("PlayedTime", songInfo.playedTime);
                        song.put("TotalTime", songInfo.duration);
                    } else {
                        tMediaSongInfoXQ.ByReference songInfo = Structure.newInstance(tMediaSongInfoXQ.ByReference.class);
                        songInfo.dir = new byte[256];
                        songInfo.songName = new byte[256];
                        songInfo.write();
                        songInfo.getPointer().write(0, result.getByteArray(0, songInfo.size()), 0, songInfo.size());
                        songInfo.read();
                        song.put("ID", songInfo.songID);
                        song.put("Dir", cutOffEnd(songInfo.dir));
                        song.put("Song", cutOffEnd(songInfo.songName));
                        song.put("PlayedTime", songInfo.playedTime);
                        song.put("TotalTime", songInfo.duration);
                    }
                    jsonObject.put("currentSong", song.toJSONString());
                    event.setData(jsonObject);
                    EventBus.getDefault().post(event);
                    break;
                case 5://NDSP_MEDIA_SONG_ERR
                    tMediaSongError mediaSongError = Structure.newInstance(tMediaSongError.class);
                    mediaSongError.write();
                    mediaSongError.getPointer().write(0, result.getByteArray(0, mediaSongError.size()), 0, mediaSongError.size());
                    mediaSongError.read();
                    LLog.e("NDSP_MEDIA_SONG_ERR", mediaSongError.code + "");
                    // Only error codes 1 and 2 reach listeners; any other code is only logged.
                    if (mediaSongError.code == 1 || mediaSongError.code == 2) {
                        JSONObject song2 = new JSONObject();
                        song2.put("Err", mediaSongError.code);
                        jsonObject.put("song", song2.toJSONString());
                        event.setData(jsonObject);
                        EventBus.getDefault().post(event);
                    }

                    break;
            }
        }
    };
    /**
     * Device report callback registered by initNDSP. Each report type is turned into its own
     * MsgEvent, and types 1 and 6 together keep the heartbeat retry count.
     */
    private JNAEffectRespCurv.CB mCb = new JNAEffectRespCurv.CB() {
        @Override
        public void invoke(int type, tSwcFuncResult.ByReference result) {
            LLog.e("CB type", type + "");
            switch (type) {
                case 1: {
                    // Any type-1 report clears the count of consecutive beat timeouts.
                    sendHeartTimes = 0;
                }
                break;
                case 5://NDSP_REPORT_UDISK
                    LLog.e("ndsp_get_udisk","NDSP_REPORT_UDISK");
                    EventBus.getDefault().post(new MsgEvent(1037));
                    break;
                case 6: {//NDSP_REPORT_BEAT_TIMEOUT
                    // Worked example with heartbeatRetryTime 6: timeouts one to six each raise the
                    // count and schedule a restore, and the seventh finds the count at 6, resets
                    // it and posts 1026 without another restore.
                    if (sendHeartTimes == heartbeatRetryTime) {
                        sendHeartTimes = 0;
                        LLog.e("heartbeat time out , disconnect... ");
                        MsgEvent event = new MsgEvent();
                        event.setType(1026);
                        EventBus.getDefault().post(event);
                        return;
                    }
                    sendHeartTimes++;
                    // The restore runs one second later on the main looper, not inside the native
                    // callback.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JNAEffectRespCurv.INSTANCE.ndsp_dev_link_restore();
                            LLog.e("NDSP_REPORT_BEAT_TIMEOUT... ");
                            LLog.e("ndsp_dev_link_restore... " + sendHeartTimes);
                        }
                    }, 1000);
                }
                break;
                case 3:
                    LLog.e("result", result.toString());
                    LLog.e("result", JSONObject.toJSONString(result));

                    // Type 3 sends the whole result struct to listeners as a JSON string under
                    // "result".
                    MsgEvent event = new MsgEvent();
                    event.setType(1029);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", JSONObject.toJSONString(result));
                    event.setData(jsonObject);
                    EventBus.getDefault().post(event);
                    break;
                case 2:
                    EventBus.getDefault().post(new MsgEvent(1024));
                    break;
                case 4:
                    EventBus.getDefault().post(new MsgEvent(1036));
                    break;
                case 10:
                    EventBus.getDefault().post(new MsgEvent(2012));
                    break;
                case 11:
                    EventBus.getDefault().post(new MsgEvent(2024));
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isHeartbeatTimeOut = false;
    /**
     * Consecutive beat-timeout reports since the last type-1 report; the device report callback
     * reads and writes it.
     */
    private int sendHeartTimes = 0;
    /**
     * Write callback for the second native port, set up in initNDSP and ndspChangeProduct. It
     * sends each frame on the auth path and returns sz, telling the native side the whole frame
     * was taken.
     */
    private JNAEffectRespCurv.com_write_fptr mComWriteFptr2 = new JNAEffectRespCurv.com_write_fptr() {
        @Override
        public int invoke(Pointer ctx, Pointer pdu, int sz) {
            // Only frames shorter than 100 bytes are hex-logged, which keeps large transfers out
            // of the log.
            if (sz < 100) {
                LLog.e("writeCB2", HexUtil.formatHexString(pdu.getByteArray(0, sz), true));
            }
            writeCharacteristic_auth(pdu.getByteArray(0, sz));
            return sz;
        }
    };
    /**
     * Write callback for the main native port; same contract as the port-2 one, but frames go out
     * on the code path.
     */
    private JNAEffectRespCurv.com_write_fptr mComWriteFptr = (ctx, pdu, sz) -> {
        if (sz < 100) {
            LLog.e("writeCB", HexUtil.formatHexString(pdu.getByteArray(0, sz), true));
        }
        writeCharacteristic(pdu.getByteArray(0, sz));
        return sz;
    };
    /**
     * Called repeatedly by ndsp_client_scence_save with chunks of the scene. Each chunk is
     * appended to fileName, and the returned value is length on success or 0 when the file write
     * failed.
     */
    private JNAEffectRespCurv.preset_write_fptr presetWriteFptr = (buff, length) -> {
        byte[] buffer = buff.getByteArray(0, length);
        return writeBytes2File(fileName, buffer, length);
    };

    /**
     * The context is used only by the call that builds the instance.
     */
    public static NdspAdfUtils init(Context context) {
        if (ndspAdfUtils == null) {
            ndspAdfUtils = new NdspAdfUtils(context);
        }
        return ndspAdfUtils;
    }
    /**
     * Falls back to the application instance as context when init was never called.
     */
    public static NdspAdfUtils getInstance() {
        if (ndspAdfUtils == null) {
            ndspAdfUtils = new NdspAdfUtils(MyApplication.getInstance());
        }
        return ndspAdfUtils;
    }
    /**
     * Builds the pools, buffers and maps, then registers with EventBus and starts the command
     * timer. From then on the object receives events and flushes queued changes every 300 ms.
     */
    public NdspAdfUtils(Context context) {
        this.context = context;
        manager = DataManager.getInstance(context);
        this.threadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);
        sHandler = new Handler(Looper.getMainLooper());
        this.pointers = new Pointer[Constant.presetCount];

        size_int = Native.getNativeSize(Integer.class);
        size_long = Native.getNativeSize(Long.class);
        size_float = Native.getNativeSize(Float.class);
        volsChange = new boolean[5];
        volFloats = new Float[5];
        vol_mute = new int[5];
        // Each preset buffer is a fixed 20 bytes of native memory that stays owned by this object.
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new Memory(20);
        }
        channelItemList = new ArrayList<>();
        mixerItems = new ArrayList<>();
        limiterItemList = new ArrayList<>();

        chDelayMap = new ConcurrentHashMap<>();
        chGainMap = new ConcurrentHashMap<>();
        chPhaseMap = new ConcurrentHashMap<>();
        inputBqfMap = new ConcurrentHashMap<>();
        bqfMap = new ConcurrentHashMap<>();
        bqfLMap = new ConcurrentHashMap<>();
        bqfHMap = new ConcurrentHashMap<>();
        limiterItemMap = new ConcurrentHashMap<>();
        mixerItemsChangeChannelMap = new ConcurrentHashMap<>();
        mixerChangeChannelMap = new ConcurrentHashMap<>();
        EventBus.getDefault().register(this);
        startCmdTimer();
    }

    /**
     * Switches the open session to another product model while keeping the current mode. Returns
     * at once for the model already open; otherwise it reopens both ports. The callbacks
     * registered by initNDSP are not registered again here.
     */
    public boolean ndspChangeProduct(String productModel) {
        if (currentModel.equals(productModel)) {
            return true;
        }
        currentModel = productModel;
        if (currentModel.equals(Constant.PRODUCTS_XAiR[0])) {
            fileSuffix = "_4X8";
        } else {
            fileSuffix = "_8X12";
        }
        tNdspComConfig.ByReference byReference = new tNdspComConfig.ByReference();
        // Timeout is 8000 ms. The ctx value is an opaque pointer constant that native code passes
        // back to writeCB, and the write callbacks here ignore it.
        byReference.timeout_ms = 8000;
        byReference.ctx = new Pointer(10);
        byReference.writeCB = mComWriteFptr;
        // Closing before opening makes a second call replace the existing native session.
        int ndsp_close = JNAEffectRespCurv.INSTANCE.ndsp_close();
        StringUtil.handlerJNA2("ndsp_close", ndsp_close, new Object[0]);
        int ndsp_open = JNAEffectRespCurv.INSTANCE.ndsp_open(currentModel, currentMode,
                byReference);
        StringUtil.handlerJNA2("ndsp_open", ndsp_open, new Object[]{currentModel, currentMode});
        int ndsp_get_srate = JNAEffectRespCurv.INSTANCE.ndsp_get_srate();
        // Time per sample in microseconds, for example 1000000 / 48000 ≈ 20.833. A rate of 0 gives
        // float Infinity, which is then saved as is.
        float delayStep = 1000000f / ndsp_get_srate;
        manager.saveFloatData("delay_step", delayStep);
        StringUtil.handlerJNA2("ndsp_get_srate", 0, new Object[]{ndsp_get_srate, delayStep});

        tNdspComConfig.ByReference byReference1 = new tNdspComConfig.ByReference();
        byReference1.timeout_ms = 8000;
        byReference1.ctx = new Pointer(20);
        byReference1.writeCB = mComWriteFptr2;
        ndsp_close = JNAEffectRespCurv.INSTANCE.ndsp_close_port2();
        StringUtil.handlerJNA2("ndsp_close_port2", ndsp_close, new Object[0]);
        ndsp_open = JNAEffectRespCurv.INSTANCE.ndsp_open_port2(byReference1);
        StringUtil.handlerJNA2("ndsp_open_port2", ndsp_open, new Object[0]);
        //修改本地保存的的型号
        manager.saveStringData("model", productModel);
        return true;
    }

    /**
     * Full native start-up; it must run before any other native call in this class. It records
     * model and mode, opens the main port with the code-path writer and the second port with the
     * auth-path writer, registers the report and media callbacks, and saves the delay step.
     */
    public boolean initNDSP(String productModel, int mode) {
        currentMode = mode;
        currentModel = productModel;
        if (currentModel.equals(Constant.PRODUCTS_XAiR[0])) {
            fileSuffix = "_4X8";
        } else {
            fileSuffix = "_8X12";
        }
        // Other modes leave the current retry count, which starts at 6.
        if (currentMode == 1) {
            heartbeatRetryTime = 2;
        }
        tNdspComConfig.ByReference byReference = new tNdspComConfig.ByReference();
        byReference.timeout_ms = 8000;
        byReference.ctx = new Pointer(10);
        byReference.writeCB = mComWriteFptr;
        // Logs the call's arguments with a fixed status of 1; no native call has run yet.
        StringUtil.handlerJNA2("initNDSP", 1, new Object[]{productModel, mode});
        int ndsp_close = JNAEffectRespCurv.INSTANCE.ndsp_close();
        StringUtil.handlerJNA2("ndsp_close", ndsp_close, new Object[0]);
        int ndsp_open = JNAEffectRespCurv.INSTANCE.ndsp_open(productModel, mode,
                byReference);
        StringUtil.handlerJNA2("ndsp_open", ndsp_open, new Object[]{productModel, mode});
        // The device report callback is registered once the main port is open; the media callback
        // follows after port 2 is open.
        int ndsp_set_callback = JNAEffectRespCurv.INSTANCE.ndsp_set_devReport_callback(mCb);
        StringUtil.handlerJNA2("ndsp_set_devReport_callback", ndsp_set_callback, new Object[0]);
        int ndsp_get_srate = JNAEffectRespCurv.INSTANCE.ndsp_get_srate();
        float delayStep = 1000000f / ndsp_get_srate;
        manager.saveFloatData("delay_step", delayStep);
        StringUtil.handlerJNA2("ndsp_get_srate", 0, new Object[]{ndsp_get_srate, delayStep});

        tNdspComConfig.ByReference byReference1 = new tNdspComConfig.ByReference();
        byReference1.timeout_ms = 8000;
        byReference1.ctx = new Pointer(20);
        byReference1.writeCB = mComWriteFptr2;
        ndsp_close = JNAEffectRespCurv.INSTANCE.ndsp_close_port2();
        StringUtil.handlerJNA2("ndsp_close_port2", ndsp_close, new Object[0]);
        ndsp_open = JNAEffectRespCurv.INSTANCE.ndsp_open_port2(byReference1);
        StringUtil.handlerJNA2("ndsp_open_port2", ndsp_open, new Object[0]);
        ndsp_set_callback = JNAEffectRespCurv.INSTANCE.ndsp_set_media_callback(mCb2);
        StringUtil.handlerJNA2("ndsp_set_media_callback", ndsp_set_callback, new Object[0]);
        manager.saveStringData("model", productModel);
        return true;
    }

    /**
     * Turns a fixed-size C string buffer into text by keeping bytes up to the first zero. For
     * example {0x41, 0x42, 0, 0x43} gives "AB"; a buffer with no zero is used whole, and a leading
     * zero or empty array gives "".
     */
    private String cutOffEnd(byte[] bs) {
        int len = 0;
        for (int i = 0; i < bs.length; i++) {
            if (bs[i] == 0) {
                break;
            } else {
                len = i + 1;
            }
        }
        byte newbs[] = new byte[len];
        System.arraycopy(bs, 0, newbs, 0, len);
        return new String(newbs,StandardCharsets.UTF_8);
    }

    /**
     * Releases each output-channel curve handle; does nothing before initChart has created them.
     */
    public void destroy() {
        if (effectRespCurv != null) {
            for (int i = 0; i < effectRespCurv.length; i++) {
                JNAEffectRespCurv.INSTANCE.effectRespCurv_destroy(effectRespCurv[i]);
            }
        }
    }

    /**
     * Sends main-port frames over the transmission socket when both TCP sockets report connected,
     * otherwise as a Bluetooth code write.
     */
    public void writeCharacteristic(byte[] bs) {
        if (isWifiConnected()) {
            tcpClientTransmission.sendTcpMessage(bs);
        } else {
            BlueToothClientManager.getInstance(MyApplication.getContext()).codeWrite(bs);
        }
    }

    /**
     * Same choice as writeCharacteristic, but for port-2 frames: control socket or Bluetooth auth
     * write.
     */
    public void writeCharacteristic_auth(byte[] bs) {
        if (isWifiConnected()) {
            tcpClientControl.sendTcpMessage(bs);
        } else {
            BlueToothClientManager.getInstance(MyApplication.getContext()).authWrite(bs);
        }
    }

    /**
     * Remembers the platform device behind the scan result so reconnect and event 2021 can reuse
     * it.
     */
    public boolean connect(BleDevice device) {
        this.device = device.getDevice();
        reconnect();
        return true;
    }

    /**
     * Starts a Bluetooth connect to the remembered device, or does nothing when none is set. It
     * tries up to 4 retries 1000 ms apart within a 15000 ms timeout and without auto-connect.
     * Progress is reported as events 23 (before), 1018 (done, after 400 ms) and 24 (fail).
     */
    public void reconnect() {
        if (this.device != null) {
            connectRequest = BlueToothClientManager.getInstance(MyApplication.getContext())
                    .connect(device)
                    .retry(4, 1000)
                    .timeout(15000)
                    .useAutoConnect(false)
                    .before(device -> {
                        MsgEvent event = new MsgEvent();
                        event.setType(23);
                        EventBus.getDefault().post(event);

                    })
                    .done(device -> {
                        // The done event is delayed 400 ms. refreshData then turns 1018 into event
                        // 21.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MsgEvent event = new MsgEvent();
                                event.setType(1018);
                                EventBus.getDefault().post(event);
                            }
                        }, 400);

                    })
                    .fail((device, status) -> {
                        MsgEvent event = new MsgEvent();
                        event.setType(24);
                        EventBus.getDefault().post(event);
                        LLog.e("fail", status + "");
                    })
                    .then(device -> {
                        // then() runs whatever the outcome, so connectRequest is null once the
                        // request has ended.
                        connectRequest = null;
                    });
            connectRequest.enqueue();
        }
    }

    /**
     * Forgets the device, then either cancels a pending connect or, when none is pending,
     * disconnects a live link.
     */
    private void disConnect() {
        this.device = null;
        if (connectRequest != null) {
            connectRequest.cancelPendingConnection();
        } else {
            if (BlueToothClientManager.getInstance(MyApplication.getContext()).isConnected()) {
                BlueToothClientManager.getInstance(MyApplication.getContext())
                        .disconnect()
                        .enqueue();
            }
        }
    }

    /**
     * True only when the control client exists and both sockets report connected; the writers fall
     * back to Bluetooth otherwise.
     */
    private boolean isWifiConnected() {
        return tcpClientControl != null && tcpClientControl.isIfConnected() && tcpClientTransmission.isIfConnected();
    }

    /**
     * EventBus handler on the main thread that turns app-level events into connection actions: 22
     * and 1035 stop the timer field, 1016 sends raw bytes, 1033 opens the TCP pair, 2021
     * reconnects and 2022 drops the Bluetooth link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent event) {
        JSONObject data = event.getData();
        switch (event.getType()) {
            case 22: {
                stopTimer();

            }
            break;
            case 1016: {
                // Sends the byte array under "data" as a main-port frame, over TCP or Bluetooth as
                // writeCharacteristic chooses.
                writeCharacteristic(data.getBytes("data"));
            }
            break;
            case 1033: {
                LLog.e(data.toJSONString());
                String port1 = data.getString("port1");
                String port2 = data.getString("port2");
                String ip = data.getString("ip");
                String name = data.getString("name");
                // port1 and port2 are decimal strings here; startControl parses them, and a
                // non-numeric value throws NumberFormatException.
                startControl(ip, port1, port2);
            }
            break;
            case 1018: {
                MsgEvent event1 = new MsgEvent();
                event1.setType(21);
                EventBus.getDefault().post(event1);
            }
            break;
            case 1035: {
                stopTimer();
            }
            break;
            case 2021: {
                reconnect();
            }
            break;
            case 2022: {
                // Unlike bleDisconnect, this keeps the remembered device, so a later event 2021
                // can reconnect to it.
                if (connectRequest != null) {
                    connectRequest.cancelPendingConnection();
                }
                if (BlueToothClientManager.getInstance(MyApplication.getContext()).isConnected()) {
                    BlueToothClientManager.getInstance(MyApplication.getContext())
                            .disconnect()
                            .enqueue();
                }
            }
            break;

        }
    }

    /**
     * Opens the control socket on port1, closing any previous one. The transmission socket on
     * port2 is opened only after the control socket reports a state other than 2, so the two
     * always connect in that order.
     */
    public void startControl(String ip, String port1, String port2) {
        if (tcpClientControl != null) tcpClientControl.closeClient();
        tcpClientControl = new TcpClient();
        tcpClientControl.startClient(ip, Integer.parseInt(port1), new TcpClient.TCPCallBack() {
            @Override
            public void receive(byte[] bs) {
                String str = HexUtil.formatHexString(bs, true);
                LLog.i("AUTH notify 1", str);
                // One TCP read can hold several frames. Each frame starts with the bytes AA 55, so
                // the spaced hex text is split on that marker (only on byte boundaries) and every
                // non-empty piece is rebuilt with the marker in front.
                String[] cmds = str.split("aa 55 ");
                for (int i = 0; i < cmds.length; i++) {
                    if (!cmds[i].isEmpty()) {
                        byte[] bytes = HexUtil.hexStringToBytes("aa55" + cmds[i].replace(" ", ""));
                        Pointer pduRead = new Memory(bytes.length);
                        pduRead.write(0, bytes, 0, bytes.length);
                        JNAEffectRespCurv.INSTANCE.ndsp_com_send_data_port2(pduRead, bytes.length);
                    }
                }
            }

            @Override
            public void stateChange(int state) {
                // State 2 stops the chain here, and no transmission socket is opened for it.
                if (state == 2) {
                    return;
                }
                startTrans(ip, port2);
            }
        });
    }

    /**
     * Opens the transmission socket on port2, closing any previous one. Incoming bytes are split
     * into AA 55 frames as on the control socket and fed to the main native port; any exception
     * while doing so is printed and the data is dropped.
     */
    private void startTrans(String ip, String port2) {
        if (tcpClientTransmission != null) tcpClientTransmission.closeClient();
        tcpClientTransmission = new TcpClient();
        tcpClientTransmission.startClient(ip, Integer.parseInt(port2), new TcpClient.TCPCallBack() {
            @Override
            public void receive(byte[] bs) {
                try {
                    String str = HexUtil.formatHexString(bs, true);
                    LLog.i("CODE notify", str);
                    String[] cmds = str.split("aa 55 ");
                    for (int i = 0; i < cmds.length; i++) {
                        if (!cmds[i].isEmpty()) {
                            byte[] bytes = HexUtil.hexStringToBytes("aa55" + cmds[i].replace(" ", ""));
                            Pointer pduRead = new Memory(bytes.length);
                            pduRead.write(0, bytes, 0, bytes.length);
                            JNAEffectRespCurv.INSTANCE.ndsp_com_send_data(pduRead, bytes.length);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void stateChange(int state) {
                // State 2 posts 1035, which refreshData handles by stopping the timer field. Any
                // other state posts 1034, but only once both sockets are connected.
                if (state == 2) {
                    EventBus.getDefault().post(new MsgEvent(1035));
                } else if (isWifiConnected()) {
                    EventBus.getDefault().post(new MsgEvent(1034));
                }

            }
        });
    }

    /**
     * Forgets the device, cancels a pending connect and disconnects a live Bluetooth link; the TCP
     * sockets are left open.
     */
    public void bleDisconnect() {
        this.device = null;
        if (connectRequest != null) {
            connectRequest.cancelPendingConnection();
        }
        if (BlueToothClientManager.getInstance(MyApplication.getContext()).isConnected()) {
            BlueToothClientManager.getInstance(MyApplication.getContext())
                    .disconnect()
                    .enqueue();
        }
    }

    /**
     * Same as bleDisconnect, and also closes and clears both TCP clients. Clearing them makes
     * isWifiConnected false, so later frames go to Bluetooth.
     */
    public void disconnect() {
        this.device = null;
        if (connectRequest != null) {
            connectRequest.cancelPendingConnection();
        }
        if (BlueToothClientManager.getInstance(MyApplication.getContext()).isConnected()) {
            BlueToothClientManager.getInstance(MyApplication.getContext())
                    .disconnect()
                    .enqueue();
        }
        if (tcpClientControl != null) {
            tcpClientControl.closeClient();
            tcpClientControl = null;
        }
        if (tcpClientTransmission != null) {
            tcpClientTransmission.closeClient();
            tcpClientTransmission = null;
        }
    }

    /**
     * Reads the MCU version on a pool thread into a 256-byte buffer and trims it at the first
     * zero. On status 0 it posts 2017 whose "result" is that text encoded as a JSON string, so it
     * arrives wrapped in quotes.
     */
    public void getMcuVersion() {
        if (!ifDeviceConnected) {
            return;
        }
        threadPoolUtils.execute(() -> {
            byte[] version = new byte[256];
            int ndsp_get_mcu_version = JNAEffectRespCurv.INSTANCE.ndsp_dev_get_mcu_version(version);
            StringUtil.handlerJNA("ndsp_dev_get_mcu_version", ndsp_get_mcu_version);
            if (ndsp_get_mcu_version == 0) {
                MsgEvent event = new MsgEvent();
                event.setType(2017);
                JSONObject object = new JSONObject();
                object.put("result", JSONObject.toJSONString(cutOffEnd(version)));
                event.setData(object);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Reads the whole file behind the URI into byteBindata in 1024-byte chunks, then asks the
     * native parser to describe it. A parse result below 0 or an I/O error posts 2016; otherwise
     * 2015 carries the parsed tOtaBin as JSON. startOta depends on byteBindata being kept here.
     */
    public void parseOtaFile(final Uri uri) {
        if (!ifDeviceConnected) {
            return;
        }
        threadPoolUtils.execute(() -> {
            LLog.E("parseOtaFile", uri.getPath());
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                ContentResolver cr = context.getContentResolver();
                //读取uri所在的文件
                InputStream is = null;
                is = cr.openInputStream(uri);
                byte[] buff = new byte[1024];
                int len = 0;
                while (-1 != (len = is.read(buff))) {
                    os.write(buff, 0, len);
                }
                is.close();
                byteBindata = os.toByteArray();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new MsgEvent(2016));
                return;
            }

            LLog.E("parseOtaFile bytes ", byteBindata.length);

            Pointer pinBin = new Memory(byteBindata.length);
            pinBin.write(0, byteBindata, 0, byteBindata.length);
            tOtaBin.ByReference boutBin = new tOtaBin.ByReference();
            int ndsp_otaBin_parse = JNAEffectRespCurv.INSTANCE.ndsp_otaBin_parse(pinBin, byteBindata.length, boutBin);
            StringUtil.handlerJNA2("ndsp_otaBin_parse", ndsp_otaBin_parse, new Object[0]);
            // Only negative parse results count as failure; zero and positive values go on to the
            // success event.
            if (ndsp_otaBin_parse < 0) {
                stopProgressTimer();
                EventBus.getDefault().post(new MsgEvent(2016));
                return;
            }

            MsgEvent event = new MsgEvent();
            event.setType(2015);
            JSONObject object = new JSONObject();
            object.put("result", JSONObject.toJSONString(boutBin));
            event.setData(object);
            EventBus.getDefault().post(event);
        });
    }

    /**
     * Loads a scene file from the URI into the device. The byte array is a local that hides the
     * field, so loading a scene leaves OTA data from parseOtaFile untouched.
     */
    public void loadSceneFromLocal(final Uri uri) {
        if (!ifDeviceConnected) {
            return;
        }
        threadPoolUtils.execute(() -> {
            LLog.E("loadSceneFromLocal", uri.getPath());
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] byteBindata = new byte[0];
            try {
                ContentResolver cr = context.getContentResolver();
                //读取uri所在的文件
                InputStream is = null;
                is = cr.openInputStream(uri);
                byte[] buff = new byte[1024];
                int len = 0;
                while (-1 != (len = is.read(buff))) {
                    os.write(buff, 0, len);
                }
                is.close();
                byteBindata = os.toByteArray();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new MsgEvent(2008));
                return;
            }

            LLog.E("loadSceneFromLocal bytes ", byteBindata.length);
            Pointer pinBin = new Memory(byteBindata.length);
            pinBin.write(0, byteBindata, 0, byteBindata.length);
            // The progress timer starts before the blocking native load so progress can be polled
            // while it runs. On success it is not stopped here; it stops itself once progress
            // reaches 100.
            startProgressTimer();
            int ndsp_scence_load = JNAEffectRespCurv.INSTANCE.ndsp_client_scence_load(pinBin, byteBindata.length);
            StringUtil.handlerJNA2("ndsp_client_scence_load", ndsp_scence_load, new Object[0]);
            // Any nonzero status counts as failure: progress polling stops and 2008 is posted, the
            // same event as an unreadable file.
            if (ndsp_scence_load != 0) {
                stopProgressTimer();
                EventBus.getDefault().post(new MsgEvent(2008));
                return;
            }
            EventBus.getDefault().post(new MsgEvent(2007));
        });
    }

    /**
     * Uploads one part of the parsed OTA file; parseOtaFile must have filled byteBindata first. It
     * copies mcu1.length bytes starting at mcu1.offset, so offset 1024 with length 4096 sends
     * bytes 1024 to 5119. The boolean becomes native flag 1 or 0, and percent callbacks post 2020
     * with the file name.
     */
    public void startOta(final String fileName1, final boolean device, final tOtaBinMcu mcu1) {
        ifOtaUpgrading = true;
        threadPoolUtils.execute(() -> {
            Pointer pinBinMcu = new Memory(mcu1.length);
            int length = mcu1.length;
            pinBinMcu.write(0, byteBindata, mcu1.offset, length);
            int isMcu = device ? 1 : 0;
            int ndsp_otaMCU_write = JNAEffectRespCurv.INSTANCE.ndsp_dev_ota(fileName1, isMcu, pinBinMcu,
                    length, new JNAEffectRespCurv.otaPercentCB() {
                        @Override
                        public void invoke(int percent) {
                            JSONObject jsonStr = new JSONObject();
                            jsonStr.put("percent", percent);
                            jsonStr.put("fileName", fileName1);
                            EventBus.getDefault().post(new MsgEvent(2020, jsonStr));
                        }
                    });
            // Cleared as soon as the native call returns, success or not, so voltage polling
            // resumes.
            ifOtaUpgrading = false;
            int handlerJNA2 = StringUtil.handlerJNA2("ndsp_dev_ota", ndsp_otaMCU_write, new Object[]{fileName1, device, length});
            // Status 0 posts 2018. The two known failure codes -11 and -12 post 2019 with a fixed
            // message, and any other status posts 2019 with handlerJNA2's result under "msgRes".
            if (ndsp_otaMCU_write == 0) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("fileName", fileName1);
                EventBus.getDefault().post(new MsgEvent(2018, jsonStr));
            } else if (ndsp_otaMCU_write == -11) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("msg", "Data verify error");
                jsonStr.put("fileName", fileName1);
                EventBus.getDefault().post(new MsgEvent(2019, jsonStr));
            } else if (ndsp_otaMCU_write == -12) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("msg", "Device ota writing error");
                jsonStr.put("fileName", fileName1);
                EventBus.getDefault().post(new MsgEvent(2019, jsonStr));
            } else {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("msgRes", handlerJNA2);
                jsonStr.put("fileName", fileName1);
                EventBus.getDefault().post(new MsgEvent(2019, jsonStr));
            }

        });
    }

    /**
     * Runs two ndsp_dev_link calls, (0, 1) then (1, 1) after a 100 ms pause, with progress polling
     * active. If the second call fails it posts 2002, stops polling and starts disLink; on success
     * it posts 1013 and leaves polling to end at 100.
     */
    public void go2link() {
        startProgressTimer();
        threadPoolUtils.execute(() -> {
            int ndsp_dev_link = JNAEffectRespCurv.INSTANCE.ndsp_dev_link(0, 1);
            StringUtil.handlerJNA2("ndsp_dev_link", ndsp_dev_link, new Object[]{0, 1});
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ndsp_dev_link = JNAEffectRespCurv.INSTANCE.ndsp_dev_link(1, 1);
            int handlerJNA2 = StringUtil.handlerJNA2("ndsp_dev_link", ndsp_dev_link, new Object[]{1, 1});
            if (ndsp_dev_link != 0) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("msgRes", handlerJNA2);
                EventBus.getDefault().post(new MsgEvent(2002, jsonStr));
                stopProgressTimer();
                disLink();
                return;
            }
            EventBus.getDefault().post(new MsgEvent(1013));
        });
    }

    /**
     * Calls ndsp_dev_link(0, 1) on a pool thread and posts 2003 whatever the returned status.
     */
    public void disLink() {
        threadPoolUtils.execute(() -> {
            int ndsp_dev_link = JNAEffectRespCurv.INSTANCE.ndsp_dev_link(0, 1);
            StringUtil.handlerJNA2("ndsp_dev_link", ndsp_dev_link, new Object[]{0, 1});
            EventBus.getDefault().post(new MsgEvent(2003));
        });
    }

    /**
     * Loads preset slot index on the device under progress polling. currentPreset changes only on
     * status 0, which then posts 2005; a failure posts 2006 with the handled status.
     */
    public void loadPreset(final int index) {
        startProgressTimer();
        threadPoolUtils.execute(() -> {
            int ndsp_dev_preset_load = JNAEffectRespCurv.INSTANCE.ndsp_dev_preset_load(index);
            int handlerJNA2 = StringUtil.handlerJNA2("ndsp_dev_preset_load", ndsp_dev_preset_load, new Object[]{index});
            if (ndsp_dev_preset_load != 0) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("msgRes", handlerJNA2);
                EventBus.getDefault().post(new MsgEvent(2006, jsonStr));
                stopProgressTimer();
                return;
            }
            currentPreset = index;
            EventBus.getDefault().post(new MsgEvent(2005));
        });
    }

    /**
     * Copies a device preset slot. Polling stops right after the native call in both outcomes;
     * failure posts 2014 with the handled status and success posts 2023.
     */
    public void copyMemory(final int from, final int to) {
        startProgressTimer();
        threadPoolUtils.execute(() -> {
            int ndsp_dev_preset_copy = JNAEffectRespCurv.INSTANCE.ndsp_dev_preset_copy(from, to);
            int handlerJNA2 = StringUtil.handlerJNA2("ndsp_dev_preset_copy", ndsp_dev_preset_copy, new Object[]{from, to});
            stopProgressTimer();
            if (ndsp_dev_preset_copy != 0) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("msgRes", handlerJNA2);
                EventBus.getDefault().post(new MsgEvent(2014, jsonStr));
                return;
            }
            EventBus.getDefault().post(new MsgEvent(2023));
        });
    }

    public void saveScence2Local(String fName) {
        if (!ifDeviceConnected) {
            return;
        }
        // For example "Live" with the suffix "_4X8" becomes "Live_4X8", and the file below is
        // "Live_4X8.lsc" in the app's external files directory.
        this.fileName = fName + fileSuffix;
        new File(MyApplication.getContext().getExternalFilesDir(null), fileName + ".lsc").delete();
        startProgressTimer();
        threadPoolUtils.execute(() -> {
            // The native save streams the scene through presetWriteFptr, so every chunk is
            // appended to fileName before this call returns. Nonzero status stops polling and
            // posts 2010; success posts 2009.
            int ndsp_scence_save = JNAEffectRespCurv.INSTANCE.ndsp_client_scence_save(presetWriteFptr);
            StringUtil.handlerJNA2("ndsp_client_scence_save", ndsp_scence_save, new Object[0]);
            if (ndsp_scence_save != 0) {
                stopProgressTimer();
                EventBus.getDefault().post(new MsgEvent(2010));
                return;
            }
            EventBus.getDefault().post(new MsgEvent(2009));
        });
    }

    /**
     * Appends buffer to name + ".lsc" in the app's external files directory. Returns len on
     * success and 0 after any I/O error, which presetWriteFptr hands back to the native save.
     */
    private int writeBytes2File(String name, byte[] buffer, int len) {
        LLog.E("writeBytes2File", name, buffer, len);
        final File deviceToPath = MyApplication.getContext().getExternalFilesDir(null);
        final File contentToPath = new File(deviceToPath, name + ".lsc");

        try {
            // Appends, so the chunks of one save follow each other; saveScence2Local empties it first.
            FileOutputStream fos = new FileOutputStream(contentToPath, true);
            fos.write(buffer);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return len;
    }

    /**
     * Lists the files in the app's external files directory whose path ends with fileSuffix +
     * ".lsc". With suffix "_8X12", "a_8X12.lsc" is listed but "a_4X8.lsc" is not. An empty list
     * comes back when no external directory is available.
     */
    public List<File> getLocalSceneFileList() {
        String filePostfix = fileSuffix + ".lsc";
        List<File> listFiles = new ArrayList<>();
        File deviceToPath = MyApplication.getContext().getExternalFilesDir(null);
        if (deviceToPath == null)
            return listFiles;
        File[] childFiles = deviceToPath.listFiles();
        //遍历
        for (int i = 0; i < childFiles.length; i++) {
            File temp_file = childFiles[i];
            //判断子文件是否是文件或者文件夹
            if (temp_file.isFile()) {
                //判断是否已.lsc结尾的文件
                String name = temp_file.getPath();
                String subStrName = name.substring(name.length() - filePostfix.length());
                if (subStrName.equals(filePostfix)) {
                    listFiles.add(temp_file);
                }
            }
        }
        return listFiles;
    }

    /**
     * fileName is relative to the app's external files directory and must include its extension; a
     * missing file is ignored.
     */
    public void deleteFile(String fileName) {

        File deviceToPath = MyApplication.getContext().getExternalFilesDir(null);
        File file = new File(deviceToPath, fileName);

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Clears the long-operation flag and stops and drops the polling timer; calling it with no
     * timer running only clears the flag.
     */
    private void stopProgressTimer() {
        ifLongDataLoading = false;
        if (timerProgress != null) {
            timerProgress.purge();
            timerProgress.cancel();
            timerProgress = null;
        }
    }

    /**
     * Starts polling native progress, replacing any earlier polling timer: first after 1000 ms,
     * then every 500 ms. Each reading of 0 or more posts 2001 with progress and stage. A reading
     * of 100 clears the long-operation flag and cancels this task, while the Timer object stays
     * referenced until stopProgressTimer.
     */
    private void startProgressTimer() {
        ifLongDataLoading = true;
        if (timerProgress != null) {
            timerProgress.cancel();
        }
        timerProgress = new Timer();
        timerProgress.schedule(new TimerTask() {
            @Override
            public void run() {
                Pointer stage = new Memory(size_int);
                Pointer prog = new Memory(size_int);
                JNAEffectRespCurv.INSTANCE.ndsp_dev_get_process(stage, prog);
                int progress = prog.getInt(0);
                int intStage = stage.getInt(0);
                if (progress >= 0) {
                    JSONObject jsonStr = new JSONObject();
                    jsonStr.put("progress", progress);
                    jsonStr.put("stage", intStage);
                    EventBus.getDefault().post(new MsgEvent(2001, jsonStr));
                }

                if (progress == 100) {
                    ifLongDataLoading = false;
                    cancel();
                }

                StringUtil.handlerJNA2("ndsp_dev_get_process", 0, new Object[]{progress, intStage});
            }
        }, 1000, 500);
    }

    /**
     * Rebuilds the native curve handles and buffers for outChSize output channels, so
     * getMainChSize must have run first. Old handles are destroyed before the arrays are replaced.
     * Each curve has Constant.LINE_NUM nodes and 1500 points at 48000, with an X range from 20 Hz
     * to Constant.MaxFreq(), and its X axis is read once here.
     */
    private void initChart() {
        if (effectRespCurv != null) {
            if (inputEffectRespCurv != null) JNAEffectRespCurv.INSTANCE.effectRespCurv_destroy(inputEffectRespCurv);
            for (int i = 0; i < effectRespCurv.length; i++) {
                JNAEffectRespCurv.INSTANCE.effectRespCurv_destroy(effectRespCurv[i]);
            }
        }
        freqs = new float[outChSize][];
        responseMagdB = new float[outChSize][];
        responseMagdB_node = new float[outChSize][];
        effectRespCurv = new Pointer[outChSize];
        curAxisX = new float[outChSize][];
        for (int i = 0; i < outChSize; i++) {
            freqs[i] = new float[10];
            responseMagdB[i] = new float[1500];
            responseMagdB_node[i] = new float[1500];
            curAxisX[i] = new float[1500];
            effectRespCurv[i] = JNAEffectRespCurv.INSTANCE.effectRespCurv_create(Constant.LINE_NUM, 1500, 48000, 0);//画图模块的初始化
            JNAEffectRespCurv.INSTANCE.effectRespCurv_set_xZone(effectRespCurv[i], 20.0f, Constant.MaxFreq());//参数配置
            JNAEffectRespCurv.INSTANCE.effectRespCurv_get_axisX(effectRespCurv[i], curAxisX[i]);//获取x坐标轴
        }
        if (Constant.isXAiR) {
            inputResponseMagdB = new float[1500];
            inputResponseMagdB_node = new float[1500];
            inputCurAxisX = new float[1500];
            // The input curve gets two fewer nodes than an output curve, because the input side
            // has EQ biquads only and no crossover pair.
            inputEffectRespCurv = JNAEffectRespCurv.INSTANCE.effectRespCurv_create(Constant.LINE_NUM - 2, 1500, 48000, 0);//画图模块的初始化
            JNAEffectRespCurv.INSTANCE.effectRespCurv_set_xZone(inputEffectRespCurv, 20.0f, Constant.MaxFreq());//参数配置
            JNAEffectRespCurv.INSTANCE.effectRespCurv_get_axisX(inputEffectRespCurv, inputCurAxisX);//获取x坐标轴
        }
    }

    /**
     * Refreshes the input preview curve and the curve of node currentNodeInput; only when
     * Constant.isXAiR is set, which is also when initChart created the input handle.
     */
    public void getInputChartData() {
        if (Constant.isXAiR) {
            JNAEffectRespCurv.INSTANCE.effectRespCurv_nodeDisable_showbypass(inputEffectRespCurv, 1);
            JNAEffectRespCurv.INSTANCE.effectRespCurv_get_line(inputEffectRespCurv, inputResponseMagdB);//获取预览曲线Y轴
            JNAEffectRespCurv.INSTANCE.effectRespCurv_get_nodeline(inputEffectRespCurv, currentNodeInput, inputResponseMagdB_node);//获取单个均衡器Y轴
        }
    }

    /**
     * Refreshes, for every output channel, the combined response and the response of filter
     * currentNode into the matching buffers; needs the handles and buffers from initChart.
     */
    public void getChartData() {
        for (int i = 0; i < outChSize; i++) {
            JNAEffectRespCurv.INSTANCE.effectRespCurv_nodeDisable_showbypass(effectRespCurv[i], 1);
            JNAEffectRespCurv.INSTANCE.effectRespCurv_get_line(effectRespCurv[i], responseMagdB[i]);//获取预览曲线Y轴
            JNAEffectRespCurv.INSTANCE.effectRespCurv_get_nodeline(effectRespCurv[i], currentNode, responseMagdB_node[i]);//获取单个均衡器Y轴
        }
    }

    /**
     * Reads the device-wide settings on a pool thread and posts 1027 when done; a call made while
     * one is running returns at once. The order of calls matters. getDeviceSource sets the input
     * source that getMainChSize uses to choose the input count, and getMainChSize sets outChSize,
     * which initChart uses to size the curves.
     */
    public void getCommonParams() {
        if (ifGetingCommonParams)
            return;
        ifGetingCommonParams = true;
        threadPoolUtils.execute(() -> {
            int ndsp_srate = JNAEffectRespCurv.INSTANCE.ndsp_get_srate();
            StringUtil.handlerJNA2("ndsp_get_srate", 0, new Object[]{ndsp_srate});
            // Same microseconds-per-sample value that initNDSP saves, for example about 20.833 at
            // 48000; getChDelay and getChannelItem convert with it.
            step = 1000000f / ndsp_srate;

            int encrypt = -1;
            if (!Constant.isXAiR) {
                usbState = JNAEffectRespCurv.INSTANCE.ndsp_get_udisk();
                StringUtil.handlerJNA2("ndsp_get_udisk", 0, new Object[]{usbState});

                Pointer joint = new Memory(size_int);
                encrypt = JNAEffectRespCurv.INSTANCE.ndsp_output_joint_get(joint);
                // A joint value of 1 sets both ifLink and ifL2R, 2 sets only ifLink, and 0 sets
                // neither.
                ifLink = joint.getInt(0) > 0;
                ifL2R = joint.getInt(0) == 1;
                StringUtil.handlerJNA2("ndsp_output_joint_get", encrypt, new Object[]{ifLink, ifL2R});

                // The joint buffer is reused as the out-parameter for the encryption state.
                encrypt = JNAEffectRespCurv.INSTANCE.ndsp_encryption_get(joint);
                encryptionState = joint.getInt(0);
                StringUtil.handlerJNA2("ndsp_encryption_get", encrypt, new Object[]{encryptionState});
            }

            if (ifDeviceConnected) {
                registerState = JNAEffectRespCurv.INSTANCE.ndsp_check_regist();
                StringUtil.handlerJNA2("ndsp_check_regist", encrypt, new Object[0]);
            }

            getMainVol();
            getDeviceSource();
            getMainChSize();
            getPresets();
            initChart();
            if (Constant.isXAiR) {
                getVol();
            }
            EventBus.getDefault().post(new MsgEvent(1027));
            ifGetingCommonParams = false;
        });
    }

    /**
     * Reads the supply voltage and keeps a persisted running minimum and maximum. A stored minimum
     * of 0 counts as unset. With both stored values at 0, a reading of 12.3 makes both 12.3, and a
     * later 11.9 lowers only the minimum. Returns before reading while disconnected or during OTA.
     */
    public void getVol() {
        Pointer pointer = new Memory(size_float);
        if (!ifDeviceConnected || ifOtaUpgrading)
            return;
        int ndsp_dev_get_voltage = JNAEffectRespCurv.INSTANCE.ndsp_dev_get_voltage(pointer);
        voltage = pointer.getFloat(0);
        StringUtil.handlerJNA2("ndsp_dev_get_voltage", ndsp_dev_get_voltage, new Object[]{voltage});

        voltageMax = manager.readFloatData("key_max_vol");
        voltageMin = manager.readFloatData("key_min_vol");

        if (voltageMax < voltage) {
            voltageMax = voltage;
        }

        if (voltageMin == 0) {
            voltageMin = voltage;
        }
        if (voltageMin > voltage) {
            voltageMin = voltage;
        }
        manager.saveFloatData("key_min_vol", voltageMin);
        manager.saveFloatData("key_max_vol", voltageMax);
    }

    public float getVoltage() {
        return voltage;
    }

    public float getVoltageMin() {
        return voltageMin;
    }

    public float getVoltageMax() {
        return voltageMax;
    }

    /**
     * Reads main volume and mute into slot 0. Linear mode reads an int and stores it as a float,
     * otherwise a float is read. When Constant.isXAiR is not set it also reads the subwoofer
     * volume and the three tone bands into their slots.
     */
    public void getMainVol() {
        Pointer pointer = new Memory(size_int);
        Pointer pointer_float = new Memory(size_float);
        Pointer pointer_mute = new Memory(size_int);
        int mainVol = 0;
        if (Constant.isLINEAR) {
            mainVol = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_main_volume_linear(pointer, pointer_mute);
            volFloats[0] = (float) pointer.getInt(0);
        } else {
            mainVol = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_main_volume(pointer_float, pointer_mute);
            volFloats[0] = pointer_float.getFloat(0);
        }
        StringUtil.handlerJNA2("ndsp_dev_sys_get_main_volume" + (Constant.isLINEAR ? "_linear" : ""), mainVol, new Object[]{volFloats[0]});
        vol_mute[0] = pointer_mute.getInt(0);

        if (!Constant.isXAiR) {
            // The int and mute buffers from the main read are reused, so the subwoofer values
            // overwrite them.
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_subwoofer_volume_linear(pointer, pointer_mute);
            volFloats[1] = (float) pointer.getInt(0);
            vol_mute[1] = pointer_mute.getInt(0);

            Pointer tone = new Memory(size_float);
            int toneVal = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_get(0, tone);
            volFloats[lowVolIndex] = tone.getFloat(0);
            StringUtil.handlerJNA2("ndsp_audio_tone_get", toneVal, new Object[]{volFloats[lowVolIndex]});

            toneVal = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_get(1, tone);
            volFloats[midVolIndex] = tone.getFloat(0);
            StringUtil.handlerJNA2("ndsp_audio_tone_get", toneVal, new Object[]{volFloats[midVolIndex]});

            toneVal = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_get(2, tone);
            volFloats[highVolIndex] = tone.getFloat(0);
            StringUtil.handlerJNA2("ndsp_audio_tone_get", toneVal, new Object[]{volFloats[highVolIndex]});
        }
    }

    /**
     * Sets the channel counts and rebuilds channelItemList. The native counts replace the defaults
     * of 2 in and 10 out. The input count is then forced to 2 unless the input source is 3, and
     * for Constant.PRODUCTS_XAiR[1] source 3 gives 4 inputs, source 1 gives 8 and any other gives
     * 2.
     */
    private void getMainChSize() { //获取输入输出通道数
        Pointer inSize = new Memory(size_int);
        Pointer outSize = new Memory(size_int);
        inChSize = 2;
        outChSize = 10;
        int sizeBack = JNAEffectRespCurv.INSTANCE.ndsp_get_product_mainChannels(inSize, outSize);
        inChSize = inSize.getInt(0);
        outChSize = outSize.getInt(0);
        StringUtil.handlerJNA2("ndsp_get_product_mainChannels", sizeBack, new Object[]{inChSize, outChSize});

        if(inputSourceType != 3){
            inChSize = 2;
        }

        if (Constant.PRODUCTS_XAiR[1].equals(currentModel)) {
            if (inputSourceType == 3) {
                inChSize = 4;
            } else if (inputSourceType == 1) {
                inChSize = 8;
            } else{
                inChSize = 2;
            }
        }

        // When the output count shrank, the channel, mixer and limiter lists are all emptied so
        // each is rebuilt at the new size.
        if(channelItemList.size()>outChSize){
            channelItemList.clear();
            mixerItems.clear();
            limiterItemList.clear();
        }

        ChannelItem tmp;
        int i = 0;
        // Every slot gets a fresh ChannelItem with id i and name "CH i+1", for example "CH 1" to
        // "CH 10" for 10 outputs. Any gain, delay or speaker values held earlier are dropped until
        // the next read.
        while (i < outChSize) {
            tmp = new ChannelItem();
            tmp.setChannelId(i);
            tmp.setName("CH " + (i + 1));
            if (channelItemList.size() < outChSize) {
                channelItemList.add(tmp);
            } else {
                channelItemList.set(i, tmp);
            }
            i += 1;
        }
    }

    /**
     * Reads the input source and then the mixer source through one reused int buffer.
     */
    public void getDeviceSource() {
        Pointer pSrc = new Memory(size_int);

        JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_input_source(pSrc);
        inputSourceType = pSrc.getInt(0);
        JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_mix_source(pSrc);
        mixerSourceType = pSrc.getInt(0);
    }

    /**
     * On a pool thread, sets the input source and recomputes the channel counts. The cached source
     * changes only on status 0, but getMainChSize runs either way.
     */
    public void setInputSource(final int src) {
        threadPoolUtils.execute(() -> {
            int ndsp_input_source = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_input_source(src);
            StringUtil.handlerJNA("ndsp_dev_sys_set_input_source", ndsp_input_source);
            if (ndsp_input_source == 0) {
                inputSourceType = src;
            }
            getMainChSize();
        });
    }

    /**
     * Sets the mixer source on a pool thread; the cached value changes only on status 0.
     */
    public void setMixerSource(final int src) {
        threadPoolUtils.execute(() -> {
            int ndsp_mix_source = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_mix_source(src);
            if (ndsp_mix_source == 0) {
                mixerSourceType = src;
            }
        });
    }

    /**
     * Copies the native source table into 11 input flags and an 11 by 11 mixer table; the arrays
     * are sized before size() so the struct matches that layout. When disconnected the table is
     * kept as copied. Otherwise each input flag becomes 1 when ndsp_get_inSource_option returns a
     * value above 0, and 0 otherwise.
     */
    public void getSourceList() {
        Pointer sourceTable = JNAEffectRespCurv.INSTANCE.ndsp_get_sourceTable();
        tSourceTable.ByReference inputSource = Structure.newInstance(tSourceTable.ByReference.class);
        inputSource.inSourceEn = new int[11];
        inputSource.mixSourceEn = new int[11 * 11];
        inputSource.write();
        inputSource.getPointer().write(0, sourceTable.getByteArray(0, inputSource.size()), 0, inputSource.size());
        inputSource.read();
        this.inSourceEn = inputSource.inSourceEn;
        this.mixerSourceEn = inputSource.mixSourceEn;
        if (!ifDeviceConnected)
            return;
        for (int i = 0; i < inSourceEn.length; i++) {
            int option = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(i);
            inSourceEn[i] = option > 0 ? 1 : 0;
            for (int j = 0; j < inSourceEn.length; j++) {
                // The mixer table is row-major with 11 columns. Cell j * 11 + i is cleared when
                // input i is disabled. For example, a disabled input 3 clears cells 3, 14, 25 and
                // so on.
                this.mixerSourceEn[j * inSourceEn.length + i] = inSourceEn[i] == 0 ? 0 : mixerSourceEn[j * inSourceEn.length + i];
            }
        }

    }

    /**
     * Fills the preset buffers and reads the current preset; returns at once when disconnected.
     * currentPreset changes only for a result from 0 to presetCount-1, so a negative status keeps
     * the old value. Event 2004 is posted either way.
     */
    public void getPresets() {
        if (!ifDeviceConnected)
            return;
        JNAEffectRespCurv.INSTANCE.ndsp_dev_get_preset_list(pointers);
        int currentPresetTmp = JNAEffectRespCurv.INSTANCE.ndsp_dev_get_current_preset();
        StringUtil.handlerJNA2("ndsp_dev_get_current_preset", currentPresetTmp, new Object[0]);
        if (currentPresetTmp >= 0 && currentPresetTmp < Constant.presetCount)
            currentPreset = currentPresetTmp;
        EventBus.getDefault().post(new MsgEvent(2004));
    }

    /**
     * Reads one output channel's EQ enable and type, then every filter slot, and pushes each into
     * the channel's curve without queuing a device write. Needs bqfItems, enable_eq and eqType
     * from getBqfs and the curve handle from initChart.
     */
    public void getChannelBqfs(int channel) {
        int j;
        Pointer enable = new Memory(size_int);
        Pointer type = new Memory(size_int);
        int ndsp_eq_enable = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_get_enable(channel, enable);
        StringUtil.handlerJNA2("ndsp_audio_output_eq_get_enable", ndsp_eq_enable, new Object[]{channel, enable.getInt(0)});

        enable_eq[channel] = enable.getInt(0);
        ndsp_eq_enable = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(effectRespCurv[channel], enable_eq[channel]);
        StringUtil.handlerJNA2("effectRespCurv_set_eq_enable", ndsp_eq_enable, new Object[]{channel, enable_eq[channel]});
        ndsp_eq_enable = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_get_type(channel, type);
        StringUtil.handlerJNA2("ndsp_audio_output_eq_get_type", ndsp_eq_enable, new Object[]{channel, type.getInt(0)});

        eqType[channel] = type.getInt(0);
        for (j = 0; j < Constant.LINE_NUM; j++) {
            // The top two slots are the crossover pair: LINE_NUM-2 is read as the low-pass and
            // LINE_NUM-1 as the high-pass.
            if (j >= Constant.LINE_NUM - 2) {
                // A null cache slot means the curve has no node at this index yet, so the node is
                // added before it is set.
                if (bqfItems[channel][j] == null) {
                    JNAEffectRespCurv.INSTANCE.effectRespCurv_add_xover(effectRespCurv[channel], j);
                }
                BqfItem mFilter;
                if (j == Constant.LINE_NUM - 2) {
                    mFilter = lpf_get(j, channel);
                } else {
                    mFilter = hpf_get(j, channel);
                }
                // With encryption state 1 the device values are replaced: function 0 and slope 1,
                // with the low-pass at 20000 Hz and the high-pass at 20 Hz.
                if (encryptionState == 1) {
                    mFilter.setFunction(0);
                    mFilter.setFreq(70);
                    mFilter.setSlope(1);
                    if (j == Constant.LINE_NUM - 2) {
                        mFilter.setFreq(20000);
                    } else {
                        mFilter.setFreq(20);
                    }
                }
                bqfItems[channel][j] = mFilter;
                updateBqf(mFilter, false);
            } else {
                if (bqfItems[channel][j] == null) {
                    JNAEffectRespCurv.INSTANCE.effectRespCurv_add_bqf(effectRespCurv[channel], j);
                }
                BqfItem mFilter = getBqf(j, channel);
                // Peg mode is on exactly when the channel's EQ type is 0.
                mFilter.setPegMode(eqType[channel] == 0);
                // With encryption state 1, an EQ biquad is shown flat: gain 0, 20 Hz, Q 0.404 and
                // type 0.
                if (encryptionState == 1) {
                    mFilter.setGain(0);
                    mFilter.setFreq(20);
                    mFilter.setQ(0.404f);
                    mFilter.setType(0);
                }
                bqfItems[channel][j] = mFilter;
                updateBqf(mFilter, false);
            }
        }
    }

    /**
     * On a pool thread, allocates fresh per-channel filter arrays for outChSize channels and reads
     * every channel, then posts 1027. Because every slot starts null, getChannelBqfs adds each
     * node to the current curve handles.
     */
    public void getBqfs() {
        threadPoolUtils.execute(() -> {
            bqfItems = new BqfItem[outChSize][];
            preBqfs = new BqfItem[outChSize][];
            enable_eq = new int[outChSize];
            eqType = new int[outChSize];
            for (int i = 0; i < bqfItems.length; i++) {
                bqfItems[i] = new BqfItem[Constant.LINE_NUM];
                preBqfs[i] = new BqfItem[Constant.LINE_NUM];
            }
            for (int i = 0; i < outChSize; i++) {
                getChannelBqfs(i);
            }
            EventBus.getDefault().post(new MsgEvent(1027));
        });
    }

    /**
     * Resets one channel's EQ on the device, then rereads every channel through getBqfs, which
     * runs as a second pool task.
     */
    public void resetEq(int channel) {
        threadPoolUtils.execute(() -> {
            int i = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_reset(channel);
            StringUtil.handlerJNA2("ndsp_audio_output_eq_reset", i, new Object[]{channel});
            getBqfs();
        });
    }

    /**
     * Resets input channel 0's EQ on the device, then rereads the input filters into the cache and
     * the input curve.
     */
    public void resetInputEq() {
        threadPoolUtils.execute(() -> {
            int i = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_reset(0);
            StringUtil.handlerJNA2("ndsp_audio_input_eq_reset", i, new Object[]{0});
            getInputBqfs();
        });
    }

    /**
     * When the input EQ is off, turns it back on. The native recovery runs first; then every input
     * filter except opId that has a nonzero gain is zeroed, locally only, and the enable is set on
     * the device and on the curve. Event 1027 is posted in both cases.
     */
    public void eqInputRecovery(int opId) {
        threadPoolUtils.execute(() -> {
            if (inputEnable != 1) {
                inputEnable = 1;
                int ndsp_eq_recovery = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_recovery(0);
                StringUtil.handlerJNA2("ndsp_audio_input_eq_recovery", ndsp_eq_recovery, new Object[]{0});
                for (int i = 0; i < inputBqfItems.length; i++) {
                    BqfItem item = inputBqfItems[i];
                    if (item.getID() != opId && item.getGain() != 0) {
                        item.setGain(0);
                        updateInputBqf(item, false);
                    }
                }
                ndsp_eq_recovery = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_set_enable(0, inputEnable);
                StringUtil.handlerJNA2("ndsp_audio_input_eq_set_enable", ndsp_eq_recovery, new Object[]{0, inputEnable});
                ndsp_eq_recovery = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(inputEffectRespCurv, inputEnable);//EQ使能
                StringUtil.handlerJNA2("effectRespCurv_set_eq_enable", ndsp_eq_recovery, new Object[]{0, inputEnable});
            }
            EventBus.getDefault().post(new MsgEvent(1027));
        });
    }

    /**
     * Output-channel version of eqInputRecovery: when the channel's EQ is off it is re-enabled,
     * and every filter except opId with nonzero gain, the crossover slots included, has its gain
     * zeroed in the cache and on the curve only.
     */
    public void eqRecovery(int channel, int opId) {
        threadPoolUtils.execute(() -> {
            if (enable_eq[channel] != 1) {
                enable_eq[channel] = 1;
                int ndsp_eq_recovery = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_recovery(channel);
                StringUtil.handlerJNA2("ndsp_audio_output_eq_recovery", ndsp_eq_recovery, new Object[]{channel});
                for (int i = 0; i < bqfItems[channel].length; i++) {
                    BqfItem item = bqfItems[channel][i];
                    if (item.getID() != opId && item.getGain() != 0) {
                        item.setGain(0);
                        updateBqf(item, false);
                    }
                }
                ndsp_eq_recovery = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(channel, enable_eq[channel]);
                StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable", ndsp_eq_recovery, new Object[]{channel, enable_eq[channel]});
                ndsp_eq_recovery = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(effectRespCurv[channel], enable_eq[channel]);//EQ使能
                StringUtil.handlerJNA2("effectRespCurv_set_eq_enable", ndsp_eq_recovery, new Object[]{channel, enable_eq[channel]});
            }
            EventBus.getDefault().post(new MsgEvent(1027));
        });
    }

    /**
     * Changes a channel's EQ enable only when it differs from the cached value, on both the device
     * and the curve. The new enable is then copied onto the channel's biquads that have nonzero
     * gain, redrawing them locally without queuing device writes.
     */
    public void enableEq(int channel, int b) {
        threadPoolUtils.execute(() -> {
            if (enable_eq[channel] != b) {
                enable_eq[channel] = b;
                int ndsp_eq_enable = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(channel, b);//使能
                StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable", ndsp_eq_enable, new Object[]{channel, b});
                ndsp_eq_enable = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(effectRespCurv[channel], b);//EQ使能
                StringUtil.handlerJNA2("effectRespCurv_set_eq_enable", ndsp_eq_enable, new Object[]{channel, b});

                for (int i = 0; i < bqfItems[channel].length; i++) {
                    BqfItem item = bqfItems[channel][i];
                    // Crossover slots and zero-gain biquads are skipped; updateBqf keeps zero-gain
                    // gain-type filters disabled anyway.
                    if (item.getID() >= Constant.LINE_NUM - 2 || item.getGain() == 0)
                        continue;
                    item.setEnable(enable_eq[channel]);
                    updateBqf(item, false);
                }
            }
            EventBus.getDefault().post(new MsgEvent(1027));
        });
    }

    /**
     * Input version of enableEq. The channel argument is passed to the native call, while the
     * cache and curve have a single input EQ.
     */
    public void enableInputEq(int channel, int enable) {
        threadPoolUtils.execute(() -> {
            if (inputEnable != enable) {
                inputEnable = enable;
                int ndsp_eq_enable = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_set_enable(channel, enable);//使能
                StringUtil.handlerJNA2("ndsp_audio_input_eq_set_enable", ndsp_eq_enable, new Object[]{channel, enable});
                ndsp_eq_enable = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(inputEffectRespCurv, enable);//EQ使能
                StringUtil.handlerJNA2("effectRespCurv_set_eq_enable", ndsp_eq_enable, new Object[]{channel, enable});

                for (int i = 0; i < inputBqfItems.length; i++) {
                    BqfItem item = inputBqfItems[i];
                    if (item.getGain() == 0)
                        continue;
                    item.setEnable(enable);
                    updateInputBqf(item, false);
                }
            }
            EventBus.getDefault().post(new MsgEvent(1027));
        });
    }

    /**
     * Copies one channel's EQ to the listed channels on the device. On failure it posts 2014 with
     * the handled status; on success it rereads only those channels and posts 1027.
     */
    public void copyEqChannel(int srcChannel, int[] destChannels) {
        threadPoolUtils.execute(() -> {
            int ndsp_eq_copy = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_EQCopy(srcChannel, destChannels.length,
                    destChannels);
            int handlerJNA2 = StringUtil.handlerJNA2("ndsp_audio_output_EQCopy", ndsp_eq_copy, new Object[]{srcChannel, Arrays.toString(destChannels)});
            if (ndsp_eq_copy != 0) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("msgRes", handlerJNA2);
                EventBus.getDefault().post(new MsgEvent(2014, jsonStr));
                return;
            }
            for (int i = 0; i < destChannels.length; i++) {
                getChannelBqfs(destChannels[i]);
            }
            EventBus.getDefault().post(new MsgEvent(1027));
        });
    }

    /**
     * Same as copyEqChannel, but copies the crossover settings.
     */
    public void copyEqXover(int srcChannel, int[] destChannels) {
        threadPoolUtils.execute(() -> {
            int ndsp_xover_copy = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_xoverCopy(srcChannel, destChannels.length, destChannels);
            int handlerJNA2 = StringUtil.handlerJNA2("ndsp_audio_output_xoverCopy", ndsp_xover_copy, new Object[]{srcChannel, Arrays.toString(destChannels)});
            if (ndsp_xover_copy != 0) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("msgRes", handlerJNA2);
                EventBus.getDefault().post(new MsgEvent(2014, jsonStr));
                return;
            }
            for (int i = 0; i < destChannels.length; i++) {
                getChannelBqfs(destChannels[i]);
            }
            EventBus.getDefault().post(new MsgEvent(1027));
        });
    }

    /**
     * Bypass is the inverse of enable: true sends 0 and false sends 1.
     */
    public void enableBypass(int channel, boolean bypass) {
        enableEq(channel, bypass ? 0 : 1);
    }

    public void enableInputBypass(int channel, boolean bypass) {
        enableInputEq(channel, bypass ? 0 : 1);
    }

    /**
     * Stores the filter in the cache, redraws its node on the channel's curve and, when
     * uploadDevice is true, queues it for the timer to send. For crossover slots the direction
     * flag is 0 for the low-pass slot and 1 for the high-pass slot.
     */
    public void updateBqf(BqfItem item, boolean uploadDevice) {
        int opID = item.getID();
        int channel = item.getCh();
        bqfItems[channel][opID] = item;
        if (opID >= Constant.LINE_NUM - 2) { //低切高切
            int ndsp_effectRespCurv_set_xover = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_xover(effectRespCurv[channel], opID, item.getEnable(), opID == (Constant.LINE_NUM - 2) ? 0 : 1, item.getFunction(),
                    item.getFreq(), item.getSlope());
            StringUtil.handlerJNA2("effectRespCurv_set_xover", ndsp_effectRespCurv_set_xover, new Object[]{opID, item.getEnable(),
                    (opID == (Constant.LINE_NUM - 2) ? 0 : 1), item.getFunction(),
                    item.getFreq(), item.getSlope()});
        } else {
            // A gain-type biquad at gain 0 is turned off, and so is every biquad while the channel
            // EQ is not enabled. setEnable changes the item itself, so the cached and queued
            // copies carry enable 0 too.
            if (StringUtil.ifGainEnable(item.getType()) && item.getGain() == 0) { //增益为0则关掉滤波器
                item.setEnable(0);
            }
            if (enable_eq[channel] != 1) {
                item.setEnable(0);
            }
            int ndsp_effectRespCurv_set_bqf = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_bqf(effectRespCurv[channel],
                    item.getID(), item.getEnable(),
                    item.getType(), item.getGain(), item.getQ(), item.getFreq());
            StringUtil.handlerJNA2("effectRespCurv_set_bqf", ndsp_effectRespCurv_set_bqf, new Object[]{item.getID(), item.getEnable(),
                    item.getType(), item.getGain(), item.getQ(), item.getFreq()});
        }
        // Low-pass items go to bqfLMap and high-pass items to bqfHMap, both keyed by channel;
        // biquads go to bqfMap keyed by channel and slot. Both branches below queue the same way
        // whatever ifLink is.
        if (uploadDevice) {
            if (ifLink) {
                if (opID == Constant.LINE_NUM - 2) {
                    setBqfL(item);//存入一个低通的item，真正修改在定时任务线程中

                } else if (opID == Constant.LINE_NUM - 1) {
                    setBqfH(item);

                } else {
                    if (StringUtil.ifGainEnable(item.getType()) && item.getGain() == 0) { //增益为0则关掉滤波器
                        item.setEnable(0);
                    }
                    setBqf(item);//存入一个均衡的item，真正修改在定时任务线程中

                }
            } else {
                if (opID == Constant.LINE_NUM - 2) {
                    setBqfL(item);//存入一个低通的item，真正修改在定时任务线程中

                } else if (opID == Constant.LINE_NUM - 1) {
                    setBqfH(item);

                } else {
                    if (StringUtil.ifGainEnable(item.getType()) && item.getGain() == 0) { //增益为0则关掉滤波器
                        item.setEnable(0);
                    }
                    setBqf(item);//存入一个均衡的item，真正修改在定时任务线程中


                }
            }
        }
    }

    /**
     * Reads the low-pass crossover of a channel, stores its frequency in lFreq and returns it as a
     * BqfItem for slot opID; the gain is fixed at -10 because the native getter reports no gain.
     */
    private BqfItem lpf_get(int opID, int channel) {
        Pointer enable = new Memory(size_int);
        Pointer type = new Memory(size_int);
        Pointer freq = new Memory(size_float);
        Pointer slope = new Memory(size_int);
        int ndsp_lpf_get = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_lpf_get(channel, enable, type, freq, slope);
        StringUtil.handlerJNA2("ndsp_audio_output_lpf_get", ndsp_lpf_get, new Object[]{opID, channel, enable.getInt(0), type.getInt(0),
                freq.getFloat(0), slope.getInt(0)});
        float mFreq = freq.getFloat(0);
        setlFreq(mFreq);
        BqfItem item = new BqfItem(channel, opID, enable.getInt(0), mFreq, type.getInt(0), slope.getInt(0));
        item.setGain(-10);
        return item;
    }

    /**
     * High-pass counterpart of lpf_get; its frequency goes to hFreq.
     */
    private BqfItem hpf_get(int opID, int channel) {
        Pointer enable = new Memory(size_int);
        Pointer type = new Memory(size_int);
        Pointer freq = new Memory(size_float);
        Pointer slope = new Memory(size_int);
        int ndsp_hpf_get = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_hpf_get(channel, enable, type, freq, slope);
        StringUtil.handlerJNA2("ndsp_audio_output_hpf_get", ndsp_hpf_get, new Object[]{opID, channel, enable.getInt(0), type.getInt(0),
                freq.getFloat(0), slope.getInt(0)});
        float mFreq = freq.getFloat(0);
        sethFreq(mFreq);
        BqfItem item = new BqfItem(channel, opID, enable.getInt(0), mFreq, type.getInt(0), slope.getInt(0));
        item.setGain(-10);
        return item;
    }

    /**
     * Reads one output EQ biquad through five out-parameters and returns it as a BqfItem; the
     * native reply is only logged.
     */
    private BqfItem getBqf(int opID, int channel) {
        Pointer enable = new Memory(size_int);
        Pointer type = new Memory(size_int);
        Pointer freq = new Memory(size_float);
        Pointer Q = new Memory(size_float);
        Pointer gain = new Memory(size_float);

        int ndsp_audio_output_eq_get_bqf = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_get_bqf(channel, opID, enable, type, freq, Q, gain);

        StringUtil.handlerJNA2("ndsp_audio_output_eq_get_bqf", ndsp_audio_output_eq_get_bqf, new Object[]{channel, opID, enable.getInt(0), type.getInt(0),
                gain.getFloat(0), Q.getFloat(0), freq.getFloat(0)});
        BqfItem item = new BqfItem(channel, opID, enable.getInt(0), type.getInt(0), gain.getFloat(0), Q.getFloat(0), freq.getFloat(0));
        return item;
    }

    /**
     * Reads gain, mute and phase-inversion for every output channel into channelItemList, then
     * posts 1027. Non-linear gain is read as a float and truncated by the int cast, so -3.7 dB is
     * stored as -3.
     */
    public void getChGain() {
        for (int i = 0; i < outChSize; i++) {
            ChannelItem channelItem = channelItemList.get(i);
            Pointer phaseP = new Memory(size_int);
            Pointer gainP = new Memory(size_int);
            Pointer gainFloatP = new Memory(size_float);
            Pointer muteP = new Memory(size_int);
            int gainBack = 0;
            int gain;
            if (Constant.isLINEAR) {
                gainBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_get_linear(i, phaseP, gainP, muteP);
                gain = gainP.getInt(0);
            } else {
                gainBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_get(i, phaseP, gainFloatP, muteP);
                gain = (int) gainFloatP.getFloat(0);
            }
            channelItem.setGain(gain);
            int mute = muteP.getInt(0);
            channelItem.setSpeakMuteEnable(mute == 1);
            int phase = phaseP.getInt(0);
            channelItem.setIfPhase180(phase == 1);
            StringUtil.handlerJNA2("ndsp_audio_output_gain_get" + (Constant.isLINEAR ? "_linear" : ""), gainBack, new Object[]{i, phase, gain, mute});
        }
        EventBus.getDefault().post(new MsgEvent(1027));
    }

    /**
     * Reads every output delay and stores it rounded to whole samples, then posts 1027. The native
     * value is in seconds. With step ≈ 20.833, a delay of 0.001 s gives 1000 / 20.833 ≈ 48 samples
     * and 48 × 0.001 × 20.833 ≈ 1.0 ms as delay time.
     */
    public void getChDelay() {
        Pointer delay = new Memory(size_float);
        for (int i = 0; i < outChSize; i++) {
            ChannelItem channelItem = channelItemList.get(i);
            int ndsp_delay_get = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_delay_get(i, delay);
            float tmp = delay.getFloat(0);
            tmp = Math.round(tmp * 1000 * 1000 / step);
            tmp = (float) (tmp * 0.001 * step);
            channelItem.setDelayTime(tmp);
            channelItem.setDelayStep(Math.round(delay.getFloat(0) * 1000 * 1000 / step));
            StringUtil.handlerJNA2("ndsp_audio_output_delay_get", ndsp_delay_get, new Object[]{i, delay.getFloat(0), tmp, Math.round(delay.getFloat(0) * 1000 * 1000 / step)});
        }
        EventBus.getDefault().post(new MsgEvent(1027));
    }

    /**
     * Reads the mixer matrix for the current input source: one call per output and input pair, so
     * 10 outputs by 2 inputs make 20 calls. Each output's row is appended while the list is
     * shorter than outChSize and replaced after that.
     */
    public void getChMatrix() {
        MixerItem item;
        Pointer enable = new Memory(size_int);
        Pointer vol = new Memory(size_int);

        for (int i = 0; i < outChSize; i++) {
            List<MixerItem> items = new ArrayList<>();
            for (int j = 0; j < inChSize; j++) {
                int back = JNAEffectRespCurv.INSTANCE.ndsp_get_matrix(inputSourceType, j, i, enable, vol);
                int vl = vol.getInt(0);
                int ena = enable.getInt(0);
                item = new MixerItem();
                item.setInChID(j);
                item.setOutChID(i);
                item.setEnable(ena != 0);
                item.setVol(vl);
                items.add(item);
                StringUtil.handlerJNA2("ndsp_get_matrix", back, new Object[]{inputSourceType, j, i, ena, vl});
            }
            if (mixerItems.size() < outChSize) {
                mixerItems.add(items);
            } else {
                mixerItems.set(i, items);
            }
        }
        EventBus.getDefault().post(new MsgEvent(1027));
    }

    /**
     * Refreshes only the active flag of limiters already read by getLimiters; returns at once when
     * the list is empty. It indexes the list by channel up to outChSize, so the list must hold
     * that many entries.
     */
    public void getActives() {
        if (limiterItemList == null || limiterItemList.size() <= 0) {
            return;
        }
        Pointer active = new Memory(size_int);
        for (int i = 0; i < outChSize; i++) {
            LimiterItem item = limiterItemList.get(i);
            if (item != null) {
                int back = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_limiter_active_get(i, active);
                int actives = active.getInt(0);
                item.setActive(actives);
                StringUtil.handlerJNA2("ndsp_audio_output_limiter_active_get", back, new Object[]{i, actives});
                limiterItemList.set(i, item);
            }
        }
        EventBus.getDefault().post(new MsgEvent(1027));
    }

    /**
     * Reads every output limiter's settings and active flag into new LimiterItems, appending or
     * replacing by index as getChMatrix does, then posts 1027.
     */
    public void getLimiters() {
        Pointer enable = new Memory(size_int);
        Pointer attack_ms = new Memory(size_int);
        Pointer release_ms = new Memory(size_int);
        Pointer threshold_dB = new Memory(size_float);
        Pointer mode = new Memory(size_int);
        Pointer active = new Memory(size_int);

        for (int i = 0; i < outChSize; i++) {
            int back = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_limiter_get(i, enable, attack_ms, release_ms, threshold_dB, mode);
            int en = enable.getInt(0);
            int att = attack_ms.getInt(0);
            int rel = release_ms.getInt(0);
            float threshold = threshold_dB.getFloat(0);
            int mod = mode.getInt(0);

            LimiterItem item = new LimiterItem();
            item.setChannelId(i);
            item.setEnable(en);
            item.setAttack_ms(att);
            item.setRelease_ms(rel);
            item.setThreshold_dB(threshold);
            item.setMode(mod);
            StringUtil.handlerJNA2("ndsp_audio_output_limiter_get", back, new Object[]{i, en, att, rel, threshold, mod});

            back = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_limiter_active_get(i, active);
            int actives = active.getInt(0);
            item.setActive(actives);
            StringUtil.handlerJNA2("ndsp_audio_output_limiter_active_get", back, new Object[]{i, actives});
            if (limiterItemList.size() < outChSize) {
                limiterItemList.add(item);
            } else {
                limiterItemList.set(i, item);
            }
        }
        EventBus.getDefault().post(new MsgEvent(1027));
    }

    /**
     * Reads input channel 0's EQ into a fresh 15-slot array; only the first LINE_NUM-2 slots are
     * filled. The one int buffer is reused, first for the EQ type and then for the enable. Needs
     * the input curve from initChart, and every node is added to it again because the array starts
     * empty.
     */
    public void getInputBqfs() { //获取输入的初始eq
        inputBqfItems = new BqfItem[15];
        Pointer enable = new Memory(size_int);
        int ndsp_eq_enable = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_get_type(0, enable);
        int mt = enable.getInt(0);
        StringUtil.handlerJNA2("ndsp_audio_input_eq_get_type", ndsp_eq_enable, new Object[]{0, mt});
        JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_get_enable(0, enable);
        inputEnable = enable.getInt(0);
        int ndsp_set_eq_enable = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(inputEffectRespCurv, inputEnable);//EQ使能
        StringUtil.handlerJNA2("effectRespCurv_set_eq_enable", ndsp_set_eq_enable, new Object[]{0, inputEnable});
        StringUtil.handlerJNA2("ndsp_audio_input_eq_get_enable", ndsp_eq_enable, new Object[]{0, inputEnable});

        for (int i = 0; i < Constant.LINE_NUM - 2; i++) {
            if (inputBqfItems[i] == null) {
                JNAEffectRespCurv.INSTANCE.effectRespCurv_add_bqf(inputEffectRespCurv, i);
            }
            BqfItem item = getInputBqf(i, 0);
            // Peg mode is on when the input EQ type is 0.
            item.setPegMode(mt == 0);
            // With encryption state 1 each input biquad is shown flat, like the output EQ: gain 0,
            // 20 Hz, Q 0.404, type 0.
            if (encryptionState == 1) {
                item.setGain(0);
                item.setFreq(20);
                item.setQ(0.404f);
                item.setType(0);
            }
            inputBqfItems[i] = item;
            updateInputBqf(item, false);
        }
        EventBus.getDefault().post(new MsgEvent(1027));
    }

    /**
     * Input counterpart of updateBqf: stores the filter, redraws it on the input curve and, when
     * uploadDevice is true, queues it in inputBqfMap.
     */
    public void updateInputBqf(BqfItem item, boolean uploadDevice) {
        int opID = item.getID();
        int channel = item.getCh();
        inputBqfItems[opID] = item;
        if (opID >= Constant.LINE_NUM - 2) { //低切高切
            int ndsp_effectRespCurv_set_xover = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_xover(inputEffectRespCurv, opID, item.getEnable(), opID == (Constant.LINE_NUM - 2) ? 0 : 1, item.getFunction(),
                    item.getFreq(), item.getSlope());
            StringUtil.handlerJNA2("effectRespCurv_set_xover", ndsp_effectRespCurv_set_xover, new Object[]{opID, item.getEnable(),
                    (opID == (Constant.LINE_NUM - 2) ? 0 : 1), item.getFunction(),
                    item.getFreq(), item.getSlope()});
        } else {
            if (StringUtil.ifGainEnable(item.getType()) && item.getGain() == 0) { //增益为0则关掉滤波器
                item.setEnable(0);
            }
            if (inputEnable == 0) { //输入EQ没使能
                item.setEnable(0);
            }
            int ndsp_effectRespCurv_set_bqf = JNAEffectRespCurv.INSTANCE.effectRespCurv_set_bqf(inputEffectRespCurv,
                    item.getID(), item.getEnable(),
                    item.getType(), item.getGain(), item.getQ(), item.getFreq());
            StringUtil.handlerJNA2("effectRespCurv_set_bqf", ndsp_effectRespCurv_set_bqf, new Object[]{item.getID(), item.getEnable(),
                    item.getType(), item.getGain(), item.getQ(), item.getFreq()});
        }

        if (uploadDevice) {
            setInputBqf(item);
        }
    }

    /**
     * Reads one input EQ biquad and returns it as a BqfItem; the native reply is only logged.
     */
    private BqfItem getInputBqf(int opID, int channel) {
        Pointer enable = new Memory(size_int);
        Pointer type = new Memory(size_int);
        Pointer freq = new Memory(size_float);
        Pointer Q = new Memory(size_float);
        Pointer gain = new Memory(size_float);

        int ndsp_audio_input_eq_get_bqf = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_get_bqf(channel, opID, enable, type, freq, Q, gain);

        StringUtil.handlerJNA2("ndsp_audio_input_eq_get_bqf", ndsp_audio_input_eq_get_bqf, new Object[]{channel, opID, enable.getInt(0), type.getInt(0),
                gain.getFloat(0), Q.getFloat(0), freq.getFloat(0)});
        BqfItem item = new BqfItem(channel, opID, enable.getInt(0), type.getInt(0), gain.getFloat(0), Q.getFloat(0), freq.getFloat(0));
        return item;
    }

    /**
     * Reads the speaker index, type and id of every output channel. Only channels whose item
     * reports isHasPhase get their phase value read as well.
     */
    public void getChSpeakType() {
        Pointer idx = new Memory(size_int);
        Pointer type = new Memory(size_int);
        Pointer id = new Memory(size_int);
        Pointer phase_val = new Memory(size_float);
        for (int i = 0; i < outChSize; i++) {
            ChannelItem item = channelItemList.get(i);
            int speakBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_get_v2(i, idx, type, id);
            item.setSpeakIndex(idx.getInt(0));
            item.setSpeakType(type.getInt(0));
            item.setSpeakId(id.getInt(0));
            if (item.isHasPhase()) {
                int phaseBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_phase_get(i, phase_val);
                item.setPhase(phase_val.getFloat(0));
                StringUtil.handlerJNA2("ndsp_audio_output_phase_get", phaseBack, new Object[]{i, phase_val.getFloat(0)});
            }
            StringUtil.handlerJNA2("ndsp_audio_output_speaker_get_v2", speakBack, new Object[]{i, idx.getInt(0), type.getInt(0), id.getInt(0)});
        }
    }


    /**
     * Builds a ChannelItem for channel i straight from the device. Any nonzero encryption state
     * returns it with only the id set. Delay is rounded to whole samples as in getChDelay, and the
     * gain read is always the linear one.
     */
    private ChannelItem getChannelItem(int i) {
        ChannelItem channelItem = new ChannelItem();
        channelItem.setChannelId(i);
        if (encryptionState != 0)
            return channelItem;
        Pointer idx = new Memory(size_int);
        Pointer type = new Memory(size_int);
        Pointer id = new Memory(size_int);
        Pointer phaseP = new Memory(size_int);
        Pointer gain_now = new Memory(size_int);
        Pointer muteP = new Memory(size_int);
        int ndsp_get_gain = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_get_linear(i, phaseP, gain_now, muteP);
        StringUtil.handlerJNA("ndsp_audio_output_gain_get_linear", ndsp_get_gain);
        int ndsp_get_speaker = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_get_v2(i, idx, type, id);
        StringUtil.handlerJNA("ndsp_audio_output_speaker_get", ndsp_get_speaker);
        Pointer delay = new Memory(size_float);
        Pointer phase_val = new Memory(size_float);
        int ndsp_get_delay = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_delay_get(i, delay);
        StringUtil.handlerJNA("ndsp_audio_output_delay_get", ndsp_get_delay);
        int delayStep = Math.round(delay.getFloat(0) * 1000 * 1000 / step);//计算采样点数
        float dt = (float) (delayStep * 0.001 * step);//计算毫秒数
        channelItem.setDelayTime(dt);

        channelItem.setDelayStep(delayStep);
        channelItem.setGain(gain_now.getInt(0));
        channelItem.setSpeakMuteEnable(muteP.getInt(0) == 1);
        channelItem.setIfPhase180(phaseP.getInt(0) == 1);
        channelItem.setSpeakIndex(idx.getInt(0));
        channelItem.setSpeakType(type.getInt(0));
        channelItem.setSpeakId(id.getInt(0));
        if (channelItem.isHasPhase()) {
            ndsp_get_gain = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_phase_get(i, phase_val);
            StringUtil.handlerJNA("ndsp_audio_output_phase_get", ndsp_get_gain);
            channelItem.setPhase(phase_val.getFloat(0));
        }
        LLog.e("out put： ch/phase/gain/mute/idx/type/id",
                i + "/" + (phaseP.getInt(0)) + "/" + gain_now.getInt(0) + "/" + muteP.getInt(0) + "/" + (idx.getInt(0)) + "/" + (type.getInt(0)) + "/" + (id.getInt(0)));
        return channelItem;
    }

    /**
     * Polls voltage and asks for a fresh Bluetooth RSSI 1500 ms after starting and then every
     * 30000 ms. Any earlier polling timer is stopped first, and a round is skipped while a long
     * operation is loading.
     */
    public void startReadRssiTimer() {
        stopReadRssiTimer();
        if (timerVoltage == null) {
            timerVoltage = new Timer();
        }
        timerVoltage.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ifLongDataLoading)
                    return;
                getVol();
                BlueToothClientManager.getInstance(context).readDeviceRssi();
            }
        }, 1500, 30000);
    }

    /**
     * Stops the voltage and RSSI polling and drops the Timer so the next start makes a new one.
     */
    public void stopReadRssiTimer() {
        if (timerVoltage != null) {
            timerVoltage.cancel();
            timerVoltage = null;
        }
    }

    public void clearThreadPool() {
    }

    /**
     * Stops the general timer field on events 22 and 1035; safe to call when it is null.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Schedules the shared task only once. A Java TimerTask cannot be scheduled a second time, so
     * a repeat call that reached schedule would throw IllegalStateException.
     */
    private void startCmdTimer() {
        if (cmdTimer == null) {
            cmdTimer = new Timer();
            cmdTimer.schedule(timerTask, 300, 300);
        }
    }

    // Flushes queued parameter changes to the device every 300 ms
    private final TimerTask timerTask = new TimerTask() {
        // Each run drains, in order: input EQ, output EQ, high-pass, low-pass, channel gain,
        // phase, delay, the five volume and tone flags, whole mixer rows, single mixer cells,
        // limiters, and the limiter-mode flag. Every native set except the volume, tone and
        // limiter calls is retried once when it returns nonzero.
        @Override
        public void run() {

            if (!inputBqfMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, BqfItem>> it = inputBqfMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, BqfItem> item = it.next();
                    BqfItem bqfItem = item.getValue();
                    if (bqfItem != null) {
                        int channel = bqfItem.getCh();
                        int opID = bqfItem.getID();
                        int enable = bqfItem.getEnable();
                        int type = bqfItem.getType();
                        float freq = bqfItem.getFreq();
                        float gain = bqfItem.getGain();
                        float qVal = bqfItem.getQ();
                        // The entry is removed before the native call, so a change queued for the
                        // same key while the call runs is kept for the next run.
                        it.remove();
                        int setBqfBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_set_bqf(channel,
                                opID, enable,
                                type, freq, qVal, gain);
                        StringUtil.handlerJNA2("ndsp_audio_input_eq_set_bqf", setBqfBack, new Object[]{channel, opID, enable,
                                type, freq, qVal, gain});
                        if (setBqfBack != 0) {
                            int retryResult = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_eq_set_bqf(channel,
                                    opID, enable,
                                    type, freq, qVal, gain);
                            StringUtil.handlerJNA2("ndsp_audio_input_eq_set_bqf retry", retryResult, new Object[]{channel, opID, enable,
                                    type, freq, qVal, gain});
                        }
                    }
                }
            }


            if (!bqfMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, BqfItem>> it = bqfMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, BqfItem> item = it.next();
                    BqfItem bqfItem = item.getValue();
                    if (bqfItem != null) {
                        int channel = bqfItem.getCh();
                        int opID = bqfItem.getID();
                        int enable = bqfItem.getEnable();
                        int type = bqfItem.getType();
                        float freq = bqfItem.getFreq();
                        float gain = bqfItem.getGain();
                        float qVal = bqfItem.getQ();
                        it.remove();
                        int setBqfBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_bqf(channel,
                                opID, enable,
                                type, freq, qVal, gain);
                        StringUtil.handlerJNA2("ndsp_audio_output_eq_set_bqf",
                                setBqfBack, new Object[]{channel,
                                opID, enable, type, freq, qVal, gain});
                        if (setBqfBack != 0) {
                            int retryResult = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_bqf(channel,
                                    opID, enable,
                                    type, freq, qVal, gain);
                            StringUtil.handlerJNA2("ndsp_audio_output_eq_set_bqf retry",
                                    retryResult, new Object[]{channel,
                                    opID, enable, type, freq, qVal, gain});
                        }

                    }
                }
            }
            if (!bqfHMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, BqfItem>> it = bqfHMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, BqfItem> item = it.next();
                    BqfItem bqfItem = item.getValue();
                    if (bqfItem != null) {
                        int channel = bqfItem.getCh();
                        int enable = bqfItem.getEnable();
                        // For crossovers the item's function value is what the native call
                        // receives as type.
                        int type = bqfItem.getFunction();
                        float freq = bqfItem.getFreq();
                        int slope = bqfItem.getSlope();
                        it.remove();
                        int setHpfBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_hpf_set(channel,
                                enable,
                                type, freq, slope);
                        StringUtil.handlerJNA2("ndsp_audio_output_hpf_set", setHpfBack, new Object[]{channel,
                                enable, type, freq, slope});
                        if (setHpfBack != 0) {
                            int retryResult = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_hpf_set(channel,
                                    enable,
                                    type, freq, slope);
                            StringUtil.handlerJNA2("ndsp_audio_output_hpf_set retry", retryResult, new Object[]{channel,
                                    enable, type, freq, slope});
                        }
                    }
                }
            }
            if (!bqfLMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, BqfItem>> it = bqfLMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, BqfItem> item = it.next();
                    BqfItem bqfItem = item.getValue();
                    if (bqfItem != null) {
                        int channel = bqfItem.getCh();
                        int enable = bqfItem.getEnable();
                        int type = bqfItem.getFunction();
                        float freq = bqfItem.getFreq();
                        int slope = bqfItem.getSlope();
                        it.remove();
                        int setLpfBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_lpf_set(channel,
                                enable,
                                type, freq, slope);
                        StringUtil.handlerJNA2("ndsp_audio_output_lpf_set", setLpfBack, new Object[]{channel,
                                enable, type, freq, slope});
                        if (setLpfBack != 0) {
                            int retryResult = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_lpf_set(channel,
                                    enable,
                                    type, freq, slope);
                            StringUtil.handlerJNA2("ndsp_audio_output_lpf_set retry", retryResult, new Object[]{channel,
                                    enable, type, freq, slope});
                        }
                    }
                }
            }


            if (!chGainMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, ChannelItem>> it = chGainMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, ChannelItem> item = it.next();
                    ChannelItem channelItem = item.getValue();
                    if (channelItem != null) {
                        int channel = channelItem.getChannelId();
                        // Phase is sent as 1 for 180 degrees and 0 otherwise, mute as 1 or 0,
                        // together with gain in one call.
                        int phase = channelItem.isIfPhase180() ? 1 : 0;
                        int gain = channelItem.getGain();
                        int mute = channelItem.isSpeakMuteEnable() ? 1 : 0;
                        it.remove();

                        int setGainBack = 0;
                        if (Constant.isLINEAR) {
                            setGainBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_set_linear(channel, phase, gain, mute);
                            StringUtil.handlerJNA2("ndsp_audio_output_gain_set_linear", setGainBack, new Object[]{channel, phase, gain, mute});
                        } else {
                            setGainBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_set(channel, phase, gain, mute);
                            StringUtil.handlerJNA2("ndsp_audio_output_gain_set", setGainBack, new Object[]{channel, phase, gain, mute});
                        }
                        if (setGainBack != 0) {
                            if (Constant.isLINEAR) {
                                int retryResult = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_set_linear(channel, phase, gain, mute);
                                StringUtil.handlerJNA2("ndsp_audio_output_gain_set_linear retry", retryResult, new Object[]{channel, phase, gain, mute});
                            } else {
                                int retryResult = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_set(channel, phase, gain, mute);
                                StringUtil.handlerJNA2("ndsp_audio_output_gain_set retry", retryResult, new Object[]{channel, phase, gain, mute});
                            }
                        }
                    }
                }
            }
            if (!chPhaseMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, ChannelItem>> it = chPhaseMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, ChannelItem> item = it.next();
                    ChannelItem channelItem = item.getValue();
                    if (channelItem != null) {
                        int channel = channelItem.getChannelId();
                        float phase = channelItem.getPhase();
                        it.remove();
                        int phaseBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_phase_set(channel, phase);
                        StringUtil.handlerJNA2("ndsp_audio_output_phase_set", phaseBack, new Object[]{channel, phase});
                        if (phaseBack != 0) {
                            phaseBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_phase_set(channel, phase);
                            StringUtil.handlerJNA2("ndsp_audio_output_phase_set retry", phaseBack, new Object[]{channel, phase});
                        }
                    }

                }
            }
            if (!chDelayMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, ChannelItem>> it = chDelayMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, ChannelItem> item = it.next();
                    ChannelItem channelItem = item.getValue();
                    if (channelItem != null) {
                        int channel = channelItem.getChannelId();
                        float delay = channelItem.getDelayTime();
                        it.remove();
                        // Delay is held in milliseconds and sent in seconds, so 1.5 ms goes out as
                        // 0.0015.
                        int delayback = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_delay_set(channel, delay / 1000.0f);
                        StringUtil.handlerJNA2("ndsp_audio_output_delay_set", delayback, new Object[]{channel, delay});
                        if (delayback != 0) {
                            delayback = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_delay_set(channel, delay / 1000.0f);
                            StringUtil.handlerJNA2("ndsp_audio_output_delay_set retry", delayback, new Object[]{channel, delay});
                        }
                    }
                }
            }

            if (volsChange[mainVolIndex]) {
                volsChange[mainVolIndex] = false;
                int volBack = 0;
                if (Constant.isLINEAR) {
                    // In linear mode the float volume is truncated to an int, so 37.9 is sent as
                    // 37.
                    volBack = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_main_volume_linear(volFloats[mainVolIndex].intValue(), vol_mute[mainVolIndex]);
                    StringUtil.handlerJNA2("ndsp_dev_sys_set_main_volume_linear", volBack, new Object[]{volFloats[mainVolIndex], vol_mute[mainVolIndex]});
                } else {
                    volBack = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_main_volume(volFloats[mainVolIndex], vol_mute[mainVolIndex]);
                    StringUtil.handlerJNA2("ndsp_dev_sys_set_main_volume", volBack, new Object[]{volFloats[mainVolIndex], vol_mute[mainVolIndex]});
                }

            }
            if (volsChange[subVolIndex]) {
                volsChange[subVolIndex] = false;
                int volBack = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_subwoofer_volume_linear(volFloats[subVolIndex].intValue(), vol_mute[subVolIndex]);
                StringUtil.handlerJNA2("ndsp_dev_sys_set_subwoofer_volume_linear", volBack, new Object[]{volFloats[subVolIndex].intValue(), vol_mute[subVolIndex]});
            }
            if (volsChange[lowVolIndex]) {
                volsChange[lowVolIndex] = false;
                int volBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_set(0, volFloats[lowVolIndex]);
                StringUtil.handlerJNA2("ndsp_audio_tone_set", volBack, new Object[]{0, volFloats[lowVolIndex]});
            }
            if (volsChange[midVolIndex]) {
                volsChange[midVolIndex] = false;
                int volBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_set(1, volFloats[midVolIndex]);
                StringUtil.handlerJNA2("ndsp_audio_tone_set", volBack, new Object[]{1, volFloats[midVolIndex]});
            }
            if (volsChange[highVolIndex]) {
                volsChange[highVolIndex] = false;
                int volBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_set(2, volFloats[highVolIndex]);
                StringUtil.handlerJNA2("ndsp_audio_tone_set", volBack, new Object[]{2, volFloats[highVolIndex]});
            }


            // A whole output row is sent cell by cell, and its map entry is removed only after
            // every cell has been sent.
            if (!mixerItemsChangeChannelMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, List<MixerItem>>> it = mixerItemsChangeChannelMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, List<MixerItem>> item = it.next();
                    List<MixerItem> items = item.getValue();

                    if (items != null && items.size() > 0) {
                        items.get(0).getOutChID();
                        for (MixerItem tmp : items) {
                            int inCh = tmp.getInChID();
                            int outChId = tmp.getOutChID();
                            int enable = tmp.isEnable() ? 1 : 0;
                            // The matrix level is always 100 for an enabled cell and 0 for a
                            // disabled one; the item's own vol value is not sent.
                            int vol = tmp.isEnable() ? 100 : 0;
                            int setMixerBack = JNAEffectRespCurv.INSTANCE.ndsp_set_matrix(inputSourceType, inCh, outChId, enable, vol);

                            StringUtil.handlerJNA2("ndsp_set_matrix", setMixerBack, new Object[]{inputSourceType, inCh, outChId, enable, vol});
                            if (setMixerBack != 0) {
                                setMixerBack = JNAEffectRespCurv.INSTANCE.ndsp_set_matrix(inputSourceType, inCh, outChId, enable, vol);
                                StringUtil.handlerJNA2("ndsp_set_matrix retry", setMixerBack, new Object[]{inputSourceType, inCh, outChId, enable, vol});
                            }
                        }
                        it.remove();
                    }
                }

            }

            if (!mixerChangeChannelMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, MixerItem>> it = mixerChangeChannelMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, MixerItem> item = it.next();
                    MixerItem mixerItem = item.getValue();
                    int inCh = mixerItem.getInChID();
                    int outChId = mixerItem.getOutChID();
                    int enable = mixerItem.isEnable() ? 1 : 0;
                    int vol = mixerItem.isEnable() ? 100 : 0;
                    it.remove();

                    int setMixerBack = JNAEffectRespCurv.INSTANCE.ndsp_set_matrix(inputSourceType, inCh, outChId, enable, vol);
                    StringUtil.handlerJNA2("ndsp_set_matrix", setMixerBack, new Object[]{inputSourceType, inCh, outChId, enable, vol});
                    if (setMixerBack != 0) {
                        setMixerBack = JNAEffectRespCurv.INSTANCE.ndsp_set_matrix(inputSourceType, inCh, outChId, enable, vol);
                        StringUtil.handlerJNA2("ndsp_set_matrix retry", setMixerBack, new Object[]{inputSourceType, inCh, outChId, enable, vol});
                    }
                }
            }

            if (!limiterItemMap.isEmpty()) {
                for (Iterator<Map.Entry<Integer, LimiterItem>> it = limiterItemMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, LimiterItem> item = it.next();
                    LimiterItem limiterItem = item.getValue();
                    if (limiterItem != null) {
                        int channel = limiterItem.getChannelId();
                        int attack_ms = limiterItem.getAttack_ms();
                        int release_ms = limiterItem.getRelease_ms();
                        float threshold_dB = limiterItem.getThreshold_dB();
                        int mode = limiterItem.getMode();
                        it.remove();
                        // Limiters are always sent with enable 1, whatever the item's enable field
                        // holds.
                        int limiterBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_limiter_set(channel, 1, attack_ms, release_ms, threshold_dB, mode);
                        StringUtil.handlerJNA2("ndsp_audio_output_limiter_set", limiterBack, new Object[]{channel, 1, attack_ms, release_ms, threshold_dB, mode});
                    }
                }

            }
            // A mode change resends every limiter in limiterItemList with its current settings.
            if (ifLimiterModeChange) {
                ifLimiterModeChange = false;
                for (LimiterItem item : limiterItemList) {
                    int channel = item.getChannelId();
                    int attack_ms = item.getAttack_ms();
                    int release_ms = item.getRelease_ms();
                    float threshold_dB = item.getThreshold_dB();
                    int mode = item.getMode();
                    int limiterBack = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_limiter_set(channel, 1, attack_ms, release_ms, threshold_dB, mode);
                    StringUtil.handlerJNA2("ndsp_audio_output_limiter_set", limiterBack, new Object[]{channel, 1, attack_ms, release_ms, threshold_dB, mode});
                }
            }
        }
    };


    /**
     * Replaces one output's mixer row and queues the whole row for the timer. The output id comes
     * from the first item, so the list must not be empty, and mixerItems must already hold that
     * output.
     */
    public void setMixerItems(List<MixerItem> mixerItems) {
        int outChid = mixerItems.get(0).getOutChID();
        this.mixerItems.set(outChid, mixerItems);
        mixerItemsChangeChannelMap.put(outChid, mixerItems);
    }

    /**
     * Queues a single mixer cell, item m of the row, keyed by outChid + m × 20; output 3 with m 2
     * gives key 43. Keys stay distinct while output ids are below 20.
     */
    public void setMixerItems(List<MixerItem> items, int m) {
        int outChid = items.get(0).getOutChID();
        mixerItems.set(outChid, items);
        mixerChangeChannelMap.put(outChid + (m * 20), items.get(m));
    }

    /**
     * Stores a tone or volume value and raises its flag; the timer sends it within one 300 ms
     * tick. index must be one of the five slot constants.
     */
    public void setTone(int index, float value) {
        volFloats[index] = value;
        volsChange[index] = true;
    }

    public void setToneLow(float volLow) {
        setTone(lowVolIndex, volLow);
    }

    public void setToneHigh(float volHigh) {
        setTone(highVolIndex, volHigh);
    }

    public void setToneMid(float volMid) {
        setTone(midVolIndex, volMid);
    }

    public Float getToneLow() {
        return volFloats[lowVolIndex];
    }

    public Float getToneHigh() {
        return volFloats[highVolIndex];
    }

    public Float getToneMid() {
        return volFloats[midVolIndex];
    }

    /**
     * Returns the live array of five slots, not a copy; writing into it without a setter does not
     * raise a flag.
     */
    public Float[] getMainVolume() {
        return volFloats;
    }

    public int getMainVolumeMute() {
        return vol_mute[0];
    }

    /**
     * Mute is queued with the main volume, so the timer sends the current volume together with the
     * new mute.
     */
    public void setMainVolumeMute(int mute) {
        this.vol_mute[0] = mute;
        this.volsChange[0] = true;
    }

    public void setMainVolume(float volume) {
        this.volFloats[0] = volume;
        this.volsChange[0] = true;
    }

    /**
     * Queues the channel's delay time, in milliseconds, for the timer.
     */
    public void setChDelay(ChannelItem item) {
        this.chDelayMap.put(item.getChannelId(), item);
    }

    /**
     * Queues the channel's phase value for the timer.
     */
    public void setChPhase(ChannelItem item) {
        this.chPhaseMap.put(item.getChannelId(), item);
    }

    /**
     * Queues gain, mute and phase-inversion, and also stores the item in channelItemList at its
     * channel id.
     */
    public void setChGain(ChannelItem item) {
        this.chGainMap.put(item.getChannelId(), item);
        int i = item.getChannelId();
        this.channelItemList.set(i, item);
    }

    /**
     * Key is channel × LINE_NUM + slot, so each filter of each channel has its own key; channel 2,
     * slot 5 gives 2 × LINE_NUM + 5.
     */
    private void setBqf(BqfItem item) {
        this.bqfMap.put(item.getCh() * Constant.LINE_NUM + item.getID(), item);
    }

    /**
     * Input items all use channel 0 here, so their key is simply the slot number.
     */
    private void setInputBqf(BqfItem item) {
        this.inputBqfMap.put(item.getCh() * Constant.LINE_NUM + item.getID(), item);
    }

    /**
     * Keyed by channel alone: one pending high-pass per channel, the latest one winning.
     */
    private void setBqfH(BqfItem item) {
        this.bqfHMap.put(item.getCh(), item);
    }

    /**
     * Low-pass counterpart of setBqfH, one pending item per channel.
     */
    private void setBqfL(BqfItem item) {
        this.bqfLMap.put(item.getCh(), item);
    }

    private void sethFreq(float hFreq) {
        this.hFreq = hFreq;
    }

    private void setlFreq(float lFreq) {
        this.lFreq = lFreq;
    }

    /**
     * Queues one limiter by channel id; the timer sends it with enable 1.
     */
    public void setLimiterItem(LimiterItem item) {
        this.limiterItemMap.put(item.getChannelId(), item);
    }

    public int[] getInSourceEn() {
        return inSourceEn;
    }

    public int[] getMixerSourceEn() {
        return mixerSourceEn;
    }

    public int getEncryptState() {
        return this.encryptionState;
    }

    public boolean isIfDeviceConnected() {
        return ifDeviceConnected;
    }

    public void setIfDeviceConnected(boolean ifDeviceConnected) {
        this.ifDeviceConnected = ifDeviceConnected;
    }

    /**
     * Returns the internal preset buffers, which getPresets refills in place.
     */
    public Pointer[] getPointers() {
        return pointers;
    }

    public int getCurrentPreset() {
        return this.currentPreset;
    }

    public int getOutChSize() {
        return outChSize;
    }

    public int getInChSize() {
        return inChSize;
    }

    /**
     * Returns the live list, which getMainChSize may clear and rebuild.
     */
    public List<ChannelItem> getChannelItemList() {
        return channelItemList;
    }

    public List<LimiterItem> getLimiterItemList() {
        return limiterItemList;
    }

    public float getStep() {
        return step;
    }

    public BqfItem[][] getBqfItems() {
        return bqfItems;
    }

    public BqfItem[][] getPreBqfs() {
        return this.preBqfs;
    }

    public float[][] getCurAxisX() {
        return curAxisX;
    }

    //可能会空指针
    public float[][] getResponseMagdB() {
        return responseMagdB;
    }

    //可能会空指针
    public float[][] getResponseMagdB_node() {
        return responseMagdB_node;
    }

    /**
     * Returns the cached high-pass crossover of a channel, the last slot; null before getBqfs has
     * read that channel.
     */
    public BqfItem getBqfH(int channel) {
        return bqfItems[channel][Constant.LINE_NUM - 1];
    }

    /**
     * Returns the cached low-pass crossover of a channel, the second-to-last slot.
     */
    public BqfItem getBqfL(int channel) {
        return bqfItems[channel][Constant.LINE_NUM - 2];
    }

    public int getRssi() {
        return this.rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public List<List<MixerItem>> getMixerItems() {
        return mixerItems;
    }

    /**
     * Sets the mode on every cached limiter and raises the flag, so the timer resends all of them
     * on its next run.
     */
    public void setLimiterMode(int mode) {
        for (LimiterItem item : limiterItemList) {
            item.setMode(mode);
        }
        ifLimiterModeChange = true;
    }

    public int getMixerSourceType() {
        return mixerSourceType;
    }

    public int getInputSourceType() {
        return inputSourceType;
    }

    public float[] getCurAxisXInput() {
        return inputCurAxisX;
    }

    public BqfItem[] getInputBqfItems() {
        return inputBqfItems;
    }

    public float[] getInputResponseMagdB() {
        return inputResponseMagdB;
    }

    public float[] getInputResponseMagdB_node() {
        return inputResponseMagdB_node;
    }

    public int[] getEnableEqs() {
        return this.enable_eq;
    }

    /**
     * Selects the filter whose single-node curve getChartData reads next.
     */
    public void setCurrentNode(int currentNode) {
        this.currentNode = currentNode;
    }

    public void setInputCurrentNode(int currentNodeInput) {
        this.currentNodeInput = currentNodeInput;
    }

    public int getInputEqEnable() {
        return this.inputEnable;
    }

    public int getRegisterState() {
        return registerState;
    }
}
