/*
 * JNA mirror of one native entry; with default alignment valid and mcu_name fill bytes 0 to 8, one
 * padding byte puts version at 10, offset at 12 and length at 16, for 20 bytes.
 */
package com.sz.ndspadf.effect;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class tOtaBinMcu extends Structure {
	
	
	public byte valid;				//bin有效标识
	public byte[] mcu_name = new byte[8];		//MCU 名称，最长8位
	public short version;//该话OTA的版本号
	public int offset;	// bin文件在OTA包中的偏移
	public int length;	// bin文件的长度
	public  static class ByReference   extends tOtaBinMcu implements Structure.ByReference{}
	public  static class ByValue   extends tOtaBinMcu implements Structure.ByValue{}

	
	protected List<String> getFieldOrder() {
		return Arrays.asList("valid","mcu_name","version","offset","length");
	}
	
	
	
}
