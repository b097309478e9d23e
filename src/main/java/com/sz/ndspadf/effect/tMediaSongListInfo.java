/*
 * JNA mirror of a native struct: two ints followed by a 16-byte md5 buffer, 24 bytes in all.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tMediaSongListInfo extends Structure {
    public int toalSongCount;
    public int  queryMaxNum;
    public byte[] md5 = new byte[16];
    @Override
    protected List<String> getFieldOrder() {
        // The list, not the declaration order, sets the native layout, and JNA rejects the struct
        // if these names do not match its public fields.
        return Arrays.asList("toalSongCount","queryMaxNum","md5");
    }

    public  static  class ByReference   extends tMediaSongListInfo implements Structure.ByReference{
    }
    public  static  class ByValue   extends tMediaSongListInfo implements Structure.ByValue{
    }
    public tMediaSongListInfo(){
        super();
    }
}
