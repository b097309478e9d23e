/*
 * Holds the state of one output channel: delay (type, time, step), gain, phase, mute, speaker
 * assignment (type, index, id), group and selection flags. channelName is an int holding an
 * Android string resource id, not text; the no-arg constructor sets it to R.string.ch_router_null,
 * and a separate String name field carries free text. isHasPhase() combines speakType with the
 * global Constant.isPhaseSUBWF flag to decide whether phase applies to this channel.
 */
package com.sz.ndspadf.bean;

import com.sz.ndspadf.Constant;
import com.sz.ndspadf.R;

public class ChannelItem {

    private int channelId;
    private int delayType;
    private float delayTime;
    private int delayStep;
    private int channelName;
    private int speakType;
    private int speakIndex;
    private int speakId;
    private int groupId;

    /**
     * An int here, while BqfItem keeps its gain as a float.
     */
    private int gain;
    /**
     * Kept apart from the float phase field below; setting either one does not update the other.
     */
    private boolean ifPhase180;
    private boolean speakMuteEnable;
    private boolean ifSelected;

    /**
     * Only stored and returned here; nothing in this class compares it with delayStep.
     */
    private int oldDelayStep;
    private float phase;

    private boolean onLongClick;

    private String name;

    /**
     * Every other field keeps its default (0, false or null), including speakType, so isHasPhase()
     * returns false until a type is set.
     */
    public ChannelItem() {
        this.channelName = R.string.ch_router_null;
    }

    /**
     * Leaves speakId, channelId and groupId at 0; the four-argument form below also sets speakId.
     */
    public ChannelItem(int channelName, int speakIndex, int speakType) {
        this.channelName = channelName;
        this.speakIndex = speakIndex;
        this.speakType = speakType;
    }

    public ChannelItem(int channelName, int speakIndex, int speakType, int speakId) {

        this.channelName = channelName;
        this.speakIndex = speakIndex;
        this.speakType = speakType;
        this.speakId = speakId;
    }

    /**
     * Reads Constant.isPhaseSUBWF on every call. When the flag is true, only speakType 6 returns
     * true; when it is false, types 1, 2 and 6 do. For example, speakType 2 gives true with the
     * flag off and false with it on, and any other type gives false either way.
     */
    public boolean isHasPhase() {
        if (Constant.isPhaseSUBWF) {
            if (speakType == 6) {
                return true;
            }
        } else {
            if (speakType == 1 || speakType == 2 || speakType == 6) {
                return true;
            }
        }
        return false;
    }

    public int getOldDelayStep() {
        return oldDelayStep;
    }

    public void setOldDelayStep(int oldDelayStep) {
        this.oldDelayStep = oldDelayStep;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getDelayStep() {
        return delayStep;
    }

    public void setDelayStep(int delayStep) {
        this.delayStep = delayStep;
    }

    public float getPhase() {
        return phase;
    }

    public void setPhase(float phase) {
        this.phase = phase;
    }

    public int getSpeakIndex() {
        return speakIndex;
    }

    public void setSpeakIndex(int speakIndex) {
        this.speakIndex = speakIndex;
    }

    public int getSpeakType() {
        return speakType;
    }

    public int getSpeakId() {
        return speakId;
    }

    public void setSpeakId(int speakId) {
        this.speakId = speakId;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    public boolean isIfSelected() {
        return ifSelected;
    }

    public void setIfSelected(boolean ifSelected) {
        this.ifSelected = ifSelected;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public float getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(float delayTime) {
        this.delayTime = delayTime;
    }

    public int getChannelName() {
        return channelName;
    }

    public void setChannelName(int channelName) {
        this.channelName = channelName;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public boolean isIfPhase180() {
        return ifPhase180;
    }

    public void setIfPhase180(boolean ifPhase180) {
        this.ifPhase180 = ifPhase180;
    }

    public boolean isSpeakMuteEnable() {
        return speakMuteEnable;
    }

    public void setSpeakMuteEnable(boolean speakMuteEnable) {
        this.speakMuteEnable = speakMuteEnable;
    }

    public int getDelayType() {
        return delayType;
    }

    public void setDelayType(int delayType) {
        this.delayType = delayType;
    }

    public boolean isOnLongClick() {
        return onLongClick;
    }

    public void setOnLongClick(boolean onLongClick) {
        this.onLongClick = onLongClick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
