/* Stand-in for the speaker SDK (JL): asks the speaker for the attributes of one function. */
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.SysInfoResponse;

public class GetSysInfoCmd extends CommandBase {
    public static final int ID = 7;
    private final byte function;
    private final int mask;
    private SysInfoResponse response;

    public GetSysInfoCmd(byte function, int mask) {
        super(ID, "GetSysInfoCmd");
        this.function = function;
        this.mask = mask;
    }

    public byte getFunction() {
        return function;
    }

    public int getMask() {
        return mask;
    }

    public SysInfoResponse getResponse() {
        return response;
    }

    public void setResponse(SysInfoResponse response) {
        this.response = response;
    }
}
