/*
 * Wraps a decoder implemented by a class that is loaded by name at runtime and reached only
 * through reflection. The constructor builds it with an integer decoder type (the recorders pass 1
 * for Opus and 0 for SBC) and caches the Method handles. decode then pushes one encoded frame
 * through syncFeed and returns the decoded bytes.
 */
package com.quavador.dui.dds.nodes.audio;

import com.quavador.ailog.AILog;

import java.lang.reflect.Method;

/**
 * 解码器
 * 通过反射调用kernel层的解码器
 */
public class Decoder {

    private Class decoderClass;
    private Object decoderInstance;
    private Method syncFeedMethod;
    private int decoderType;
    private Method startMethod;
    private Method stopMethod;
    private Method releaseMethod;

    public Decoder(int decoderType) {
        this.decoderType = decoderType;
        createDecoder();
    }

    private void createDecoder() {
        try {
            AILog.d("DecoderProxy", "createDecoder");
            decoderClass = Class.forName("com.quavador.kernel.InitAudio");
            decoderInstance = decoderClass.getDeclaredConstructor(
                    new Class[]{int.class}).newInstance(
                    new Object[]{decoderType});
            AILog.d("DecoderProxy", "createDecoder success");
            syncFeedMethod = decoderClass.getMethod("syncFeed", byte[].class);
            startMethod = decoderClass.getMethod("start");
            stopMethod = decoderClass.getMethod("stop");
            releaseMethod = decoderClass.getMethod("release");
        } catch (Exception e) {
            // Failure is only logged and the object is still created; decode then fails inside its
            // own try and returns null.
            AILog.e("DecoderProxy", "createDecoder error -> " + e.getMessage());
        }
    }

    public byte[] decode(byte[] audio) {
        try {
            AILog.d("DecoderProxy", "syncFeed = " + audio.length);
            // The decoded audio is syncFeed's return value; a null result or any exception,
            // including one from a null input, makes decode return null.
            Object obj = syncFeedMethod.invoke(decoderInstance, audio);
            if (obj != null) {
                byte[] result = (byte[]) obj;
                AILog.d("DecoderProxy", "syncFeed result = " + result.length);
                return result;
            } else {
                AILog.w("DecoderProxy", "syncFeed result = " + null);
            }

        } catch (Exception e) {
            AILog.w("DecoderProxy", "syncFeed error -> " + e.getMessage());
        }
        return null;
    }
}
