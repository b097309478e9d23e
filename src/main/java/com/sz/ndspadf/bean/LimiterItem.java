/*
 * Plain holder for one channel's limiter settings: enable, attack and release (ms by their names),
 * threshold (dB by its name), mode and active. Every field has a getter/setter pair with no range
 * checks.
 */
package com.sz.ndspadf.bean;

public class LimiterItem {
    private int channelId;
    private int enable;
    private int attack_ms;
    private int release_ms;
    private float threshold_dB;
    private int mode;
    /**
     * A separate int from enable; the setter stores any value unchecked.
     */
    private int active;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getAttack_ms() {
        return attack_ms;
    }

    public void setAttack_ms(int attack_ms) {
        this.attack_ms = attack_ms;
    }

    public int getRelease_ms() {
        return release_ms;
    }

    public void setRelease_ms(int release_ms) {
        this.release_ms = release_ms;
    }

    public float getThreshold_dB() {
        return threshold_dB;
    }

    public void setThreshold_dB(float threshold_dB) {
        this.threshold_dB = threshold_dB;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
