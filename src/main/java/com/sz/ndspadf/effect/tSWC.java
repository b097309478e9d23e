/*
 * JNA mirror of a native struct holding an inline array of tSwcElem, sized by
 * eSWC_FUNC.SWC_FUNC_MAX to ten 16-byte elements, 160 bytes.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tSWC extends Structure{
    public tSwcElem[] elem = new tSwcElem[eSWC_FUNC.SWC_FUNC_MAX];


    protected List<String> getFieldOrder() {
        return Arrays.asList("elem");
    }
    public  static  class ByReference   extends tSWC implements Structure.ByReference{
    }
    public  static  class ByValue   extends tSWC implements Structure.ByValue{
    }
}
