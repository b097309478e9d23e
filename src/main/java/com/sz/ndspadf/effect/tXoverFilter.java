/*
 * JNA mirror of a native struct of five 4-byte fields, 20 bytes, with Freq as a float placed among
 * the ints.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tXoverFilter extends Structure{
	
	public int Func;
	public int type, Slope;
	public float Freq;
    public int enable;

	protected List<String> getFieldOrder() {
		return Arrays.asList("Func","type","Slope","Freq","enable");
	}

}
