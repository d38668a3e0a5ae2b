// Stand-in for the PHY OTA SDK's UpdateFirewareCallBack (device firmware update; not served).
package com.phy.ota.sdk.firware;

public interface UpdateFirewareCallBack {
    void onError(int errCode);

    void onProcess(float process);

    void onUpdateComplete();
}
