/*
 * Extends the dialog controller so that stopping it publishes a "start" command with the argument
 * "wakeup" on the recorder.ctrl topic.
 */
package com.quavador.libprocessor.dialog4;

import com.quavador.dui.BusClient;
import com.quavador.libprocessor.dialog.DialogController;
import com.quavador.libprocessor.dialog.DmClient;

public class RecorderCtrlProcessor extends DialogController {

    public RecorderCtrlProcessor(BusClient bc, DmClient engine) {
        super(bc, engine);
    }

    @Override
    public void onStop() {
        busClient.publish("recorder.ctrl", "start", "wakeup");
    }
}
