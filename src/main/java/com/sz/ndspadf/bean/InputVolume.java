package com.sz.ndspadf.bean;

/**
 * A pending input volume: the level and the input source it belongs to.
 */
public class InputVolume {
    private int volume;
    private int inputType;

    public InputVolume(int volume, int inputType) {
        this.volume = volume;
        this.inputType = inputType;
    }

    public int getVolume() {
        return volume;
    }

    public int getInputType() {
        return inputType;
    }
}
