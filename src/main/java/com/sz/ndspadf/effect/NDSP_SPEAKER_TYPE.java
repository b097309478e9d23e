package com.sz.ndspadf.effect;

public interface NDSP_SPEAKER_TYPE
{
	int SPK_FULL = 0x00;
	int SPK_TWEETER = 0x01;
	int SPK_MID = 0x02;
	int SPK_WOOFER = 0x03;	
	int SPK_MT = 0x04;  // middle & tweeter
	int SPK_MF = 0x05;  // middle & full
	int SPK_SUBWF = 0x06; //sub woofer
	/**
	 * A count, one past SUBWF; it is not a speaker type itself.
	 */
	int SPK_TYPE_MAX = 0x07;
}
