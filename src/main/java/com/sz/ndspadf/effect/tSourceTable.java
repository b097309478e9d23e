/*
 * JNA mirror of a native struct of two inline int arrays with 10 and 100 entries, inSourceEn
 * first, 440 bytes in all.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tSourceTable extends Structure{
	public  int[]	inSourceEn = new int[10];
	public  int[]	mixSourceEn = new int[100];
	public  static  class ByValue extends tSourceTable implements Structure.ByValue{}
	
	public  static  class ByReference  extends tSourceTable implements Structure.ByReference{}

    protected List<String> getFieldOrder() {
        return Arrays.asList("inSourceEn","mixSourceEn");
    }
}
