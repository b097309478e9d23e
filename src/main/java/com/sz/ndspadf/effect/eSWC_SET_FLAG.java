/*
 * Five int flag codes, 0 through 4, with SWC_FLAG_CLEAR at zero.
 */
package com.sz.ndspadf.effect;

public interface eSWC_SET_FLAG {
	int SWC_FLAG_CLEAR   = 0;
    int SWC_FLAG_STUDY   = 1;
    int SWC_FLAG_DEL     = 2;
    int SWC_FLAG_SAVE    = 3;
    int SWC_FLAG_RESTORE = 4;
}
