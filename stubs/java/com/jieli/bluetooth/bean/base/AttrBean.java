/* Stand-in for the speaker SDK (JL): one attribute of a system-info answer ([len][type][data]). */
package com.jieli.bluetooth.bean.base;

public class AttrBean {
    private byte type;
    private byte[] attrData;

    public AttrBean() {
    }

    public AttrBean(byte type, byte[] attrData) {
        this.type = type;
        this.attrData = attrData;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getAttrData() {
        return attrData;
    }

    public void setAttrData(byte[] attrData) {
        this.attrData = attrData;
    }
}
