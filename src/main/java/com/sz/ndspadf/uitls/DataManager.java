/*
 * Persists app settings as key-value pairs in the private SharedPreferences file named config,
 * through one shared instance. Strings are encrypted with AESUtil under AES_KEY before storing and
 * decrypted on read. Booleans, ints, floats and longs are stored as they are. Every write is
 * committed synchronously on the calling thread.
 */
package com.sz.ndspadf.uitls;

import android.content.Context;
import android.content.SharedPreferences;

public class DataManager {
    private static final String CONFIG_NAME = "config";
    /**
     * Shared by saveStringData and readStringData, so strings written under one key value can only
     * be read back with that same value.
     */
    public static final String  AES_KEY  = "YOUR_16CHAR_KEY_";
    public static DataManager instance;
    private Context context;


    public DataManager(Context context) {
        this.context = context;
    }


    /**
     * Created on first call with the application context; later calls reuse it and ignore the
     * argument.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Values that StringUtil.isBlank rejects are not written, so any previous value under the key
     * stays; removeData is the way to clear it.
     */
    public void saveStringData(String key, String value) {
        if (StringUtil.isBlank(value)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, AESUtil.encrypt(value,AES_KEY));
        editor.commit();
    }


    /**
     * A missing or empty entry returns an empty string without decrypting. Otherwise the stored
     * ciphertext is decrypted and trimmed of surrounding whitespace.
     */
    public String readStringData(String key) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        if (preferences.getString(key, "").equals("")) {
            return "";
        }else {
            return AESUtil.decrypt(preferences.getString(key, ""),AES_KEY).trim();
        }
    }


    public void saveBooleanTempData(String key, boolean bool) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, bool);
        editor.commit();

    }


    /**
     * Defaults to false when the key is absent.
     */
    public boolean readBooleanData(String key) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }


    public boolean readBooleanData(String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }


    public void saveIntData(String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public void saveFloatData(String key, float value) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }


    /**
     * Returns 0 when the key is absent, so a stored 0 cannot be told apart from no value; the same
     * holds for readLongData and readIntData.
     */
    public float readFloatData(String key) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        return preferences.getFloat(key, 0);
    }


    public void saveLongData(String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }



    public long readLongData(String key) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        return  preferences.getLong(key, 0);
    }



    public int readIntData(String key) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }


    public void removeData(String key) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }


    /**
     * Removes every key in the config file, encrypted strings included.
     */
    public void clearData() {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
