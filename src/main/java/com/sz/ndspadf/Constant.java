/*
 * Holds the app's shared lookup tables, the device-family flags, the adjustable parameter limits
 * and the byte and UUID values of the Bluetooth LE protocol, all as static members. initConfig
 * takes a device type string and sets each family flag by exact match against the product lists.
 * It then derives the line count, the frequency range and the Q, gain, delay and volume limits
 * from those flags. MaxFreq and any reader of the mutable fields therefore see the result of the
 * most recent initConfig call, or the declared defaults before any call. getQIndex maps a Q value
 * onto a position in list_Q.
 */
package com.sz.ndspadf;

import java.util.Arrays;

public class Constant {
    public static final String LOCAL_SCENE_FILE_SUFFIX = ".lsc";
    public static final String LOG_TARGET_SUFFIX = "log";
    /**
     * Pairs index by index with xValue_20k, so both arrays have 28 entries; an empty string marks
     * an unlabeled tick, for example index 17 is "1KHz" against 1000.
     */
    public static final String[] xLabel_20k = {"20Hz", "", "", "50Hz", "", "",
            "", "", "100Hz", "200Hz", "", "", "500Hz", "", "", "", "", "1KHz", "2KHz",
            "", "", "5KHz", "", "", "", "", "10KHz", "20KHz"};

    /**
     * Same layout as xLabel_20k with two more entries, a blank tick and "40KHz", matching the
     * 30000 and 40000 that end xValue_40k.
     */
    public static final String[] xLabel_40k = {"20Hz", "", "", "50Hz", "", "",
            "", "", "100Hz", "200Hz", "", "", "500Hz", "", "", "", "", "1KHz", "2KHz",
            "", "", "5KHz", "", "", "", "", "10KHz", "20KHz", "", "40KHz"};
    /**
     * Steps by 10 up to 100, by 100 up to 1000 and by 1000 up to 10000, then jumps to 20000, which
     * gives a roughly logarithmic axis; MaxFreq reads the last element.
     */
    public static final float[] xValue_20k = {20, 30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400, 500, 600, 700, 800,
            900, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 20000};
    public static final float[] xValue_40k = {20, 30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400, 500,
            600, 700, 800, 900, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000,
            20000, 30000, 40000};
    /**
     * Ascends from 0.404 to 28.852, the same values as the MIN_Q_VALUE and MAX_Q_VALUE defaults;
     * getQIndex relies on the ascending order when it looks for the bracketing pair.
     */
    public static final float[] list_Q = {0.404F, 0.406F, 0.408F, 0.410F, 0.411F, 0.413F, 0.415F, 0.417F, 0.419F, 0.421F, 0.423F, 0.425F, 0.427F, 0.428F, 0.430F, 0.432F, 0.434F, 0.436F, 0.438F, 0.440F, 0.442F, 0.445F, 0.447F, 0.449F, 0.451F, 0.453F, 0.455F, 0.457F, 0.459F, 0.461F, 0.464F, 0.466F, 0.468F, 0.470F, 0.473F, 0.475F, 0.477F, 0.479F, 0.482F, 0.484F, 0.486F, 0.489F, 0.491F, 0.493F, 0.496F, 0.498F, 0.501F, 0.503F, 0.506F, 0.508F, 0.511F, 0.513F, 0.516F, 0.518F, 0.521F, 0.524F, 0.526F, 0.529F, 0.532F, 0.534F, 0.537F, 0.540F, 0.543F, 0.545F, 0.548F, 0.551F, 0.554F, 0.557F, 0.560F, 0.563F, 0.565F, 0.568F, 0.571F, 0.574F, 0.577F, 0.581F, 0.584F, 0.587F, 0.590F, 0.593F, 0.596F, 0.600F, 0.603F, 0.606F, 0.609F, 0.613F, 0.616F, 0.620F, 0.623F, 0.626F, 0.630F, 0.633F, 0.637F, 0.641F, 0.644F, 0.648F, 0.652F, 0.655F, 0.659F, 0.663F, 0.667F, 0.671F, 0.674F, 0.678F, 0.682F, 0.686F, 0.690F, 0.695F, 0.699F, 0.703F, 0.707F, 0.711F, 0.716F, 0.720F, 0.724F, 0.729F, 0.733F, 0.738F, 0.742F, 0.747F, 0.752F, 0.757F, 0.761F, 0.766F, 0.771F, 0.776F, 0.781F, 0.786F, 0.791F, 0.796F, 0.801F, 0.807F, 0.812F, 0.817F, 0.823F, 0.828F, 0.834F, 0.840F, 0.845F, 0.851F, 0.857F, 0.863F, 0.869F, 0.875F, 0.881F, 0.887F, 0.894F, 0.900F, 0.907F, 0.913F, 0.920F, 0.927F, 0.933F, 0.940F, 0.947F, 0.954F, 0.961F, 0.969F, 0.976F, 0.984F, 0.991F, 0.999F, 1.007F, 1.015F, 1.023F, 1.031F, 1.039F, 1.047F, 1.056F, 1.064F, 1.073F, 1.082F, 1.091F, 1.100F, 1.109F, 1.119F, 1.128F, 1.138F, 1.148F, 1.158F, 1.168F, 1.179F, 1.189F, 1.200F, 1.211F, 1.222F, 1.233F, 1.245F, 1.256F, 1.268F, 1.280F, 1.293F, 1.305F, 1.318F, 1.331F, 1.344F, 1.358F, 1.371F, 1.385F, 1.400F, 1.414F, 1.429F, 1.444F, 1.460F, 1.475F, 1.492F, 1.508F, 1.525F, 1.542F, 1.559F, 1.577F, 1.596F, 1.614F, 1.633F, 1.653F, 1.673F, 1.693F, 1.714F, 1.736F, 1.758F, 1.780F, 1.804F, 1.827F, 1.852F, 1.877F, 1.902F, 1.928F, 1.955F, 1.983F, 2.012F, 2.041F, 2.071F, 2.102F, 2.134F, 2.167F, 2.201F, 2.236F, 2.272F, 2.309F, 2.348F, 2.387F, 2.428F, 2.471F, 2.515F, 2.560F, 2.607F, 2.656F, 2.707F, 2.759F, 2.814F, 2.871F, 2.930F, 2.992F, 3.056F, 3.123F, 3.193F, 3.266F, 3.343F, 3.423F, 3.507F, 3.595F, 3.688F, 3.786F, 3.889F, 3.997F, 4.112F, 4.233F, 4.320F, 4.499F, 4.645F, 4.800F, 4.966F, 5.144F, 5.336F, 5.541F, 5.764F, 6.004F, 6.266F, 6.551F, 6.864F, 7.208F, 7.588F, 8.010F, 8.482F, 9.012F, 9.614F, 10.301F, 11.094F, 12.019F, 13.112F, 14.424F, 16.027F, 18.031F, 20.608F, 24.043F, 28.852F};
    /**
     * Steps of 0.1 up to 0.5, then steps of 0.5 up to 10.
     */
    public static final float[] delayTimeArray = {0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 1F, 1.5F,
            2F, 2.5F, 3F, 3.5F, 4F, 4.5F, 5F, 5.5F, 6F, 6.5F, 7F, 7.5F, 8F, 8.5F, 9F, 9.5F, 10F};
    public static final float SONIC_SPEED = 34.6f;// 声速 34.6 cm/ms
    public static final float SONIC_SPEED_MM = 346f;// 声速 346 mm/ms
    /**
     * Multiplying a length in centimetres by this factor (1 / 2.54) gives inches.
     */
    public static final float INCH_CM = 0.3937007874f;
    public static boolean BuildConfig_DEBUG = true;
    public static final boolean ifShowLocalEffect = false;
    public static boolean IF_LOG_WRITE_TO_FILE;
    /**
     * Device-family flags; initConfig overwrites every one of these down to FREQ_MAX_40k except
     * isLINEAR, which keeps whatever value it was last given.
     */
    public static boolean isFDSD = false;
    public static boolean isND = false;
    public static boolean isXQ = false;
    public static boolean is_XQ_DB = false;
    public static boolean isMH81 = false;
    public static boolean isNodeNum15 = false;
    public static boolean isPhaseSUBWF = false;
    public static boolean isXAiR = false;
    public static boolean isLINEAR = false;
    public static boolean isQiYin = false;
    public static boolean isDDP = false;
    public static boolean isFHB = false;
    public static boolean isZP_3548 = false;
    public static boolean isSF = false;
    public static boolean isONKYO = false;
    public static boolean FREQ_MAX_40k = false;
    /**
     * Stays 17 until initConfig sets it to 17 for the isNodeNum15 family or 33 for any other type.
     */
    public static int LINE_NUM = 17;
    public static int presetCount = 6;
    /**
     * Matched with List.contains, so a type must equal an entry exactly, case included; a string
     * listed in two arrays (the FDSD and ONKYO lists share entries) sets both flags.
     */
    public static final String[] PRODUCTS_QIYIN = {"FD1214Q", "FDSQ550A", "FDSQ750A", "FDSQ950A"};
    public static final String[] PRODUCTS_FDSD = {"FDSD270", "FDSD370", "R-MP350", "R-MP450"};
    public static final String[] PRODUCTS_FHB = {"FHB160"};
    public static final String[] PRODUCTS_XQ = {"MOS-8 ADSP", "MOS-DSPAMP-10", "MOS-DSPAMP-12", "MOS-4175DSP"};
    public static final String[] PRODUCTS_XQ_DB = {"WDX-R1200.8DSP", "MOS-4175DSP"};
    public static final String[] PRODUCTS_ND = {"ND481", "ND483", "ND485", "DSP1"};
    public static final String[] PRODUCTS_XAiR = {"CRX-DSP4X8-PRO1", "CRX-DSP8X12-PRO"};
    public static final String[] PRODUCTS_DDP = {"DDP1000", "DDP2100"};
    public static final String[] PRODUCTS_MH81 = {"MH81"};
    public static final String[] PRODUCTS_ZP_3548 = {"ZP-3548"};
    public static final String[] PRODUCTS_SF = {"SF-AB80.4", "V-4.8.4CH DSP"};
    public static final String[] PRODUCTS_ONKYO = {"R-MP350", "R-MP450"};
    public static final String[] PRODUCTS_XQ_DIAMOND = {"NEO8004DSP", "NEO12006DSP", "NEO10001DSP", "NEO20001DSP"};
    /**
     * Defaults used until initConfig narrows or widens them for particular families.
     */
    public static float MIN_FREQ_VALUE = 20f;
    public static float MIN_Q_VALUE = 0.404F;
    public static float MAX_Q_VALUE = 28.852F;
    public static float MIN_GAIN_VALUE = -20;
    public static float MAX_GAIN_VALUE = 20;
    public static float MAX_DELAY_MS_VALUE = 20000;
    public static int MAX_MAIN_VOL_VALUE = 66;
    public static int MIN_MAIN_VOL_VALUE = 0;
    public static int MAX_CH_VOL_VALUE = 60;
    public static int MIN_CH_VOL_VALUE = 0;
    /**
     * The two bytes that start a protocol frame, in this order.
     */
    public static final byte BLE_PROTOCOL_HEAD_1 = (byte) 0x55;
    public static final byte BLE_PROTOCOL_HEAD_2 = (byte) 0xAA;
    public static final byte BLE_PROTOCOL_RETURN_SUCCESS = (byte) 0x01;
    public static final String DEVICE_SERVICE_UUID = "000000fe-0000-1000-8000-00805f9b34fb";
    public static final String DEVICE_SERVICE_UUID1 = "000000ff-0000-1000-8000-00805f9b34fb";
    public static final String DEVICE_CHARACTERISTIC_UUID_CODE = "0000fe02-0000-1000-8000-00805f9b34fb";
    public static final String DEVICE_CHARACTERISTIC_UUID_AUTH = "0000fe01-0000-1000-8000-00805f9b34fb";
    public static final String DEVICE_CHARACTERISTIC_UUID_CODE1 = "0000ff01-0000-1000-8000-00805f9b34fb";

    /**
     * Each reply code is its request code plus 0x80, for example 0x02 and 0x82 or 0x0C and 0x8C;
     * BLE_PLAY_STATE (0x83) pairs with BLE_PLAY_CONTROL (0x03) in the same way.
     */
    public static final byte BLE_AUTH = (byte) 0x02;// 设备认证
    public static final byte BLE_AUTH_RESULT = (byte) 0x82;// 设备认证结果
    public static final byte BLE_AUTH_GET_RANDOM = (byte) 0x01;// 获取验证的随机数
    public static final byte BLE_AUTH_GET_RANDOM_BACK = (byte) 0x81;// 获取验证的随机数
    public static final byte BLE_CHANGE_INPUT_SOURCE = (byte) 0x04;// 切换输入源
    public static final byte BLE_CHANGE_INPUT_SOURCE_BACK = (byte) 0x84;// 切换输入源返回
    public static final byte BLE_GET_SONG_TRACK = (byte) 0x06;// 获取当前歌曲号
    public static final byte BLE_GET_SONG_TRACK_BACK = (byte) 0x86;// 获取当前歌曲号返回
    public static final byte BLE_SET_VOLUME = (byte) 0x05;// 设置蓝牙音量
    public static final byte BLE_SET_VOLUME_BACK = (byte) 0x85;// 设置蓝牙音量返回
    public static final byte BLE_PLAY_SONG = (byte) 0x07;// 播放歌曲
    public static final byte BLE_PLAY_SONG_BACK = (byte) 0x87;// 播放歌曲返回
    public static final byte BLE_PLAY_CONTROL = (byte) 0x03;// 播放控制
    public static final byte BLE_GET_COUNT = (byte) 0x08;// 获取蓝牙 USB系统共有歌曲数量和当前播放歌曲 tf卡系统
    public static final byte BLE_GET_COUNT_BACK = (byte) 0x88;
    public static final byte BLE_GET_BT_STATE = (byte) 0x0A;// 获取蓝牙播放状态, 是否连接设备
    public static final byte BLE_GET_BT_STATE_BACK = (byte) 0x8A;// 获取蓝牙播放状态返回
    public static final byte BLE_GET_BT_LIST_MD5 = (byte) 0x0C;// 获取蓝牙列表 md5
    public static final byte BLE_GET_BT_LIST_MD5_BACK = (byte) 0x8C;// 获取蓝牙列表 md5返回
    public static final byte BLE_GET_USB_STATE = (byte) 0x09;// 获取蓝牙USB状态, 是否插上u盘
    public static final byte BLE_GET_USB_STATE_BACK = (byte) 0x89;// 获取蓝牙USB状态, 是否插上u盘
    public static final byte BLE_PLAY_STATE = (byte) 0x83;// 设备状态返回

    public Constant() {
    }

    /**
     * Returns 40000 when FREQ_MAX_40k is set and 20000 otherwise, so it only reflects the device
     * after initConfig has run.
     */
    public static float MaxFreq() {
        if (Constant.FREQ_MAX_40k) {
            return xValue_40k[xValue_40k.length - 1];
        } else {
            return xValue_20k[xValue_20k.length - 1];
        }
    }

    /**
     * A null or unknown type matches no list, so every family flag becomes false, LINE_NUM becomes
     * 33 and FREQ_MAX_40k becomes false.
     */
    public static void initConfig(String DEVICE_TYPE_STR) {
        isMH81 = Arrays.asList(PRODUCTS_MH81).contains(DEVICE_TYPE_STR);
        isFDSD = Arrays.asList(PRODUCTS_FDSD).contains(DEVICE_TYPE_STR);
        isXQ = Arrays.asList(PRODUCTS_XQ).contains(DEVICE_TYPE_STR);
        isQiYin = Arrays.asList(PRODUCTS_QIYIN).contains(DEVICE_TYPE_STR);
        isND = Arrays.asList(PRODUCTS_ND).contains(DEVICE_TYPE_STR);
        isXAiR = Arrays.asList(PRODUCTS_XAiR).contains(DEVICE_TYPE_STR);
        isDDP = Arrays.asList(PRODUCTS_DDP).contains(DEVICE_TYPE_STR);
        isFHB = Arrays.asList(PRODUCTS_FHB).contains(DEVICE_TYPE_STR);
        isZP_3548 = Arrays.asList(PRODUCTS_ZP_3548).contains(DEVICE_TYPE_STR);
        is_XQ_DB = Arrays.asList(PRODUCTS_XQ_DB).contains(DEVICE_TYPE_STR);
        isSF = Arrays.asList(PRODUCTS_SF).contains(DEVICE_TYPE_STR);
        isONKYO = Arrays.asList(PRODUCTS_ONKYO).contains(DEVICE_TYPE_STR);

        // These derived values must come after the membership tests above, because they read the
        // flags those tests just set.
        isNodeNum15 = isXAiR;
        LINE_NUM = isNodeNum15 ? 17 : 33;
        FREQ_MAX_40k = isFDSD || isDDP || isND || isMH81;
        isPhaseSUBWF = isFDSD || isND || isFHB || isMH81 || isQiYin;
        // Only this branch changes presetCount, the Q range and the volume ranges; here the main
        // volume range becomes -53 to 0.
        if (isXAiR) {
            Constant.presetCount = 3;
            Constant.MIN_Q_VALUE = 0.6F;
            Constant.MAX_Q_VALUE = 9.9F;
            Constant.MIN_GAIN_VALUE = -12F;
            Constant.MAX_GAIN_VALUE = 12;
            Constant.MAX_DELAY_MS_VALUE = 30346.82f;
            Constant.MAX_MAIN_VOL_VALUE = 0;
            Constant.MIN_MAIN_VOL_VALUE = -53;
            Constant.MAX_CH_VOL_VALUE = 9;
            Constant.MIN_CH_VOL_VALUE = -33;
        }
        // Runs after the branch above, so for a type that sets both flags the gain and delay
        // limits here would replace the ones set there.
        if (isQiYin) {
            MAX_DELAY_MS_VALUE = 25000f;
            MIN_GAIN_VALUE = -18;
            MAX_GAIN_VALUE = 18;
        }
        // Limits are only ever assigned inside these branches, so a type that matches none of them
        // keeps whatever values the fields already hold.
        if (isFDSD || isND || isFHB) {
            MIN_GAIN_VALUE = -18;
            MAX_GAIN_VALUE = 18;
        }
    }

    /**
     * Returns the first index whose entry equals qValue, or the first entry above qValue when the
     * previous entry is below it. For example, 0.405 gives index 1 (0.406). Values below 0.404,
     * above 28.852 or NaN match nothing and give 0.
     */
    public static int getQIndex(float qValue) {
        int index = 0;
        float lastQ = Constant.list_Q[index];
        for (int i = 0; i < Constant.list_Q.length; i++) {
            float currentQ = Constant.list_Q[i];
            // Uses exact float equality, so the value is only matched exactly when it was read
            // from list_Q. At i = 0, lastQ equals currentQ, so only the equality test can succeed
            // there.
            if (qValue == currentQ || (lastQ < qValue && currentQ > qValue)) {
                index = i;
                break;
            }
            lastQ = currentQ;
        }
        return index;
    }
}
