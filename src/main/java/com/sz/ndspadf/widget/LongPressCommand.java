package com.sz.ndspadf.widget;

/**
 * Command a KnobView runs after a long press (see KnobView#setLongPressCommand).
 */
public interface LongPressCommand {

    /**
     * @param ifEnable whether the knob was enabled when the long press happened
     */
    void execute(boolean ifEnable);
}
