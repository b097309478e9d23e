/*
 * JNA mirror of a native struct holding a single byte code, with ByReference and ByValue variants
 * for passing it as a pointer or as a copy.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tMediaSongError extends Structure {
    public byte code;
    public  static  class ByReference   extends tMediaSongError implements Structure.ByReference{
    }
    public  static  class ByValue   extends tMediaSongError implements Structure.ByValue{
    }
    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("code");
    }

}
