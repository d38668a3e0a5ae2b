/*
 * Passes decoded PCM into the shared VoipEngine singleton. setVoipEnabled starts the engine and
 * installs the listener, or stops it, and feedPcm forwards buffers only while VoIP is enabled.
 */
package com.quavador.dui.dds.nodes.audio;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.libbase.voip.VoipEngine;

/**
 * VoIP代理
 */
public class VoipProxy {

    protected final String tag = "VoipProxy";

    private BusClient client;
    private boolean mEnableVoip;

    public void setVoipEnabled(boolean enableVoip, VoipEngine.VoipListener voipListener) {
        AILog.d(tag, "setEnableVoip = " + enableVoip);
        mEnableVoip = enableVoip;
        if (mEnableVoip) {
            VoipEngine.getInstance().start();
            VoipEngine.getInstance().setListener(voipListener);
        } else {
            VoipEngine.getInstance().stop();
        }
    }


    public void feedPcm(BusClient client, byte[] buffer) {
        if (this.client == null)
            this.client = client;
        AILog.v(tag, "feedPcm, length: " + buffer.length + "; mEnableVoip = " + mEnableVoip);
        // Buffers fed while VoIP is disabled are dropped, not queued.
        if (mEnableVoip) {
            VoipEngine.getInstance().feed(buffer);
        }
    }


}
