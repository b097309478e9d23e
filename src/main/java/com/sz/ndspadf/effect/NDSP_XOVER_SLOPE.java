/*
 * Each code from 0 to 7 equals its name suffix divided by 6, minus 1; for example, SLOPE_24 is 3.
 * SLOPE_OFF is 8.
 */
package com.sz.ndspadf.effect;

public interface NDSP_XOVER_SLOPE
{
	int NDSP_XOVER_SLOPE_6 = 0;
	int NDSP_XOVER_SLOPE_12 = 1;
	int NDSP_XOVER_SLOPE_18 = 2;
	int NDSP_XOVER_SLOPE_24 = 3;
	int NDSP_XOVER_SLOPE_30 = 4;
	int NDSP_XOVER_SLOPE_36 = 5;
	int NDSP_XOVER_SLOPE_42 = 6;
	int NDSP_XOVER_SLOPE_48 = 7;
	int NDSP_XOVER_SLOPE_OFF = 8;
}
