package com.sz.ndspadf.widget;

/**
 * Value callback of the knob fragments (KnobFragment, Knob1Fragment).
 */
public interface KonbChangeListener {

    /**
     * @param value the knob's value in the fragment's unit (volume step or dB)
     * @param num   0 while the knob is enabled, 1 while it is disabled (muted)
     */
    void change(float value, int num);
}
