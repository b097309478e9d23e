/*
 * Result codes where 0 means success and the nonzero values mark a read failure or a conflict.
 */
package com.sz.ndspadf.effect;

public interface eSWC_STUDY_RET {
	int SWC_OK          = 0;
    int SWC_READ_FAILED = 1;
    int SWC_FUNC_CONFLICT = 2;
}
