package com.sz.ndspadf.uitls;

import android.util.Log;

import com.sz.ndspadf.Constant;
import com.sz.ndspadf.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Simple logging utility.
 */
public class LLog {

    /**
     * Log type
     */
    private static char LOG_TYPE = 'v';
    /**
     * Output log switch
     */
    private static Boolean LOG_SWITCH = Constant.BuildConfig_DEBUG;
    /**
     * Switch to write log files
     */
    private static Boolean LOG_WRITE_TO_FILE = Constant.IF_LOG_WRITE_TO_FILE;
    /**
     * Number of days log files are kept before being deleted
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 30;
    /**
     * Log file suffix
     */
    private static String LOGFILENAME = ".txt";
    /**
     * Log file storage path
     */
    public static String LOG_PATH_SDCARD_DIR = "/sdcard/examplevendor_log/";
    /**
     * Specify the date format
     */
    private static SimpleDateFormat LogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); // 日志的输出格式
    /**
     * Log files are named by day as yyyyMMdd plus ".txt", so each day gets its own file.
     */
    private static SimpleDateFormat logFileSdf = new SimpleDateFormat("yyyyMMdd"); // 日志文件格式

    /**
     * Warning log.
     *
     * @param tag : Used to describe debugging information.
     * @param msg : The message.
     */

    public static void w(String tag, String msg) {
        Writelog(tag, msg, 'w');
    }

    /**
     * Debug log with the "log" tag.
     *
     * @param tag : Describe the debugging information.
     * @param msg : String description of the data.
     */

    public static void e(String tag, String msg) {
        // The given tag becomes part of the message. The Android tag is always "log" at debug
        // level, so e("BLE", "x") logs "BLE [x]" under "log".
        LLog.E(tag, msg);
    }

    /**
     * Debug log with the "log" tag.
     *
     * @param tag     : Used to describe debugging information.
     * @param objects : Description of the object data.
     */

    public static void E(String tag, Object... objects) {
        // The varargs are printed in array form. E("t") with no objects gives "t []".
        String str = String.format("%s %s", tag, Arrays.toString(objects));
        Writelog("log", str, 'd');
    }

    /**
     * Error log with the "log" tag.
     *
     * @param tag     : Used to describe debugging information.
     * @param objects : Description of the object data.
     */

    public static void EE(String tag, Object... objects) {
        String str = String.format("%s %s", tag, Arrays.toString(objects));
        Writelog("log", str, 'e');
    }

    /**
     * Debug log with the "log" tag.
     *
     * @param tag : Describe the debugging information.
     * @param items : Entries appended to the message.
     */

    public static void D(String tag, Object... items) {
        String str = String.format("%s %s", tag, Arrays.toString(items));
        Writelog("log", str, 'd');
    }

    /**
     * Verbose log with the "log" tag.
     *
     * @param tag : Describe the debugging information.
     * @param items : Entries appended to the message.
     */

    public static void V(String tag, Object... items) {
        String str = String.format("%s %s", tag, Arrays.toString(items));
        Writelog("log", str, 'v');
    }

    /**
     * Info log with the "log" tag.
     *
     * @param tag : Describe the debugging information.
     * @param items : Entries appended to the message.
     */

    public static void I(String tag, Object... items) {
        String str = String.format("%s %s", tag, Arrays.toString(items));
        Writelog("log", str, 'i');
    }

    /**
     * @param logTag : Tag used to describe the error, and also to locate the error code.
     * @param msg : A short activity description for an event.
     * @param items : Entries appended to the message.
     */

    public static void E2(String logTag, String msg, Object... items) {
        // Unlike the other helpers, this one keeps the caller's tag as the Android tag and logs at
        // error level.
        String str = String.format("%s %s", msg, Arrays.toString(items));
        Writelog(logTag, str, 'e');
    }

    /**
     * Debug log with the "log" tag.
     *
     * @param tag : Used to describe debugging information.
     */

    public static void e(String tag) {
        E(tag);
    }

    /**
     * Debug log with the "log" tag.
     *
     * @param tag : Used to describe debugging information.
     * @param msg : The message.
     */

    public static void d(String tag, final String msg) {
        D(tag, msg);
    }

    public static void d(String msg) {
        D("log", msg);
    }

    public static void i(String tag, final String msg) {
        I(tag, msg);
    }

    public static void v(String tag, final String msg) {
        V(tag, msg);
    }

    /**
     * Nothing is logged, to logcat or to file, unless LOG_SWITCH is on. Any type other than i, e,
     * w or d falls through to verbose.
     */
    private static void Writelog(String tag, String msg, char Type) {
        Date date = new Date();
        if (LOG_SWITCH) {
            if ('i' == Type) {
                Log.i(tag, msg);
            } else if ('e' == Type) {
                Log.e(tag, msg);
            } else if ('w' == Type) {
                Log.w(tag, msg);
            } else if ('d' == Type) {
                Log.d(tag, msg);
            } else {
                Log.v(tag, msg);
            }


            // File output also needs LOG_WRITE_TO_FILE. Expiry runs before every file write.
            if (LOG_WRITE_TO_FILE) {
                delFile();
                writeLogtoFile(date, Type + "", tag, msg);
            }
        }
    }

    private static void writeLogtoFile(Date date, String Level, String tag, String text) {
        String needWriteFile = logFileSdf.format(date);
        String needWriteMessage = LogSdf.format(date) + " " + Level + " " + tag + " " + text;
        // Files go to the app's external files directory, not to LOG_PATH_SDCARD_DIR.
        File rootF = MyApplication.getContext().getExternalFilesDir(null);
        File thisFile = new File(rootF, needWriteFile + LOGFILENAME);
        // Opens in append mode, so every call adds one line to the day's file.
        try (FileWriter filerWriter = new FileWriter(thisFile, true);
             BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the one file named for the day exactly SDCARD_LOG_FILE_SAVE_DAYS ago. Files
     * older than that are left in place.
     */
    public static void delFile() {
        String needDelFile = logFileSdf.format(getDateBefore());
        File rootF = MyApplication.getContext().getExternalFilesDir(null);
        File delFile = new File(rootF, needDelFile + LOGFILENAME);
        if (delFile.exists()) {
            delFile.delete();
        }
    }

    private static Date getDateBefore() {
        Date myDate = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(myDate);
        int day = c.get(Calendar.DATE);
        // Calendar is lenient here, so a negative day rolls back into earlier months. Day 5 minus
        // 30 gives day -25, which resolves into the previous month.
        c.set(Calendar.DATE, day - SDCARD_LOG_FILE_SAVE_DAYS);
        return c.getTime();
    }

}
