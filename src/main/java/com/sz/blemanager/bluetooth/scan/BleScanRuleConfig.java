package com.sz.blemanager.bluetooth.scan;

/**
 * Rules for one scan. Only the timeout is kept: BleManager.scan stops after this many
 * milliseconds and reports onScanFinished.
 */
public class BleScanRuleConfig {

    private long mScanTimeOut = 10000;

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {

        private long mScanTimeOut = 10000;

        public Builder setScanTimeOut(long timeOut) {
            this.mScanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.mScanTimeOut = this.mScanTimeOut;
            return config;
        }
    }
}
