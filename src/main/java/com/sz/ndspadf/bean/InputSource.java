package com.sz.ndspadf.bean;

/**
 * One row of a picker list: the text shown and the value sent when it is picked. A row is enabled
 * unless built with ifEnable false.
 */
public class InputSource {
    private String name;
    private int inputType;
    private boolean ifEnable = true;

    public InputSource(String name, int inputType) {
        this.name = name;
        this.inputType = inputType;
    }

    public InputSource(String name, int inputType, boolean ifEnable) {
        this.name = name;
        this.inputType = inputType;
        this.ifEnable = ifEnable;
    }

    public String getName() {
        return name;
    }

    public int getInputType() {
        return inputType;
    }

    public boolean isIfEnable() {
        return ifEnable;
    }
}
