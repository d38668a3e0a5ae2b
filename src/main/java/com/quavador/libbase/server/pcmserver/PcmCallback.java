package com.quavador.libbase.server.pcmserver;

/**
 * The name the engines subscribe PcmServer with; the same callback as PcmListener.
 */
public interface PcmCallback extends PcmListener {
}
