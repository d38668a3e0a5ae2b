/* Stand-in for the speaker SDK (JL): the speaker's private data (addresses, MTU). */
package com.jieli.bluetooth.bean.response;

public class DevicePrivateDataResponse extends CustomCommonResponse {
    private String bleAddr;
    private String breAddr;
    private int protocolMtu;
    private int powerMode;
    private int breStatus;

    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
    }

    public void setBreStatus(int breStatus) {
        this.breStatus = breStatus;
    }

    public void setBleAddr(String bleAddr) {
        this.bleAddr = bleAddr;
    }

    public void setBreAddr(String breAddr) {
        this.breAddr = breAddr;
    }

    public int getProtocolMtu() {
        return protocolMtu;
    }

    public void setProtocolMtu(int protocolMtu) {
        this.protocolMtu = protocolMtu;
    }
}
