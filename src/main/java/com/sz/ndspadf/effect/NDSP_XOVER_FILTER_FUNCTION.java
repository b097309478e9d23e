/*
 * Seven crossover filter function codes, numbered 0 to 6 without gaps.
 */
package com.sz.ndspadf.effect;

public interface NDSP_XOVER_FILTER_FUNCTION
{
	int NDSP_XOVER_BUTTWORTH = 0;
	int NDSP_XOVER_BESSEL = 1;
	int NDSP_XOVER_LINKWITZREILY = 2;
	int NDSP_XOVER_LPD1 = 3;
	int NDSP_XOVER_LPD2 = 4;
	int NDSP_XOVER_PMB1 = 5;
	int NDSP_XOVER_PMB2 = 6;
}
