/*
 * Handles SBC the same way OpusRecorder handles Opus. Frames are cached in an SBC AudioCache,
 * forwarded raw on local_recorder.sbc while voice activity is on, and decoded by a type-0 Decoder
 * into PCM for PcmNode.feedPcm. When voice activity begins, the cache is replayed before the live
 * frames.
 */
package com.quavador.dui.dds.nodes.audio;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;

/**
 * SBC录音节点
 */
public class SbcRecorder extends PcmNode {

    private Decoder decoder;
    private AudioCache cache;

    public SbcRecorder() {
        decoder = new Decoder(0);
        cache = new AudioCache(AudioCache.Codec.SBC);
    }

    @Override
    public void onPcm(BusClient client, byte[] buffer) {
        // Empty frames are ignored. decode() may return null, in which case nothing is fed.
        if (buffer == null || buffer.length == 0) {
            return;
        }
        cache.addFrame(buffer);
        if (vadActive)
            client.publish(getTopic(), new byte[][]{buffer});

        byte[] bytes = decoder.decode(buffer);
        if (bytes == null) {
            return;
        }
        feedPcm(client, bytes);
    }

    @Override
    public void onVadBegin(BusClient client, String extraJson) {
        // Must run before the oneshot check, since it parses need_oneshot into oneshot.
        super.onVadBegin(client, extraJson);
        if (oneshot) {
            byte[] caches = cache.getAllBytes();
            AILog.d(tag, "oneshot, feed cache audio = " + caches.length);
            client.publish(getTopic(), new byte[][]{caches});
            oneshot = false;
        } else {
            byte[] caches = cache.getRecentBytes();
            AILog.d(tag, "vad, feed cache audio = " + caches.length);
            client.publish(getTopic(), new byte[][]{caches});
        }
    }

    /**
     * reset() is not overridden here, so the base no-op leaves vadActive and oneshot as they are.
     */
    @Override
    public String getTopic() {
        return "local_recorder.sbc";
    }

}
