package com.sz.ndspadf.uitls;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sz.ndspadf.bean.Song;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own music, read from MediaStore.
 */
public class LocalMusicUtils {

    /**
     * Every music file in MediaStore.Audio.Media, in MediaStore's order. The id is the MediaStore
     * id, the duration is in milliseconds, and the pinyin of the title is filled in for sorting
     * and the letter headers. No cursor gives an empty list.
     */
    public static List<Song> getmusic(Context context) {
        List<Song> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            Song song = new Song();
            song.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
            song.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
            song.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
            song.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            song.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
            song.setPinyin(getPinyin(song.getName()));
            list.add(song);
        }
        cursor.close();
        return list;
    }

    /**
     * Chinese characters become their upper-case pinyin without tones; other characters are kept,
     * letters in upper case: "周杰伦" gives "ZHOUJIELUN", "abc" gives "ABC". Never empty, since the
     * first letter is the list header: a missing or empty name gives "#".
     */
    private static String getPinyin(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Milliseconds as "mm:ss"; minutes are not wrapped at 60, so 3723000 gives "62:03".
     */
    public static String formatTime(long time) {
        return StringUtil.getTime((int) (time / 1000));
    }
}
