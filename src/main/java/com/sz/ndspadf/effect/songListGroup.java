/*
 * JNA mirror of a native struct: an int id followed by two inline 256-byte buffers, 516 bytes in
 * all.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class songListGroup extends Structure {

    public int id;
    public byte[] dir = new byte[256];
    public byte[] name = new byte[256];

    public songListGroup() {
        super();
    }

    
    public static class ByReference extends songListGroup implements Structure.ByReference {
    	 
    }
    public static class ByValue extends songListGroup implements Structure.ByValue {
    }

    @Override
    protected List<String> getFieldOrder() {
        // This order sets the native layout, with id at offset 0, dir at 4 and name at 260, so
        // reordering it breaks the match with native code.
        return Arrays.asList("id","dir","name");
    }

}
