/*
 * JNA mirror of a native struct with a byte num followed by eight inline songListGroup structs.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tMediaSongListGroup extends Structure {
    public byte num;
    /**
     * songListGroup starts with an int, so default alignment adds three bytes of padding after num
     * and item begins at offset 4.
     */
    public songListGroup[] item = new songListGroup[8];

    public tMediaSongListGroup(){
        super();
    }
    public  static  class ByReference   extends tMediaSongListGroup implements Structure.ByReference{
    }
    public  static  class ByValue   extends tMediaSongListGroup implements Structure.ByValue{
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("num","item");
    }
}
