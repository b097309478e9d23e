/*
 * Queues DSP settings from the app and forwards them to a native library through JNA, and reads
 * device information back from it. Setter methods only record the latest value of each setting, in
 * concurrent maps, per-channel maps, single-object slots or parallel lists. A Timer thread started
 * by the constructor wakes every 300 ms, takes each pending value out, makes the matching native
 * call and logs the result through StringUtil. Settings made of several values are written and
 * drained under the instance lock, so the timer never reads half a group. Read methods run native
 * getters on a thread pool and post results to the main thread through a CallBack. The
 * input-source query is the exception: it runs on the caller's thread and also stores channel
 * counts and the speaker layout in DataManager.
 */
package com.sz.ndspadf.uitls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.bean.BqfItem;
import com.sz.ndspadf.bean.ChannelItem;
import com.sz.ndspadf.bean.InputVolume;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Normally reached through init/getInstance as one shared object, but the constructor is public
 * and each construction schedules its own flush timer.
 */
public class NdspUtils {
    private Context context;
    /**
     * Set by the first init call and null until then, so getInstance callers must run after init.
     */
    public static NdspUtils instance;
    private DataManager manager;
    /**
     * Pending integer settings keyed by fixed strings. A key being present means a write is due,
     * and the timer removes it once sent. Multi-key groups such as zone or matrix are written and
     * read only under the instance lock.
     */
    private Map<String, Integer> map;
    /**
     * Same role as map for float settings: the three tone volumes and the output phase.
     */
    private Map<String, Float> map_f;

    private BqfItem mBqfItem_h;               //主eq
    /**
     * Pending biquad EQ bands keyed by ch * Constant.LINE_NUM + ID, so each channel/band pair
     * holds only its newest request. Different bands stay apart as long as IDs stay below
     * LINE_NUM.
     */
    private Map<Integer, BqfItem> bqfMap;      //辅eq
    /**
     * Pending low-pass settings, one per channel key; a later request for the same channel
     * replaces an unsent one.
     */
    private Map<Integer, BqfItem> bqfLMap;     //lpf
    /**
     * Same as bqfLMap, for high-pass settings.
     */
    private Map<Integer, BqfItem> bqfHMap;     //hpf
    private Timer mTimer;
    private byte[] mBytes;
    private int retryCount;

    /**
     * One pending slot per input source. A setter overwrites it; the timer sends it and sets it
     * back to null, so at most one gain write per source goes out per tick.
     */
    private InputVolume mInputVolume_bt;
    private InputVolume mInputVolume_high;
    private InputVolume mInputVolume_aux;
    private InputVolume mInputVolume_usb;
    private InputVolume mInputVolume_opt;
    private InputVolume mInputVolume_cx;
    private InputVolume mInputVolume_aptx;
    private InputVolume mInputVolume_radio;
    private InputVolume mInputVolume_bt_phone;
    private InputVolume mInputVolume_uac;
    /**
     * Single pending slots for delay and phase. Unlike gain, these are not per channel, so a
     * second request for another channel before the tick replaces the first.
     */
    private ChannelItem mChannelItem_delay;
    private ChannelItem mChannelItem_phase;
    /**
     * Pending output gain per channel id.
     */
    private Map<Integer, ChannelItem> channelItemMap;
    /**
     * Parallel lists for a grouped delay write: index i of chGroup pairs with index i of
     * delayGroup. Both are changed only while holding the instance lock.
     */
    private List<Integer> chGroup;
    private List<Float> delayGroup;

    /**
     * Posts read results to the main thread; static, so all instances share it.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private byte[] mBytes_default = {0, 0, 0, 0, 0, 0, 0, 0};

    private final ThreadPoolUtils mThreadPoolUtils;

    /**
     * Varargs callback. Most read methods pass a single value, but the input-source query passes
     * three strings.
     */
    public interface CallBack<T> {
        void callBack(T... t);
    }

    /**
     * Building an instance starts the 300 ms flush timer at once, so setters can be called as soon
     * as it returns.
     */
    public NdspUtils(Context context) {
        this.context = context;
        manager = DataManager.getInstance(context);
        map = new ConcurrentHashMap<>();
        map_f = new ConcurrentHashMap<>();
        bqfMap = new ConcurrentHashMap<>();
        bqfLMap = new ConcurrentHashMap<>();
        bqfHMap = new ConcurrentHashMap<>();
        channelItemMap = new ConcurrentHashMap<>();
        chGroup = new ArrayList<>();
        delayGroup = new ArrayList<>();
        // Worker pool used only by the asynchronous read methods; the flush timer runs on its own
        // thread, not here.
        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);

        startTimer();
    }

    /**
     * Creates the shared instance on the first call only; later calls return it and ignore the
     * context passed.
     */
    public static NdspUtils init(Context context) {
        if (instance == null) {
            instance = new NdspUtils(context);
        }
        return instance;
    }

    public static NdspUtils getInstance() {
        return instance;
    }

    /**
     * 获取输入源
     */
    public void ndsp_dev_sys_get_input_source(CallBack<String> callBack) {
        // Runs synchronously on the caller's thread, unlike the other reads. Each native
        // out-parameter gets its own int-sized native buffer; this first one receives the current
        // input source.
        int size = Native.getNativeSize(Integer.class);
        Pointer p = new Memory(size);
        int result = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_input_source(p);
        StringUtil.handlerJNA("ndsp_dev_sys_get_input_source", result);
        int inputSource = p.getInt(0);

        int inChs, outChs;
        Pointer inChsPtr = new Memory(size);
        Pointer outChsPtr = new Memory(size);
        // Asks the device for its main input and output channel counts through two out-pointers.
        int result2 = JNAEffectRespCurv.INSTANCE.ndsp_get_product_mainChannels(inChsPtr, outChsPtr);
        StringUtil.handlerJNA("ndsp_get_product_mainChannels", result2);
        inChs = inChsPtr.getInt(0);
        outChs = outChsPtr.getInt(0);
        LLog.e("ndsp_get_product_mainChannels", inChs + "  " + outChs);
        // The reported input count is kept only for source 3 (or sources 1 and 3 when
        // Constant.is_XQ_DB); any other source is treated as two inputs. Example: source 2 with 6
        // reported inputs stores and returns inChs = 2.
        if (Constant.is_XQ_DB) {
            if (inputSource != 3 && inputSource != 1) {
                inChs = 2;
            }
        } else {
            if (inputSource != 3) {
                inChs = 2;
            }
        }
        // Persists the counts and source through DataManager. The stored inChs is the adjusted
        // value, not the raw device count.
        manager.saveIntData("inChs", inChs);
        manager.saveIntData("outChs", outChs);
        manager.saveIntData("input_source", inputSource);

        StringBuilder sbType = new StringBuilder();
        StringBuilder sbIndex = new StringBuilder();
        // Builds two comma-separated strings with one entry per output channel and no trailing
        // comma: with outChs = 3 the type string reads "t0,t1,t2". With outChs = 0 both strings
        // are saved empty.
        for (int i = 0; i < outChs; i++) {
            Pointer indexPtr = new Memory(size);
            Pointer typePtr = new Memory(size);
            JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_get(i, indexPtr, typePtr);
            int index = indexPtr.getInt(0);
            int type = typePtr.getInt(0);

            sbType.append(type);
            sbIndex.append(index);
            if (i < (outChs - 1)) {
                sbType.append(",");
                sbIndex.append(",");
            }
        }
        manager.saveStringData("speakType", sbType.toString());
        manager.saveStringData("speakIndex", sbIndex.toString());

        // The callback, when given, runs on this same thread with source, adjusted input count and
        // output count as strings, in that order.
        if (callBack != null) {
            String[] strings = {inputSource + "", inChs + "", outChs + ""};
            callBack.callBack(strings);
        }
    }

    /**
     * 设备授权
     */
    public void auth() {
        // Reports success without any native call: it only logs and posts a MsgEvent of type 1018
        // on the default EventBus.
        LLog.e("Auth result", "success");
        MsgEvent eventBt = new MsgEvent();
        eventBt.setType(1018);
        EventBus.getDefault().post(eventBt);
    }

    /**
     * Frames a typed payload as 0x55 0xAA 0x00, a little-endian 16-bit length, the type byte, the
     * body and a CRC8. Example: a 3-byte body gives a 10-byte frame whose length bytes are 0x04
     * 0x00.
     */
    public byte[] packageCode(byte type, byte[] bodyBytes) {
        int index = 0;
        byte[] mBytes = new byte[bodyBytes.length + 7];//{类型 – 数据(N字节) – 校验和}
        mBytes[index++] = (byte) 0x55;
        mBytes[index++] = (byte) 0xAA;
        mBytes[index++] = (byte) (0x00);
        // Length counts the type byte, so it is body length + 1, low byte first; only its low 16
        // bits fit in the two bytes.
        mBytes[index++] = (byte) ((bodyBytes.length + 1) & 0xFF);
        mBytes[index++] = (byte) (((bodyBytes.length + 1) >> 8) & 0xFF);
        mBytes[index++] = type;

        for (int i = 0; i < bodyBytes.length; i++) {
            mBytes[index++] = bodyBytes[i];
        }
        // The checksum covers only type and body, so a separate array of those bytes is built
        // instead of using the frame with its header.
        byte[] bytes = new byte[bodyBytes.length + 1];
        bytes[0] = type;
        System.arraycopy(bodyBytes, 0, bytes, 1, bodyBytes.length);
        byte crc8 = CrcUtils.calcCrc8(bytes);

        mBytes[index++] = crc8;
        return mBytes;
    }

    /**
     * Reads the device type into a 64-byte buffer on a pool thread. The whole buffer is decoded
     * with the platform default charset and posted to the main thread whatever the native result.
     */
    public void ndsp_dev_get_type(CallBack<String> callBack) {
        mThreadPoolUtils.execute(() -> {
            byte[] strings = new byte[64];
            int result = JNAEffectRespCurv.INSTANCE.ndsp_dev_get_type(strings);
            StringUtil.handlerJNA("ndsp_dev_get_type", result);

            sHandler.post(() -> callBack.callBack(new String(strings)));
        });
    }

    /**
     * Unlike the type read, the callback fires only when the native call returns 0; the log
     * receives the trimmed string either way.
     */
    public void ndsp_dev_get_version(CallBack<String> callBack) {
        mThreadPoolUtils.execute(() -> {
            byte[] strings = new byte[128];
            int result = JNAEffectRespCurv.INSTANCE.ndsp_dev_get_version(strings);
            StringUtil.handlerJNA2("ndsp_dev_get_version", result, cutOffEnd(strings));

            if (result == 0) {
                sHandler.post(() -> callBack.callBack(cutOffEnd(strings)));
            }
        });
    }

    /**
     * Same pattern as the version read, with a 256-byte buffer for the MCU version.
     */
    public void ndsp_dev_get_mcu_version(CallBack<String> callBack) {
        mThreadPoolUtils.execute(() -> {
            byte[] strings = new byte[256];
            int result = JNAEffectRespCurv.INSTANCE.ndsp_dev_get_mcu_version(strings);
            StringUtil.handlerJNA2("ndsp_dev_get_mcu_version", result, cutOffEnd(strings));

            if (result == 0) {
                sHandler.post(() -> callBack.callBack(cutOffEnd(strings)));
            }
        });
    }

    /**
     * Decodes a zero-terminated native buffer as GBK, keeping the bytes before the first zero.
     * Example: 'V', '1', 0 gives j = 1 and the string "V1". A buffer with no zero is decoded
     * whole, and a missing GBK charset yields an empty string.
     */
    private String cutOffEnd(byte[] b) {
        int j = 0;

        for (int i = 0; i < b.length; i++) {
            if (b[i]==0) {
                break;
            }
            j = i;
        }

        byte[] c = new byte[j + 1];
        System.arraycopy(b, 0, c, 0, j + 1);

        try {
            return new String(c, "GBK");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 获取通道eq使能
     */
    public void ndsp_audio_output_eq_get_enable(int chID,CallBack<Integer> callBack) {
        // Read on a pool thread. The callback is posted with the buffer's int regardless of the
        // result code, which is only logged.
        mThreadPoolUtils.execute(() -> {
            int size = Native.getNativeSize(Integer.class);
            Pointer enable = new Memory(size);
            int result = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_get_enable(chID, enable);
            StringUtil.handlerJNA("ndsp_audio_output_eq_get_enable", result);

            sHandler.post(() -> callBack.callBack(enable.getInt(0)));
        });
    }

    /**
     * 获取通道eq类型
     */
    public void ndsp_audio_output_eq_get_type(int chID, CallBack<Integer> callBack) {
        // Same pattern as the enable read: native int out-parameter, result code logged, value
        // posted to the main thread.
        mThreadPoolUtils.execute(() -> {
            int size = Native.getNativeSize(Integer.class);
            Pointer eqType = new Memory(size);
            int result = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_get_type(chID, eqType);
            StringUtil.handlerJNA("ndsp_audio_output_eq_get_type", result);

            sHandler.post(() -> callBack.callBack(eqType.getInt(0)));
        });
    }

    /**
     * Schedules the flush task every 300 ms after a first 300 ms delay, on the Timer's own
     * background thread. The null check keeps it to one schedule per instance.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(timerTask, 300, 300);
        }
    }

    /**
     * Drains pending settings once per tick in a fixed order: EQ bands, low-pass, high-pass, zone,
     * matrix, volumes and system switches, input gains, delay, delay group, gains, then phase.
     * Each entry is taken out before its native call. Only the newest value queued since the last
     * tick is sent, and a value queued during the call waits for the next tick.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            //辅eq
            if (!bqfMap.isEmpty()) {
                // ConcurrentHashMap iterators do not throw when setters add entries during this
                // loop; an entry added mid-loop may go out now or on the next tick.
                Iterator<Map.Entry<Integer, BqfItem>> iterator = bqfMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    BqfItem bqfItem = iterator.next().getValue();
                    if (bqfItem != null) {
                        int ch = bqfItem.getCh();
                        int id = bqfItem.getID();
                        int enable = bqfItem.getEnable();
                        int type = bqfItem.getType();
                        float fre = bqfItem.getFreq();
                        float q = bqfItem.getQ();
                        float gain = bqfItem.getGain();

                        // The entry is removed before the call, so a failed band is not requeued.
                        // It gets one immediate retry below and is otherwise dropped after
                        // logging.
                        iterator.remove();
                        int i0 = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_bqf(ch, id, enable, type, fre, q, gain);
                        StringUtil.handlerJNA2("ndsp_audio_output_eq_set_bqf", i0, ch, id, enable, type, fre, q, gain);

                        if (i0 != 0) {
                            int i0_retry = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_bqf(ch, id, enable, type, fre, q, gain);
                            StringUtil.handlerJNA2("ndsp_audio_output_eq_set_bqf retry", i0_retry, ch, id, enable, type, fre, q, gain);
                        }
                    }
                }
            }

            //L_lpf
            if (!bqfLMap.isEmpty()) {
                Iterator<Map.Entry<Integer, BqfItem>> iterator_l = bqfLMap.entrySet().iterator();
                while (iterator_l.hasNext()) {
                    BqfItem bqfItem = iterator_l.next().getValue();
                    if (bqfItem != null) {
                        int ch = bqfItem.getCh();
                        int enable = bqfItem.getEnable();
                        int function = bqfItem.getFunction();
                        float fre = bqfItem.getFreq();
                        int slope = bqfItem.getSlope();

                        iterator_l.remove();
                        int i0 = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_lpf_set(ch, enable, function, fre, slope);
                        StringUtil.handlerJNA2("ndsp_audio_output_lpf_set", i0, ch, enable, function, fre, slope);

                        if (i0 != 0) {
                            int i0_retry = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_lpf_set(ch, enable, function, fre, slope);
                            StringUtil.handlerJNA2("ndsp_audio_output_lpf_set retry", i0_retry, ch, enable, function, fre, slope);
                        }

                        // With Constant.isQiYin, channels 12 and 13 are kept in step: the same
                        // low-pass settings also go to the partner channel (12 to 13, 13 to 12),
                        // with their own single retry.
                        if (Constant.isQiYin && (ch == 12 || ch == 13)) {
                            int i0_ = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_lpf_set(ch == 12 ? 13 : 12, enable, function, fre, slope);
                            StringUtil.handlerJNA2("ndsp_audio_output_lpf_set link", i0_, ch == 12 ? 13 : 12, enable, function, fre, slope);

                            if (i0_ != 0) {
                                int i0_retry = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_lpf_set(ch == 12 ? 13 : 12, enable, function, fre, slope);
                                StringUtil.handlerJNA2("ndsp_audio_output_lpf_set link retry", i0_retry, ch == 12 ? 13 : 12, enable, function, fre, slope);
                            }
                        }
                    }
                }
            }

            //H_hpf
            if (!bqfHMap.isEmpty()) {
                Iterator<Map.Entry<Integer, BqfItem>> iterator_h = bqfHMap.entrySet().iterator();
                while (iterator_h.hasNext()) {
                    BqfItem bqfItem = iterator_h.next().getValue();
                    if (bqfItem != null) {
                        int ch = bqfItem.getCh();
                        int enable = bqfItem.getEnable();
                        int function = bqfItem.getFunction();
                        float fre = bqfItem.getFreq();
                        int slope = bqfItem.getSlope();

                        iterator_h.remove();
                        int i0 = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_hpf_set(ch, enable, function, fre, slope);
                        StringUtil.handlerJNA2("ndsp_audio_output_hpf_set", i0, ch, enable, function, fre, slope);

                        if (i0 != 0) {
                            int i0_retry = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_hpf_set(ch, enable, function, fre, slope);
                            StringUtil.handlerJNA2("ndsp_audio_output_hpf_set retry", i0_retry, ch, enable, function, fre, slope);
                        }

                        // Same 12/13 pairing as the low-pass block, applied to high-pass.
                        if (Constant.isQiYin && (ch == 12 || ch == 13)) {
                            int i0_ = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_hpf_set(ch == 12 ? 13 : 12, enable, function, fre, slope);
                            StringUtil.handlerJNA2("ndsp_audio_output_hpf_set link", i0_, ch == 12 ? 13 : 12, enable, function, fre, slope);

                            if (i0_ != 0) {
                                int i0_retry = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_hpf_set(ch == 12 ? 13 : 12, enable, function, fre, slope);
                                StringUtil.handlerJNA2("ndsp_audio_output_hpf_set link retry", i0_retry, ch == 12 ? 13 : 12, enable, function, fre, slope);
                            }
                        }
                    }
                }
            }

            //zone
            if (map.containsKey("zoneID")) synchronized (NdspUtils.this) {
                int zoneID_zone = map.get("zoneID");
                int enable_zone = map.get("enable_zone");
                int gain_zone = map.get("gain_zone");
                map.remove("zoneID");
                map.remove("enable_zone");
                map.remove("gain_zone");
                // Argument order differs from the setter: the native call takes gain before
                // enable.
                int i5 = JNAEffectRespCurv.INSTANCE.ndsp_audio_zoneGain_set(zoneID_zone, gain_zone, enable_zone);
                StringUtil.handlerJNA("ndsp_audio_zoneGain_set", i5);
            }

            //ndsp_set_matrix
            if (map.containsKey("inType_mix")) synchronized (NdspUtils.this) {
                int inType = map.get("inType_mix");
                int inID = map.get("inID_mix");
                int outID = map.get("outID_mix");
                int enable = map.get("enable_mix");
                int gain = map.get("gain_mix");
                map.remove("inType_mix");
                map.remove("inID_mix");
                map.remove("outID_mix");
                map.remove("enable_mix");
                map.remove("gain_mix");
                int i6 = JNAEffectRespCurv.INSTANCE.ndsp_set_matrix(inType, inID, outID, enable, gain);
                StringUtil.handlerJNA("ndsp_set_matrix", i6);
            }

            //主音量
            if (map.containsKey("voldB")) synchronized (NdspUtils.this) {
                int voldB = map.get("voldB");
                int mute = map.get("mute");
                map.remove("voldB");
                map.remove("mute");
                int i12 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_main_volume_linear(voldB, mute);
                StringUtil.handlerJNA("ndsp_dev_sys_set_main_volume_linear", i12);
            }

            //低音音量
            if (map.containsKey("voldB_low")) synchronized (NdspUtils.this) {
                int voldB_low = map.get("voldB_low");
                int mute_low = map.get("mute_low");
                map.remove("voldB_low");
                map.remove("mute_low");
                int i11 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_subwoofer_volume_linear(voldB_low, mute_low);
                StringUtil.handlerJNA("ndsp_dev_sys_set_subwoofer_volume_linear", i11);
            }

            //省电
            if (map.containsKey("powersave")) synchronized (NdspUtils.this) {
                int powersave = map.get("powersave");
                // The plain key "enable" belongs to powersave only; the other groups use suffixed
                // names such as enable_zone and enable_mix.
                int enable = map.get("enable");
                map.remove("powersave");
                map.remove("enable");
                // Native order is enable then powersave; the stored map keys do not carry that
                // order.
                int i10 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_powersave(enable, powersave);
                StringUtil.handlerJNA("ndsp_dev_sys_set_powersave", i10);
            }

            //人声增强
            if (map.containsKey("voice_enhancement")) {
                // Single-key settings such as this one need no lock, because one put is seen whole
                // or not at all.
                int voice_enhancement = map.get("voice_enhancement");
                map.remove("voice_enhancement");
                int i2 = JNAEffectRespCurv.INSTANCE.ndsp_voiceEnhance_set(voice_enhancement);
                StringUtil.handlerJNA("ndsp_voiceEnhance_set", i2);
            }

            //tone音量
            if (map_f.containsKey("vol_1")) {
                // Tone slots vol_1 to vol_3 map to native tone indexes 0 to 2.
                float vol_1 = map_f.get("vol_1");
                map_f.remove("vol_1");
                int i8 = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_set(0, vol_1);
                StringUtil.handlerJNA("ndsp_audio_tone_set", i8);
            }
            if (map_f.containsKey("vol_2")) {
                float vol_2 = map_f.get("vol_2");
                map_f.remove("vol_2");
                int i8 = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_set(1, vol_2);
                StringUtil.handlerJNA("ndsp_audio_tone_set", i8);
            }
            if (map_f.containsKey("vol_3")) {
                float vol_3 = map_f.get("vol_3");
                map_f.remove("vol_3");
                int i8 = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_set(2, vol_3);
                StringUtil.handlerJNA("ndsp_audio_tone_set", i8);
            }

            //关机延时
            if (map.containsKey("shutdown_time")) {
                int shutdown_time = map.get("shutdown_time");
                map.remove("shutdown_time");
                // The first argument is a constant 1 for both the shutdown and startup delay
                // calls.
                int i7 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_shutdown_delay(1, shutdown_time);
                StringUtil.handlerJNA("ndsp_dev_sys_set_shutdown_delay", i7);
            }

            //开机延时
            if (map.containsKey("startup_time")) {
                int startup_time = map.get("startup_time");
                map.remove("startup_time");
                int i7 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_startup_delay(1, startup_time);
                StringUtil.handlerJNA("ndsp_dev_sys_set_startup_delay", i7);
            }

            //噪声门
            if (map.containsKey("noisegate")) {
                int noisegate = map.get("noisegate");
                map.remove("noisegate");
                int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_noisegate(noisegate);
                StringUtil.handlerJNA("ndsp_dev_sys_set_noisegate", i);
            }

            //输入音频衰减
            if (map.containsKey("attenuation")) {
                int attenuation = map.get("attenuation");
                map.remove("attenuation");
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_mainSource_attenuation(attenuation);
                StringUtil.handlerJNA("ndsp_dev_sys_set_mainSource_attenuation", i1);
            }

            //功放使能
            if (map.containsKey("ampEn")) {
                int ampEn = map.get("ampEn");
                map.remove("ampEn");
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_ampEn(ampEn);
                StringUtil.handlerJNA("ndsp_dev_sys_set_ampEn", i1);
            }

            //虚拟环绕使能-双声道
            if (map.containsKey("virt2DSurrEn")) {
                int virt2DSurrEn = map.get("virt2DSurrEn");
                map.remove("virt2DSurrEn");
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_virt2DSurrEn(virt2DSurrEn);
                StringUtil.handlerJNA("ndsp_dev_sys_set_virt2DSurrEn", i1);
            }

            //虚拟环绕使能-全景声
            if (map.containsKey("virt3DSurrEn")) {
                int virt3DSurrEn = map.get("virt3DSurrEn");
                map.remove("virt3DSurrEn");
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_virt3DSurrEn(virt3DSurrEn);
                StringUtil.handlerJNA("ndsp_dev_sys_set_virt3DSurrEn", i1);
            }

            //动态低音使能
            if (map.containsKey("dynamicBass")) {
                int dynamicBass = map.get("dynamicBass");
                map.remove("dynamicBass");
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_dynamicBass(dynamicBass);
                StringUtil.handlerJNA("ndsp_dev_sys_set_dynamicBass", i1);
            }

            //输入灵敏度
            if (map.containsKey("sensitivity")) synchronized (NdspUtils.this) {
                int sensitivity = map.get("sensitivity");
                int sensitivity_ch = map.get("sensitivity_ch");
                map.remove("sensitivity");
                map.remove("sensitivity_ch");
                // The first argument is always 0, then the input channel and its sensitivity.
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_sensitivity_set(0, sensitivity_ch, sensitivity);
                StringUtil.handlerJNA("ndsp_audio_input_sensitivity_set", i1);
            }

            //级联音频传输
            if (map.containsKey("cascade")) {
                int cascade = map.get("cascade");
                map.remove("cascade");
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_Cascade_set(cascade);
                StringUtil.handlerJNA("ndsp_dev_Cascade_set", i1);
            }

            //蓝牙输入增益
            if (mInputVolume_bt != null) {
                // The values are copied out and the slot is cleared before the call. The source
                // type comes from the InputVolume itself, so every input slot uses the same native
                // setter.
                int inputType = mInputVolume_bt.getInputType();
                int volume = mInputVolume_bt.getVolume();
                mInputVolume_bt = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //高频输入增益
            if (mInputVolume_high != null) {
                int inputType = mInputVolume_high.getInputType();
                int volume = mInputVolume_high.getVolume();
                mInputVolume_high = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //aux输入增益
            if (mInputVolume_aux != null) {
                int inputType = mInputVolume_aux.getInputType();
                int volume = mInputVolume_aux.getVolume();
                mInputVolume_aux = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //usb输入增益
            if (mInputVolume_usb != null) {
                int inputType = mInputVolume_usb.getInputType();
                int volume = mInputVolume_usb.getVolume();
                mInputVolume_usb = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //opt输入增益
            if (mInputVolume_opt != null) {
                int inputType = mInputVolume_opt.getInputType();
                int volume = mInputVolume_opt.getVolume();
                mInputVolume_opt = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //cx输入增益
            if (mInputVolume_cx != null) {
                int inputType = mInputVolume_cx.getInputType();
                int volume = mInputVolume_cx.getVolume();
                mInputVolume_cx = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //aptx输入增益
            if (mInputVolume_aptx != null) {
                int inputType = mInputVolume_aptx.getInputType();
                int volume = mInputVolume_aptx.getVolume();
                mInputVolume_aptx = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //radio输入增益
            if (mInputVolume_radio != null) {
                int inputType = mInputVolume_radio.getInputType();
                int volume = mInputVolume_radio.getVolume();
                mInputVolume_radio = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //蓝牙电话输入增益
            if (mInputVolume_bt_phone != null) {
                int inputType = mInputVolume_bt_phone.getInputType();
                int volume = mInputVolume_bt_phone.getVolume();
                mInputVolume_bt_phone = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //uac输入增益
            if (mInputVolume_uac != null) {
                int inputType = mInputVolume_uac.getInputType();
                int volume = mInputVolume_uac.getVolume();
                mInputVolume_uac = null;
                int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_inupt_volume(inputType, volume);
                StringUtil.handlerJNA("ndsp_dev_sys_set_inupt_volume", i1);
            }

            //延时
            if (mChannelItem_delay != null) {
                LLog.e("mChannelItem_delay", JSONObject.toJSONString(mChannelItem_delay));

                int channelId = mChannelItem_delay.getChannelId();
                float delayTime = mChannelItem_delay.getDelayTime();
                mChannelItem_delay = null;
                // The stored delay is divided by 1000 before sending: 2500 queued becomes 2.5.
                int i = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_delay_set(channelId, delayTime / 1000.0f);
                StringUtil.handlerJNA("ndsp_audio_output_delay_set", i);
            }

            //延时群
            if (!chGroup.isEmpty()) synchronized (NdspUtils.this) {
                // Copies both lists into arrays under the lock and then clears them, so the pairs
                // appended since the last tick go out as one call with dNum entries. delayGroup
                // must hold at least as many items as chGroup, or get(i) throws.
                int[] cGroup = new int[chGroup.size()];
                int dNum = chGroup.size();
                float[] dGroup = new float[dNum];
                for (int i = 0; i < chGroup.size(); i++) {
                    cGroup[i] = chGroup.get(i);
                    dGroup[i] = delayGroup.get(i);
                }
                chGroup.clear();
                delayGroup.clear();
                int i = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_delayGroup_set(cGroup, dGroup, dNum);
                // The arrays are logged as JSON next to the result code, so the whole group shows
                // in one log line.
                StringUtil.handlerJNA2("ndsp_audio_output_delayGroup_set", i, JSONObject.toJSONString(cGroup), JSONObject.toJSONString(dGroup), dNum);
            }

            //增益
            if (!channelItemMap.isEmpty()) {
                Iterator<Map.Entry<Integer, ChannelItem>> iterator = channelItemMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    ChannelItem mChannelItem = iterator.next().getValue();
                    int channelId = mChannelItem.getChannelId();
                    // Booleans become 1/0 flags for the native call; gain is passed as stored.
                    int ifPhase180 = mChannelItem.isIfPhase180() ? 1 : 0;
                    int gain = mChannelItem.getGain();
                    int speakMuteEnable = mChannelItem.isSpeakMuteEnable() ? 1 : 0;
                    iterator.remove();
                    int i = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_set_linear(channelId, ifPhase180, gain, speakMuteEnable);
                    StringUtil.handlerJNA("ndsp_audio_output_gain_set_linear", i);
                }
            }

            //相位
            if (mChannelItem_phase != null) {
                LLog.e("mChannelItem_phase", JSONObject.toJSONString(mChannelItem_phase));

                int channelId = mChannelItem_phase.getChannelId();
                float phase = mChannelItem_phase.getPhase();
                mChannelItem_phase = null;
                int i = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_phase_set(channelId, phase);
                StringUtil.handlerJNA("ndsp_audio_output_phase_set", i);
            }

            //相别值
            if (map_f.containsKey("output_phase")) {
                float output_phase = map_f.get("output_phase");
                map_f.remove("output_phase");
                // Written to channel 2 as a fixed id, separately from the per-item phase slot
                // above.
                int i = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_phase_set(2, output_phase);
                StringUtil.handlerJNA("ndsp_audio_output_phase_set", i);
            }
        }
    };

    /**
     * Queues an EQ band; a repeat for the same channel and band before the next tick overwrites
     * it.
     */
    public void setBqf(BqfItem mBqfItem) {
        bqfMap.put(mBqfItem.getCh() * Constant.LINE_NUM + mBqfItem.getID(), mBqfItem);
    }

    /**
     * Keyed by channel only, so one low-pass request per channel is pending at a time.
     */
    public void ndsp_audio_output_lpf_set(BqfItem mBqfItem) {
        bqfLMap.put(mBqfItem.getCh(), mBqfItem);
    }

    public void ndsp_audio_output_hpf_set(BqfItem mBqfItem) {
        bqfHMap.put(mBqfItem.getCh(), mBqfItem);
    }

    /**
     * Synchronized so the five keys land together relative to the timer's locked read.
     */
    public synchronized void ndsp_set_matrix(int inType, int inID, int outID, int enable, int gain) {
        map.put("inType_mix", inType);
        map.put("inID_mix", inID);
        map.put("outID_mix", outID);
        map.put("enable_mix", enable);
        map.put("gain_mix", gain);
    }

    /**
     * Takes (zone, enable, gain); the timer reorders these for the native call.
     */
    public synchronized void ndsp_audio_zoneGain_set(int zoneID, int enable, int gain) {
        map.put("zoneID", zoneID);
        map.put("enable_zone", enable);
        map.put("gain_zone", gain);
    }

    /**
     * One pending gain per channel id; a later item for the same channel replaces the queued one.
     */
    public void ndsp_audio_output_gain_set(ChannelItem mChannelItem) {
        channelItemMap.put(mChannelItem.getChannelId(), mChannelItem);
    }

    /**
     * Appends rather than replaces, so several calls between two timer runs merge into one
     * delay-group write. channels and delays must be the same length and in matching order.
     */
    public synchronized void ndsp_audio_output_delayGroup_set(List<Integer> channels, List<Float> delays) {
        chGroup.addAll(channels);
        delayGroup.addAll(delays);
    }

    public void ndsp_audio_output_delay_set(ChannelItem mChannelItem) {
        // Replaces any unsent delay request, whatever channel it was for.
        mChannelItem_delay = mChannelItem;
    }

    public void ndsp_dev_sys_set_inupt_volume_usb(InputVolume mInputVolume) {
        // Input-gain setters only fill their source's slot; the write happens on the next tick.
        mInputVolume_usb = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_bt(InputVolume mInputVolume) {
        mInputVolume_bt = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_opt(InputVolume mInputVolume) {
        mInputVolume_opt = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_coax(InputVolume mInputVolume) {
        mInputVolume_cx = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_aptx(InputVolume mInputVolume) {
        mInputVolume_aptx = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_radio(InputVolume mInputVolume) {
        mInputVolume_radio = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_bt_phone(InputVolume mInputVolume) {
        mInputVolume_bt_phone = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_high(InputVolume mInputVolume) {
        mInputVolume_high = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_aux(InputVolume mInputVolume) {
        mInputVolume_aux = mInputVolume;
    }

    public void ndsp_dev_sys_set_inupt_volume_uac(InputVolume mInputVolume) {
        mInputVolume_uac = mInputVolume;
    }

    public void ndsp_dev_sys_set_mainSource_attenuation(int attenuation) {
        // Single-value setters just put their key; the last value before a tick wins.
        map.put("attenuation", attenuation);
    }

    public void ndsp_dev_sys_set_ampEn(int ampEn) {
        map.put("ampEn", ampEn);
    }

    public void ndsp_dev_sys_set_virt2DSurrEn(int virt2DSurrEn) {
        map.put("virt2DSurrEn", virt2DSurrEn);
    }

    public void ndsp_dev_sys_set_virt3DSurrEn(int virt3DSurrEn) {
        map.put("virt3DSurrEn", virt3DSurrEn);
    }

    public void ndsp_dev_sys_set_dynamicBass(int dynamicBass) {
        map.put("dynamicBass", dynamicBass);
    }

    /**
     * The timer sends this as (0, channel, sensitivity).
     */
    public synchronized void ndsp_audio_input_sensitivity_set(int channel, int sensitivity) {
        map.put("sensitivity", sensitivity);
        map.put("sensitivity_ch", channel);
    }

    public void ndsp_dev_Cascade_set(int cascade) {
        map.put("cascade", cascade);
    }

    public void ndsp_dev_sys_set_noisegate(int noisegate) {
        map.put("noisegate", noisegate);
    }

    public synchronized void ndsp_dev_sys_set_main_volume(int voldB, int mute) {
        // Volume and mute are written as a pair under the lock so the timer sends them together.
        map.put("voldB", voldB);
        map.put("mute", mute);
    }

    public synchronized void ndsp_dev_sys_set_low_volume(int voldB_low, int mute_low) {
        map.put("voldB_low", voldB_low);
        map.put("mute_low", mute_low);
    }

    public void ndsp_dev_set_tone1_volume(float vol_1) {
        // Float tone volume, sent by the timer as tone index 0.
        map_f.put("vol_1", vol_1);
    }

    public void ndsp_dev_set_tone2_volume(float vol_2) {
        map_f.put("vol_2", vol_2);
    }

    public void ndsp_dev_set_tone3_volume(float vol_3) {
        map_f.put("vol_3", vol_3);
    }

    public void ndsp_dev_set_startup_time(int time) {
        map.put("startup_time", time);
    }

    public void ndsp_dev_set_shutdown_time(int time) {
        map.put("shutdown_time", time);
    }

    public synchronized void ndsp_dev_set_powersave(int enable, int powersave) {
        // Both values are put while holding the lock, so the timer's powersave block finds both
        // keys at once.
        map.put("powersave", powersave);
        map.put("enable", enable);
    }

    public void ndsp_dev_set_voice_enhancement(int enhance) {
        map.put("voice_enhancement", enhance);
    }

    public void ndsp_audio_output_phase_set(ChannelItem mChannelItem) {
        // Replaces any unsent phase request regardless of its channel.
        mChannelItem_phase = mChannelItem;
    }
}
