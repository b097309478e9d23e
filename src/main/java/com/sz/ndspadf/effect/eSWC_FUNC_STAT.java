/*
 * Four int status codes, 0 through 3, with SWC_FUNC_EMPTY at zero.
 */
package com.sz.ndspadf.effect;

public interface eSWC_FUNC_STAT {
    int SWC_FUNC_EMPTY = 0;
    int SWC_FUNC_LOCK  = 1;
    int SWC_FUNC_STUDY = 2;
    int SWC_FUNC_UNSAVE = 3;	
}
