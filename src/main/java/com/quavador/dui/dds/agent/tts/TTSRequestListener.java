package com.quavador.dui.dds.agent.tts;

/**
 * Told when an external TTS should start speaking a text and when it should stop.
 */
public interface TTSRequestListener {
    /**
     * Each onStart gives the text to speak; onStop asks the speaker to end.
     */
    void onStart(String type, String text);

    void onStop();
}
