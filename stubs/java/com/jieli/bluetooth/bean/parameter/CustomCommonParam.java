/* Stand-in for the speaker SDK (JL): the parameter of a custom command (op code and data). */
package com.jieli.bluetooth.bean.parameter;

public class CustomCommonParam {
    private final int customOp;
    private final byte[] data;

    public CustomCommonParam(int customOp, byte[] data) {
        this.customOp = customOp;
        this.data = data;
    }

    public int getCustomOp() {
        return customOp;
    }

    public byte[] getData() {
        return data;
    }
}
