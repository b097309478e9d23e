/*
 * Holds the settings of one filter band: enable flag, channel, type, gain, q, frequency, function,
 * slope and ID, plus UI-side state (oldGain, selectType, ifSelected, pegMode). The two
 * constructors fill different subsets, and any field they skip keeps its Java default of 0. copy()
 * moves only the nine band fields from another item, so the receiving item keeps its own UI-side
 * state.
 */
package com.sz.ndspadf.bean;

public class BqfItem {
    private int enable;
    private int ch; //所在通道
    private int type;
    private float gain;
    private float q;
    private float freq;
    private int function;
    private int slope;

    private int ID;

    /**
     * Only read and written through its accessors here, and copy() leaves it unchanged.
     */
    private float oldGain;
    /**
     * Starts at 1, not 0, whichever constructor is used, and copy() does not overwrite it.
     */
    private int selectType = 1;
    private boolean ifSelected;

    private boolean pegMode;

    public BqfItem() {
    }

    /**
     * Sets function and slope; type, gain and q stay 0, so this form suits bands described by
     * slope rather than by gain and q.
     */
    public BqfItem(int ch, int ID, int enable, float freq, int function, int slope) {
        this.enable = enable;
        this.freq = freq;
        this.function = function;
        this.slope = slope;

        this.ID = ID;
        this.ch = ch;
    }

    /**
     * Sets type, gain and q; function and slope stay 0, the opposite split from the constructor
     * above.
     */
    public BqfItem(int ch, int ID, int enable, int type, float gain, float q, float freq) {
        this.enable = enable;
        this.type = type;
        this.gain = gain;
        this.q = q;
        this.freq = freq;

        this.ID = ID;
        this.ch = ch;
    }

    /**
     * Reads each value through the source's getters, so a null argument throws
     * NullPointerException on the first line. oldGain, selectType, ifSelected and pegMode are not
     * copied, so a selected item stays selected after taking another band's values.
     */
    public void copy(BqfItem bqfItem) {
        this.enable = bqfItem.getEnable();
        this.ch = bqfItem.getCh();
        this.type = bqfItem.getType();
        this.gain = bqfItem.getGain();
        this.q = bqfItem.getQ();
        this.freq = bqfItem.getFreq();
        this.function = bqfItem.getFunction();
        this.slope = bqfItem.getSlope();
        this.ID = bqfItem.getID();

    }

    public float getOldGain() {
        return oldGain;
    }

    public void setOldGain(float oldGain) {
        this.oldGain = oldGain;
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    public boolean isPegMode() {
        return pegMode;
    }

    public void setPegMode(boolean pegMode) {
        this.pegMode = pegMode;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public boolean isIfSelected() {
        return ifSelected;
    }

    public void setIfSelected(boolean ifSelected) {
        this.ifSelected = ifSelected;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public int getSlope() {
        return slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getGain() {
        return gain;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public float getQ() {
        return q;
    }

    public void setQ(float q) {
        this.q = q;
    }

    public float getFreq() {
        return freq;
    }

    public void setFreq(float freq) {
        this.freq = freq;
    }
}
