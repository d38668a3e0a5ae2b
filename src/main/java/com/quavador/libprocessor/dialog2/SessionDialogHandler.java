package com.quavador.libprocessor.dialog2;

import com.quavador.dui.BusClient;
import com.quavador.libprocessor.dialog.DialogController;
import com.quavador.libprocessor.dialog.DialogProcessor2;

/**
 * Adds no behaviour over DialogController; it exists to pair the controller with a
 * DialogProcessor2.
 */
public class SessionDialogHandler extends DialogController {

	public SessionDialogHandler(BusClient bcp, DialogProcessor2 processor) {
		super(bcp, processor);
	}

	
}
