package com.sz.ndspadf.widget.c;

/**
 * Command a KnobView runs after a long press (see KnobView#setLongPressCommand).
 */
public interface a {

    /**
     * @param ifEnable whether the knob was enabled when the long press happened
     */
    void a(boolean ifEnable);
}
