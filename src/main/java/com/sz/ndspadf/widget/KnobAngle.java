/*
 * Holds a knob's minimum, maximum, starting and pointer angles so they can be copied out of a
 * KnobView, carried through a Parcel, and written back into a KnobView. setAngleData takes the
 * snapshot, updateKnobViewAngle restores it, and the Parcel constructor and writeToParcel share
 * one fixed float order.
 */
package com.sz.ndspadf.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Knob Angle 相关属性
 */
public class KnobAngle implements Parcelable {

    /**
     * 旋扭最小可设置角度
     */
    private float minAngle = 0.0f;

    /**
     * 旋扭最大可设置角度
     */
    private float maxAngle = 0.0f;

    /**
     * 旋扭开始旋扭角度
     */
    private float startingAngle = 0.0f;

    /**
     * knob 当前指针所指角度
     */
    private float rotorAngle = 0.0f;

    public KnobAngle() {
    }

    /**
     * Reads the four floats in the same order writeToParcel writes them; changing one order
     * without the other would swap angles on restore.
     */
    protected KnobAngle(Parcel in) {
        minAngle = in.readFloat();
        maxAngle = in.readFloat();
        startingAngle = in.readFloat();
        rotorAngle = in.readFloat();
    }

    public static final Creator<KnobAngle> CREATOR = new Creator<KnobAngle>() {
        @Override
        public KnobAngle createFromParcel(Parcel in) {
            return new KnobAngle(in);
        }

        @Override
        public KnobAngle[] newArray(int size) {
            return new KnobAngle[size];
        }
    };

    public void updateKnobViewAngle(KnobView knobView) {
        knobView.setMinAngle(minAngle);
        knobView.setMaxAngle(maxAngle);
        knobView.setStartingAngle(startingAngle);
        knobView.setRotorAngle(rotorAngle);
    }

    public void setAngleData(KnobView knobView) {
        this.minAngle = knobView.getMinAngle();
        this.maxAngle = knobView.getMaxAngle();
        this.startingAngle = knobView.getStartingAngle();
        // The pointer angle is taken from the view's current angle, which updateKnobViewAngle
        // later passes to setRotorAngle.
        this.rotorAngle = knobView.getCurrentAngle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(minAngle);
        dest.writeFloat(maxAngle);
        dest.writeFloat(startingAngle);
        dest.writeFloat(rotorAngle);
    }
}
