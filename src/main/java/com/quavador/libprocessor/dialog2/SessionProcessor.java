package com.quavador.libprocessor.dialog2;

import com.quavador.dui.BusClient;
import com.quavador.libprocessor.dialog.DmClient;

/**
 * Dialog processor whose event tasks run in mode 0.
 */
public class SessionProcessor extends DmClient {

	public SessionProcessor(BusClient bcp) {
		super(bcp);

		// Mode 0 is also the EventTask default, so this call changes nothing unless a task's mode
		// was set otherwise.
		setMode(0);
	}

	
}
