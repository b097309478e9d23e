/*
 * Fourteen biquad filter type codes numbered without gaps from 0x00 to 0x0d. The blank lines only
 * group them, and each value is its position in the list.
 */
package com.sz.ndspadf.effect;

public interface NDSP_Biquad_Filter_Type
{
	int NDSP_BiquadFilter_AP1 = 0x00;
	int NDSP_BiquadFilter_LP1 = 0x01;
	int NDSP_BiquadFilter_HP1 = 0x02;
	int NDSP_BiquadFilter_LS1 = 0x03;
	int NDSP_BiquadFilter_HS1 = 0x04;
	
	int NDSP_BiquadFilter_LP2 = 0x05;
	int NDSP_BiquadFilter_HP2 = 0x06;
	int NDSP_BiquadFilter_LS2 = 0x07;
	int NDSP_BiquadFilter_HS2 = 0x08;
	int NDSP_BiquadFilter_PEAK = 0x09;
	int NDSP_BiquadFilter_NOTCH = 0x0a;	
	
	int NDSP_BiquadFilter_AP2 = 0x0b;
	int NDSP_BiquadFilter_BP2 = 0x0c;
	int NDSP_BiquadFilter_BP2_0GAIN = 0x0d;
	
	
}
