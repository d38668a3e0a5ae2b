/* Stand-in for the speaker SDK (JL): a custom command without an answer (type 1). */
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.parameter.CustomCommonParam;

public class CustomCmd extends CustomCmdBase {
    public CustomCmd(int id, CustomCommonParam param) {
        super(id, param);
        setType(1);
    }
}
