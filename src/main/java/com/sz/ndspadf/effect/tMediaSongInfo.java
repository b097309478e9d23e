/*
 * JNA mirror of a native struct: four ints (16 bytes), then inline byte buffers of 256, 32, 128
 * and 256 bytes, 688 bytes in all.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tMediaSongInfo extends Structure {
    public int songID;
    public int duration;
    public int playedTime;
    public int bitrate;
    public byte[] songName = new byte[256];
    public byte[] format = new byte[32];
    public byte[] singer = new byte[128];
    public byte[] album = new byte[256];

    public tMediaSongInfo(){
        super();
    }
    public  static  class ByReference   extends tMediaSongInfo implements Structure.ByReference{
    }
    public  static  class ByValue   extends tMediaSongInfo implements Structure.ByValue{
    }
    /**
     * JNA sizes each buffer from its array length, so replacing an array with one of a different
     * length moves every later field off the native layout.
     */
    protected List<String> getFieldOrder() {
        return Arrays.asList("songID","duration","playedTime","bitrate","songName","format","singer","album");
    }
}
