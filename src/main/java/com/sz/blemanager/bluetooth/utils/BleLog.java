/*
 * Static logging wrapper around android.util.Log that writes every message under the single tag
 * held in defaultTag. Each of the four level methods checks the shared isPrint switch first and
 * then drops null messages, so nothing reaches Log when logging is switched off or the message is
 * null.
 */
package com.sz.blemanager.bluetooth.utils;

import android.util.Log;

public final class BleLog {
    public static boolean isPrint = true;
    private static String defaultTag = "Ble";

    public static void d(String message) {
        if (BleLog.isPrint) {
            if (message == null) {
                return;
            }
            Log.d(BleLog.defaultTag, message);
        }
    }

    public static void i(String message) {
        if (BleLog.isPrint) {
            if (message == null) {
                return;
            }
            Log.i(BleLog.defaultTag, message);
        }
    }

    public static void w(String message) {
        if (BleLog.isPrint) {
            if (message == null) {
                return;
            }
            Log.w(BleLog.defaultTag, message);
        }
    }

    public static void e(String message) {
        if (BleLog.isPrint) {
            if (message == null) {
                return;
            }
            Log.e(BleLog.defaultTag, message);
        }
    }

}
