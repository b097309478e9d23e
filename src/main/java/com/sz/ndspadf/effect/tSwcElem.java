/*
 * JNA mirror of a native struct of four ints, 16 bytes, in the order func, func_status,
 * key_presstype, key_id; tSWC embeds ten of them.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tSwcElem extends Structure{


    public int func;
    public int func_status;
    public int key_presstype;
    public int  key_id;

    public tSwcElem(){
        super();
    }
    public  static  class ByReference  extends tSwcElem implements Structure.ByReference{

    }
    public  static  class ByValue  extends tSwcElem implements Structure.ByValue{

    }

    protected List<String> getFieldOrder() {
        return Arrays.asList("func","func_status","key_presstype","key_id");
    }
}
