/* Stand-in for the speaker SDK (JL): the speaker's advertising data. */
package com.jieli.bluetooth.bean;

public class BleScanMessage {
    private String flagContent;
    private byte[] phoneVirtualAddress;
    private int pairedFlag;

    public String getFlagContent() {
        return flagContent;
    }

    public void setFlagContent(String flagContent) {
        this.flagContent = flagContent;
    }

    public byte[] getPhoneVirtualAddress() {
        return phoneVirtualAddress;
    }

    public void setPhoneVirtualAddress(byte[] phoneVirtualAddress) {
        this.phoneVirtualAddress = phoneVirtualAddress;
    }

    public int getPairedFlag() {
        return pairedFlag;
    }

    public void setPairedFlag(int pairedFlag) {
        this.pairedFlag = pairedFlag;
    }
}
