/*
 * Speaker position indexes 0x01 to 0x0c, with SPK_IDX_NULL as 0 and SPK_IDX_MAX = 0x0d one past
 * the last.
 */
package com.sz.ndspadf.effect;

public interface NDSP_SPEAKER_INDEX
{
	int SPK_IDX_NULL = 0x00;
	int SPK_IDX_FL = 0x01;
	int SPK_IDX_FR = 0x02;
	int SPK_IDX_RL = 0x03;
	int SPK_IDX_RR = 0x04;
	int SPK_IDX_FC = 0x05;
	int SPK_IDX_RC = 0x06;
	int SPK_IDX_SURR_L = 0x07;
	int SPK_IDX_SURR_R = 0x08;	
	
	int SPK_IDX_TOP_FL = 0x09;
	int SPK_IDX_TOP_FR = 0x0a;
	int SPK_IDX_TOP_RL = 0x0b;	
	int SPK_IDX_TOP_RR = 0x0c;	
	
	int SPK_IDX_MAX = 0x0d;
}
