/* Stand-in for the speaker SDK (JL): the raw answer of a command. */
package com.jieli.bluetooth.bean.base;

public class CommonResponse {
    private byte[] rawData;

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}
