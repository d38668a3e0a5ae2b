/* Stand-in for the speaker SDK (JL): what the speaker says about itself after connecting. */
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.CommonResponse;

public class TargetInfoResponse extends CommonResponse {
    public int functionMask;
    public byte curFunction;
    public int volume;
    public int maxVol;
    public int quantity;
    public String versionName;
    public String protocolVersion;
    public int platform;
    public String license;
    public int mandatoryUpgradeFlag;
    public boolean stSdk;

    public int getFunctionMask() {
        return functionMask;
    }

    public byte getCurFunction() {
        return curFunction;
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVol() {
        return maxVol;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public int getPlatform() {
        return platform;
    }

    public String getLicense() {
        return license;
    }

    public int getMandatoryUpgradeFlag() {
        return mandatoryUpgradeFlag;
    }

    public boolean isStSdk() {
        return stSdk;
    }
}
