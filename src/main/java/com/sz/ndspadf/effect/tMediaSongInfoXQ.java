/*
 * JNA mirror of a native struct shaped like tMediaSongInfo but without bitrate, format, singer and
 * album, and with a dir buffer: three ints, then two 256-byte buffers, 524 bytes.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tMediaSongInfoXQ extends Structure {
    public int songID;
    public int duration;
    public int playedTime;
    public byte[] dir = new byte[256];
    public byte[] songName = new byte[256];

    public tMediaSongInfoXQ(){
        super();
    }
    public  static  class ByReference   extends tMediaSongInfoXQ implements Structure.ByReference{
    }
    public  static  class ByValue   extends tMediaSongInfoXQ implements Structure.ByValue{
    }
    protected List<String> getFieldOrder() {
        return Arrays.asList("songID","duration","playedTime","dir","songName");
    }
}
