/* Stand-in for the speaker SDK (JL): the answer to a command sent to the speaker. */
package com.jieli.bluetooth.interfaces.bluetooth;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface CommandCallback {
    void onCommandResponse(CommandBase cmd);

    void onErrCode(BaseError error);
}
