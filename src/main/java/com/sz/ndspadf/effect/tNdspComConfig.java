/*
 * JNA mirror of a native struct that groups a write callback field, an opaque context pointer and
 * an int timeout in milliseconds, in that order.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tNdspComConfig extends Structure {
	public JNAEffectRespCurv.com_write_fptr writeCB;
	public Pointer ctx;
	public int     timeout_ms;

	public  tNdspComConfig(){
		super();
	}

	protected  List<String> getFieldOrder() {
//		此方法 可认为是一个内存查找的模板，用来返回包括type类型的list，根据当前的顺序在内存中依次查找相应大小的内存块并赋值
		return Arrays.asList("writeCB","ctx","timeout_ms");

	};
	/**
	 * ByReference passes the config to native code as a pointer, while ByValue copies the whole
	 * struct into the call.
	 */
	public  static  class ByReference   extends tNdspComConfig implements Structure.ByReference{
	}
	public  static  class ByValue   extends tNdspComConfig implements Structure.ByValue{
	}
}
