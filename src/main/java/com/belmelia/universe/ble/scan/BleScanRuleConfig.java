/*
 * The config has no public setter, so its timeout is fixed through Builder. Each build copies the
 * builder's value into a new config, and a builder whose setter was never called yields
 * DEFAULT_SCAN_TIME.
 */
package com.belmelia.universe.ble.scan;

/**
 * How long a scan runs before it ends by itself.
 */
public class BleScanRuleConfig {

    public static final long DEFAULT_SCAN_TIME = 10000;

    private long mScanTimeOut = DEFAULT_SCAN_TIME;

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {

        private long mTimeOut = DEFAULT_SCAN_TIME;

        public Builder setScanTimeOut(long timeOut) {
            this.mTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.mScanTimeOut = mTimeOut;
            return config;
        }
    }
}
