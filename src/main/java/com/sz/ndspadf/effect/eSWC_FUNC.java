/*
 * Integer codes 0 through 9 for the functions, then SWC_FUNC_MAX at 10 as their count, which tSWC
 * uses to size its elem array.
 */
package com.sz.ndspadf.effect;

public interface eSWC_FUNC {
    int SWC_FUNC_PLAY = 0;
    int SWC_FUNC_PRE  = 1;
    int SWC_FUNC_NEXT = 2;
    int SWC_FUNC_MainVOL_UP   = 3;
    int SWC_FUNC_MainVOL_DOWN = 4;
    int SWC_FUNC_MainVOL_MUTE = 5;
    int SWC_FUNC_SRC          = 6;
    int SWC_HANG_OFF          = 7;
    int SWC_HANG_ON           = 8;
    int SWC_POWER_OFF         = 9;
    int SWC_FUNC_MAX          = 10;
}
