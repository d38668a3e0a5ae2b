/* Stand-in for the speaker SDK (JL): the speaker's own notice of the attributes of one function that changed. */
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.SysInfoResponse;

public class UpdateSysInfoCmd extends CommandBase {
    private final SysInfoResponse response;

    public UpdateSysInfoCmd(SysInfoResponse response) {
        super(15, "UpdateSysInfoCmd");
        this.response = response;
    }

    public SysInfoResponse getResponse() {
        return response;
    }
}
