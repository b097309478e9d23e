/*
 * Wraps Android's Base64 with DEFAULT flags to convert text or bytes to and from Base64 strings,
 * returning null where a charset or decoding failure is caught.
 */
package com.sz.ndspadf.uitls;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

	/**
	 * 对给定的字符串进行base64加密操作
	 */
	public static String encode(String data) {
		return encode(data, "UTF-8");
	}


	/**
	 * 对给定的字节数组进行base64加密操作
	 */
	public static String encode(byte[] value) {
		return Base64.encodeToString(value, Base64.DEFAULT);
	}

	/**
	 * 对给定的字符串进行base64加密操作
	 */
	public static String encode(String data, String charset) {
		try {
			return Base64.encodeToString(data.getBytes(charset), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			// Also reached when charset names an encoding the platform does not support.
			return null;
		}

	}

	/**
	 * 对给定的 base64 字符串进行解码操作
	 */
	public static String decode(String data, String charset) {
		try {
			// Base64 text is ASCII, so getBytes in the default charset keeps it intact before
			// decoding.
			return new String(Base64Util.decode(data.getBytes()), charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 对给定的 base64 字符串进行解码操作
	 */
	public static byte[] decode(String value) {
		// Unlike the byte[] overload, invalid Base64 here throws IllegalArgumentException to the
		// caller.
		return Base64.decode(value, Base64.DEFAULT);
	}
	public static byte[] decode(byte[] value) {
		try {
			return Base64.decode(value, Base64.DEFAULT);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	// 按utf-8编码后再解码回字符串
	public static String decode2(String hexStr) {
		// Encodes to UTF-8 and back, so well-formed text comes back unchanged; the fixed message
		// is returned only when UTF-8 is reported unsupported.
		byte[] bt = null;
		try {
			bt = hexStr.getBytes("utf-8");
			String result = new String(bt, "utf-8");
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "转码错误！";
	}
}
