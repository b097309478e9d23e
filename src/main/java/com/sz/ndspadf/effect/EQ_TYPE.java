/*
 * Two EQ type codes: PEQ is 0 and GEQ is 1.
 */
package com.sz.ndspadf.effect;

public interface EQ_TYPE
{
	int EQ_TYPE_PEQ = 0;
	int EQ_TYPE_GEQ = 1;
}
