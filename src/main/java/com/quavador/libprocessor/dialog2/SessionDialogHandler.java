package com.quavador.libprocessor.dialog2;

import com.quavador.dui.BusClient;
import com.quavador.libprocessor.dialog.DialogController;
import com.quavador.libprocessor.dialog.DmClient;

/**
 * Adds no behaviour over DialogController; it exists to pair the controller with a
 * DmClient.
 */
public class SessionDialogHandler extends DialogController {

	public SessionDialogHandler(BusClient bcp, DmClient processor) {
		super(bcp, processor);
	}

	
}
