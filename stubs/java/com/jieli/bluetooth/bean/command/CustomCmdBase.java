/* Stand-in for the speaker SDK (JL): a custom command (id 0xFF from the device, 240 to it). */
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.CustomCommonParam;

public class CustomCmdBase extends CommandBase {
    private final CustomCommonParam param;

    public CustomCmdBase(int id, CustomCommonParam param) {
        super(id, "CustomCmd");
        this.param = param;
    }

    public CustomCommonParam getParam() {
        return param;
    }
}
