/*
 * The _L and _R entries for ZONE1 to ZONE5 take 0x01 to 0x0a, and ZONE1 to ZONE4 alone take 0x0b
 * to 0x0e. No entry uses 0.
 */
package com.sz.ndspadf.effect;

public interface NDSP_SPEAKER_INDEX_CHHE
{
	int SPK_IDX_ZONE1_L = 0x01;
	int SPK_IDX_ZONE1_R = 0x02;
	int SPK_IDX_ZONE2_L = 0x03;
	int SPK_IDX_ZONE2_R = 0x04;
	int SPK_IDX_ZONE3_L = 0x05;
	int SPK_IDX_ZONE3_R = 0x06;
	int SPK_IDX_ZONE4_L = 0x07;
	int SPK_IDX_ZONE4_R = 0x08;	
	int SPK_IDX_ZONE5_L = 0x09;
	int SPK_IDX_ZONE5_R = 0x0a;	
	
	int SPK_IDX_ZONE1 = 0x0b;
	int SPK_IDX_ZONE2 = 0x0c;
	int SPK_IDX_ZONE3 = 0x0d;	
	int SPK_IDX_ZONE4 = 0x0e;	
}
