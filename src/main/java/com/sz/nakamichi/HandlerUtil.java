/*
 * Static UI and formatting helpers: blank-string checks, dp-to-pixel conversion, tablet detection
 * by physical diagonal, width counting for wide characters, and lookups that turn channel, effect
 * and car-output indices into labels or string resource ids. The methods keep no state of their
 * own; handlerOutputChannelName reads the global Constant.isQiYin flag. A main method runs a
 * standalone encoding round-trip printout.
 */
package com.sz.nakamichi;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sz.ndspadf.Constant;
import com.sz.ndspadf.uitls.EncodingUtil;

import java.io.UnsupportedEncodingException;

public class HandlerUtil {

	/**
	 * 判断是否为空
	 */
	public static boolean isBlank(String str) {
		// The literal text "null" also counts as blank, while a string of spaces does not.
		return (str == null || "".equals(str) || str.equals("null")) ? true : false;
	}

	public static int dip2px(Context context, float dipValue){
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5 pixels.
		return (int) (dipValue * scale + 0.5f);
	}

	public static String handlerOutputChannelName(int chIndex){
		// Indices below 4, below 8 and below 12 get a power suffix on a second line; 12 and up, or
		// the flag off, give only the 1-based name, e.g. index 5 becomes "CH6\n\r100W".
		if(Constant.isQiYin) {
			if (chIndex < 4) {
				return "CH" + (chIndex + 1) + "\n\r50W";
			}
			if (chIndex < 8) {
				return "CH" + (chIndex + 1) + "\n\r100W";
			}
			if (chIndex < 12) {
				return "CH" + (chIndex + 1) + "\n\r150W";
			}
		}
		return "CH"+(chIndex+1);
	}

	public static boolean isPad(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Width and height in inches come from pixels divided by dots per inch, and the
		// Pythagorean diagonal of 7 inches or more counts as a pad.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		if (screenInches >= 7.0) {
			return true;
		} else {
			return false;
		}
	}

	public static int getChineseLength(String content){
		int valueLength = 0;
		// The class spans U+0391 to U+FFE5, so Greek, Cyrillic, CJK and full-width characters each
		// count 2, e.g. "ab中" yields 4; a null content throws.
		String chinese = "[\u0391-\uFFE5]";
		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
		for (int i = 0; i < content.length(); i++) {
			/* 获取一个字符 */
			String temp = content.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * Console demo that passes a digit string through the "unicode", "gbk" and "utf-8" charsets
	 * and prints each stage; an unsupported charset only prints the stack trace.
	 */
	public static void main(String[] args) {
		String s3 = null;
		String s4 = null;
		try {
			System.out.println("start");

			String s1 = "212315";

			System.out.println(s1);

			byte[] bs1 = s1.getBytes("unicode");
			String s2 = new String(bs1,"unicode");
			s3 = new String(s2.getBytes("unicode"), "gbk");
			System.out.println(s3);
			s4 = new String(s3.getBytes("gbk"), "unicode");
			System.out.println(s4);
			String s5 = new String(s4.getBytes("utf-8"), "utf-8");
			System.out.println(s5);
			System.out.println("end");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static void showByteArr(byte[] s1, String s) {
		System.out.println(s);
		System.out.println("byte[] len=:" + s1.length + "\n" + EncodingUtil.byteToHex(s1));
	}

	public static int handlerEffect(int efficIndex){
		// Indices outside 0 to 5 fall back to the first effect string.
		switch (efficIndex){
			case 0:
				return R.string.local_efx_1;
			case 1:
				return R.string.local_efx_2;
			case 2:
				return R.string.local_efx_3;
			case 3:
				return R.string.local_efx_4;
			case 4:
				return R.string.local_efx_5;
			case 5:
				return R.string.local_efx_6;
			default:
				return R.string.local_efx_1;
		}
	}

	public static boolean ifGainEnable(int carIndex){
		// True only for indices 3, 4, 7, 8, 9 and 10.
		return (carIndex == 9 || carIndex == 3 || carIndex == 7 || carIndex == 4 || carIndex == 8 || carIndex == 10);
	}

	public static int parseCarChType(int carIndex){
		// Indices outside 0 to 9 map to the same string as index 0.
		switch (carIndex){
			case 0:
				return R.string.car_back_type_non;
			case 1:
				return R.string.car_back_type_hight12;
			case 2:
				return R.string.car_back_type_hight34;
			case 3:
				return R.string.car_back_type_hight56;
			case 4:
				return R.string.car_back_type_hight78;
			case 5:
				return R.string.car_back_type_hight910;
			case 6:
				return R.string.car_back_type_hight1112;
			case 7:
				return R.string.car_back_type_hight1314;
			case 8:
				return R.string.car_back_type_hight1516;
			case 9:
				return R.string.car_back_type_aux;
		}
		return R.string.car_back_type_non;
	}
}
