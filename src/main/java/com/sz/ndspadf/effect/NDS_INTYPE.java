/*
 * Input codes 0x00 to 0x0a, with INTYPE_MAX = 0x0b. Unlike INPUT_TYPE, 0x06 here is INTYPE_UDISK.
 */
package com.sz.ndspadf.effect;

public interface NDS_INTYPE
{
	int INTYPE_OFF = 0x00;
	int INTYPE_AUX = 0x01;
	int INTYPE_BT = 0x02;
	int INTYPE_HIGH = 0x03;
	int INTYPE_OPT = 0x04;
	int INTYPE_COAX = 0x05;
	int INTYPE_UDISK = 0x06;
	int INTYPE_APTX = 0x07;
	int INTYPE_BT_PHONE = 0x08;
	int INTYPE_RADIO = 0x09;
	int INTYPE_UAC = 0x0a;
	int INTYPE_MAX = 0x0b;
}
