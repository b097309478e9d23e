/*
 * JNA mirror of a native struct: an int binCount, a 32-byte prd_type buffer and eight inline
 * tOtaBinMcu entries.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tOtaBin extends Structure {
	public int binCount;
	public byte[] prd_type = new byte[32];
	/**
	 * The array length fixes eight slots in native memory; binCount is a separate field, and
	 * nothing here ties it to that length.
	 */
	public tOtaBinMcu[] mcuBin = new tOtaBinMcu[8];
	
	//此方法 可认为是一个内存查找的模板，用来返回包括type类型的list，根据当前的顺序在内存中依次查找相应大小的内存块并赋值
	protected List<String> getFieldOrder() {
		return Arrays.asList("binCount","prd_type","mcuBin");
	}
	
	public  static class ByValue extends tOtaBin implements Structure.ByValue{}
	
	public  static class ByReference  extends tOtaBin implements Structure.ByReference{}

}
