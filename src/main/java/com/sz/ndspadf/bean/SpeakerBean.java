/*
 * Groups three ints (idxInt, typeInt, idInt) set once in the constructor; with no setters, they
 * never change afterward.
 */
package com.sz.ndspadf.bean;

public class SpeakerBean {

    private int idxInt;
    private int typeInt;
    private int idInt;

    public SpeakerBean(int idxInt, int typeInt, int idInt) {
        this.idxInt = idxInt;
        this.typeInt = typeInt;
        this.idInt = idInt;
    }

    public int getIdxInt() {
        return idxInt;
    }

    public int getTypeInt() {
        return typeInt;
    }

    public int getIdInt() {
        return idInt;
    }
}
