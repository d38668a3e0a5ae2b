/*
 * Receives Opus frames and keeps them in an OPUS AudioCache. While voice activity is on, it
 * forwards each raw frame on its own topic, and it decodes every frame to PCM that goes on through
 * PcmNode.feedPcm. When voice activity begins it first publishes the cached frames, so audio from
 * before the start signal reaches listeners ahead of the live frames.
 */
package com.quavador.dui.dds.nodes.audio;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;

/**
 * Opus录音节点
 */
public class OpusRecorder extends PcmNode {

    private Decoder decoder;
    private AudioCache cache;

    public OpusRecorder() {
        decoder = new Decoder(1);
        cache = new AudioCache(AudioCache.Codec.OPUS);
    }

    @Override
    public void onPcm(BusClient client, byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return;
        }
        cache.addFrame(buffer);
        if (vadActive)
            client.publish(getTopic(), new byte[][]{buffer});
        AILog.d(tag, "feed opus = " + buffer.length);
        byte[] bytes = decoder.decode(buffer);
        // bytes is null when decoding fails, so such a frame is not fed on.
        if (bytes == null) {
            return;
        }
        AILog.d(tag, "opus to pcm = " + bytes.length);
        feedPcm(client, bytes);
    }

    @Override
    public void onVadBegin(BusClient client, String extraJson) {
        // The base call must run first: it sets vadActive and parses need_oneshot into oneshot,
        // which chooses between replaying the whole cache and only its recent tail.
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

    @Override
    public void reset() {
        vadActive = false;
        oneshot = false;
    }

    @Override
    public String getTopic() {
        return "local_recorder.opus";
    }
}
