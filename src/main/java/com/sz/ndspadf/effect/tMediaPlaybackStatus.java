/*
 * JNA mirror of a native struct of three bytes; since every field is a byte, JNA adds no padding
 * and the struct is 3 bytes.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tMediaPlaybackStatus extends Structure {
    public byte playSet;
    public byte loop;
    public byte mode;
    public  tMediaPlaybackStatus(){
        super();
    }
    /**
     * ByReference and ByValue choose whether JNA passes the struct to native calls as a pointer or
     * copies it in place.
     */
    public  static  class ByReference   extends tMediaPlaybackStatus implements Structure.ByReference{
    }
    public  static  class ByValue   extends tMediaPlaybackStatus implements Structure.ByValue{
    }
    protected List<String> getFieldOrder() {
        return Arrays.asList("playSet","loop","mode");
    }


}
