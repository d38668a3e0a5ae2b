/* Stand-in for the speaker SDK (JL): a custom command with an answer (type 2). */
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.parameter.CustomCommonParam;

public class CustomCmdWithResponse extends CustomCmdBase {
    private CommonResponse response;

    public CustomCmdWithResponse(int id, CustomCommonParam param) {
        super(id, param);
        setType(2);
    }

    public CommonResponse getResponse() {
        return response;
    }

    public void setResponse(CommonResponse response) {
        this.response = response;
    }
}
