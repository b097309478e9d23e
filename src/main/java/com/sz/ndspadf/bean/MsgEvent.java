/*
 * Event object pairing an int type code with an optional fastjson JSONObject payload. The type is
 * meant to hold one of the MsgType codes. The no-arg and type-only constructors leave data null,
 * so a receiver must check getData() before reading the payload.
 */
package com.sz.ndspadf.bean;

import com.alibaba.fastjson.JSONObject;

public class MsgEvent {

    private int type;
    private JSONObject data;

    public MsgEvent() {
    }

    /**
     * data stays null with this form.
     */
    public MsgEvent(int type) {
        this.type = type;
    }

    public MsgEvent(int type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Plain int constants rather than an enum, spread over three bands: 21–25, 1001–1042 and
     * 2001–2025, with 1028 unused. Every value shown is distinct; a new code needs an unused
     * value, or getType() could not tell two event kinds apart.
     */
    public interface MsgType {
        int EQ_TYPE_CHANGE = 1001;
        int EQ_ENABLE_CHANGE = 1002;
        int BFQ_ITEM_CHANGE_TYPE = 1003;
        int BFQ_ITEM_CHANGE_VALUE = 1004;
        int CHART_CHANGE_VALUE = 1005;
        int GENERAL_CHANGE_VALUE = 1006;


        int OUT_CHANGE_VALUE = 1007;
        int OUT_SELECT_ROUTER = 1008;
        int EQ_RESET = 1009;
        int EQ_PSG_MODE_CHANGE = 1010;
        int EQ_INPUT_TYPE_CHANGE = 1011;
        int NDSP_TRANSPARENT_TRANSMISSION = 1012;
        int NDSP_DEV_LINK_SUCCESS = 1013;
        int NDSP_CURRENT_PRESET_CHANGE = 1014;
        int NDSP_DEV_SYS_SET_FACTORY = 1015;
        int NDSP_BLE_CONTROL = 1016;
        int MUSIC_STATE_NOTIFY = 1017;
        int NDSP_AUTH_SUCCESS = 1018;
        int NDSP_AUTH_FAIL = 1019;
        /**
         * Declared within the 1000 block but takes the highest 2000-band value, so the next free
         * 2000 code is 2026.
         */
        int NDSP_BLE_GET_PSD = 2025;

        int BLE_MUSIC_PLAY = 1020;
        int BLE_MUSIC_STATE = 1021;
        /**
         * The connection states use small values 21–25, outside both 1000 and 2000 bands.
         */
        int BLE_CONNECTED = 21;
        int BLE_DISCONNECTED = 22;
        int BLE_CONNECTING = 23;
        int BLE_CONNECT_FAIL = 24;
        int BLE_BATTERY = 25;
        int REFRESH_SOURCE_MIX_INPUT = 1024;
        int LOCAL_MUSIC_NOTIFY = 1025;
        int BLE_DISCONNECTED_ACTIVE = 1026;
        int REFRESH_UI = 1027;

        int NDSP_REPORT_SWC = 1029;

        int BLE_MUSIC_COMPLETE = 1030;
        int BLE_MUSIC_NEXT = 1031;
        int BLE_MUSIC_PREVIOUS = 1032;
        int UDP_GROUP_CLIENT = 1033;

        int TCP_CONNECT_SUCCESS = 1034;
        int TCP_DIS_CONNECT = 1035;
        int REFRESH_MAIN_VOL = 1036;
        int REFRESH_UDISK_STATE = 1037;

        int HANDLER_BLE_DATA = 1038;
        int EVENT_APP_BACKGROUND = 1039;
        int EVENT_APP_FOREGROUND = 1040;
        int DEVICE_ENCRYPT = 1041;
        int DEV_RESOURCE_LIMIT = 1042;


        /**
         * Fills the 1022–1023 gap left above; these two are declared apart from their neighbours
         * in the 1020s.
         */
        int BFQ_ITEM_CHANGE_ENABLE = 1023;

        int BLE_MUSIC_CONTROL = 1022;
        int NDSP_REPORT_LIMITER_ACTIVE = 2012;
        int NDSP_ERROR_MSG = 2014;
        int NDSP_AUDIO_OUTPUT_EQCOPY_FAIL = 2013;
        int NDSP_DEV_RSSI = 2011;
        int NDSP_DEV_SCENE_SAVE_FAIL = 2010;
        int NDSP_DEV_SCENE_SAVE_SUCCESS = 2009;
        int NDSP_DEV_SCENE_LOAD_FAIL = 2008;
        int NDSP_DEV_SCENE_LOAD_SUCCESS = 2007;
        int NDSP_DEV_PRESET_LOAD_FAIL = 2006;
        int NDSP_DEV_PRESET_LOAD_SUCCESS = 2005;
        int NDSP_DEV_GET_PRESET_LIST = 2004;

        int NDSP_REPORT_SYS_RESET = 2024;

        int NDSP_DEV_UNLINK = 2003;
        int NDSP_DEV_LINK_FAIL = 2002;
        int NDSP_DEV_GET_PROCESS = 2001;

        int NDSP_DEV_OTA_PARSE_FAIL = 2016;
        int NDSP_DEV_OTA_PARSE_SUCCESS = 2015;
        int NDSP_DEV_GET_VER_SUCCESS = 2017;
        int NDSP_DEV_OTA_SUCCESS = 2018;
        int NDSP_DEV_OTA_FAIL = 2019;
        int NDSP_DEV_OTA_PERCENT = 2020;
        int NDSP_DEV_OTA_BT_RECONNECT = 2021;
        int NDSP_DEV_PRESET_COPY_SUCCESS = 2023;

        int  NDSP_DEV_BT_DISCONNECT = 2022;

    }
}
