/*
 * JNA mirror of a native struct of three ints, 12 bytes: result, then cur_func, then
 * conflict_func.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tSwcFuncResult extends Structure{


    public int 	   result;
    public int    cur_func;	//conflicting origin
    public int    conflict_func;

    public tSwcFuncResult(){
        super();
    }
    public  static  class ByReference   extends tSwcFuncResult implements Structure.ByReference{
    }
    /**
     * ByValue copies the 12 bytes into a call, while JNA reads a ByReference argument back after
     * the call so that native writes reach these fields.
     */
    public  static  class ByValue   extends tSwcFuncResult implements Structure.ByValue{
    }

    protected List<String> getFieldOrder() {
        return Arrays.asList("result","cur_func","conflict_func");
    }


}
