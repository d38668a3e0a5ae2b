/*
 * Voiceprint callbacks that do nothing; subclasses override the events they need.
 */
package com.quavador.dui.dds.agent.vprint;

public class VprintListener {

    public void onResults(String results) {
    }

    public void onState(String state) {
    }

    public void onError(String error) {

    }

}
