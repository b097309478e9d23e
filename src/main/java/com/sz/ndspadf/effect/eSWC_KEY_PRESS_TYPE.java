/*
 * Two int codes that tell a short press (0) from a long press (1).
 */
package com.sz.ndspadf.effect;

public interface eSWC_KEY_PRESS_TYPE {
    int SWC_KEY_SHORT = 0;
    int SEC_KEY_LONG  = 1;
}
