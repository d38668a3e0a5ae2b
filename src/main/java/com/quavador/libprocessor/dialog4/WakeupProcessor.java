/*
 * A dialog-manager client on the given bus client, with its mode set to 1 at construction.
 */
package com.quavador.libprocessor.dialog4;

import com.quavador.dui.BusClient;
import com.quavador.libprocessor.dialog.DmClient;

public class WakeupProcessor extends DmClient {

    public WakeupProcessor(BusClient bc) {
        super(bc);
        setMode(1);
    }

}
