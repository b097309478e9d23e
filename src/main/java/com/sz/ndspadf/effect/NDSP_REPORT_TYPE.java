/*
 * Twelve report type codes numbered without gaps from 0x00 to 0x0b. BEAT and BEAT_TIMEOUT are
 * separate codes, 0x01 and 0x06.
 */
package com.sz.ndspadf.effect;

public interface NDSP_REPORT_TYPE
{
	int NDSP_REPORT_TEST = 0x00;	
	int NDSP_REPORT_BEAT = 0x01;			
	int NDSP_REPORT_INSOURCE = 0x02;
	int NDSP_REPORT_SWC = 0x03;
	int NDSP_REPORT_MainVol = 0x04;
	int NDSP_REPORT_UDISK = 0x05;
	int NDSP_REPORT_BEAT_TIMEOUT = 0x06;
	int NDSP_REPORT_BT = 0x07;
	int NDSP_REPORT_APTX = 0x08;
	int NDSP_REPORT_UAC = 0x09;
	int NDSP_REPORT_LIMITER_ACTIVE = 0x0a;
	int NDSP_REPORT_SYS_RESET = 0x0b;
}
