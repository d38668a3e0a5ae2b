/*
 * Base node that takes decoded 16-bit PCM, publishes it on local_recorder.pcm and reports a volume
 * level on local_recorder.volume. feedPcm routes each buffer either to the PcmServer singleton or
 * onto the bus, with the numeric type choosing the publish form and the volume sampling stride.
 * onVadBegin and onVadEnd set vadActive and oneshot, which recorder subclasses read; onPcm,
 * getTopic and reset are empty hooks for those subclasses to override.
 */
package com.quavador.dui.dds.nodes.audio;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.libbase.server.pcmserver.PcmServer;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PCM节点
 * 作为音频输入端，可以接收解码后的音频
 */
public class PcmNode {
    protected final String tag = "PcmExProxy";

    private BusClient client;
    private short[] sampleBuffer;
    protected boolean vadActive;
    protected boolean oneshot;
    /**
     * Types 0, 1, 2 and 3 sample every 1st, 2nd, 4th and 6th value for the volume; any other value
     * publishes PCM with no volume.
     */
    private int type = 0;
    private boolean volumeEnabled = true;
    private boolean pcmServerEnabled;

    public PcmNode() {
        vadActive = false;
        oneshot = false;
    }

    public void setPcmServerEnabled(boolean pcmServerEnabled) {
        this.pcmServerEnabled = pcmServerEnabled;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVolumeEnabled(boolean volumeEnabled) {
        this.volumeEnabled = volumeEnabled;
    }

    public void feedPcm(BusClient client, byte[] buffer) {
        if (this.client == null)
            this.client = client;
        AILog.v(tag, "feedPcm, length: " + buffer.length + "; type: " + type);
        dispatchPcm(client, buffer);
    }

    /**
     * 将音频分发到总线
     */
    private void dispatchPcm(BusClient client, byte[] buffer) {
        if (pcmServerEnabled) {
            PcmServer.getInstance().publishPcm("local_recorder.pcm", buffer, null);

            switch (type) {
                case 0:
                    publishVolume(client, buffer, 1);
                    break;
                case 1:
                    publishVolume(client, buffer, 2);
                    break;
                case 2:
                    publishVolume(client, buffer, 4);
                    break;
                case 3:
                    publishVolume(client, buffer, 6);
                    break;
                default:
                    break;
            }
            return;
        }

        // Without the PcmServer, types 0 and 1 use the three-argument publish with an empty first
        // payload, while 2, 3 and other values send the buffer as a one-element array.
        switch (type) {
            case 0:
                client.publish("local_recorder.pcm", "".getBytes(), buffer);
                publishVolume(client, buffer, 1);
                break;
            case 1:
                client.publish("local_recorder.pcm", "".getBytes(), buffer);
                publishVolume(client, buffer, 2);
                break;
            case 2:
                client.publish("local_recorder.pcm", new byte[][]{buffer});
                publishVolume(client, buffer, 4);
                break;
            case 3:
                client.publish("local_recorder.pcm", new byte[][]{buffer});
                publishVolume(client, buffer, 6);
                break;
            default:
                client.publish("local_recorder.pcm", new byte[][]{buffer});
                break;
        }
    }

    /**
     * 将音量发布到总线
     */
    protected void publishVolume(BusClient client, byte[] buffer, int samplingGear) {
        if (volumeEnabled) {
            int value = computeVolume(buffer, samplingGear);
            client.publish("local_recorder.volume", Integer.toString(value));
        }
    }

    private int computeVolume(byte[] pcm, int samplingGear) {
        int volume = 0;
        try {
            if (sampleBuffer == null || sampleBuffer.length != pcm.length) {
                sampleBuffer = new short[pcm.length / samplingGear];
            }
            // Samples are read as little-endian 16-bit values, one of every samplingGear, so the
            // stride is 2 * samplingGear bytes.
            for (int i = 0; i < pcm.length; i += 2 * samplingGear) {
                sampleBuffer[i / (2 * samplingGear)] = (short) (((pcm[i + 1] & 0xFF) << 8) | (pcm[i] & 0xFF));
            }
            // After sorting, index 0 holds the smallest sample, and its square over full scale
            // gives the power. Example: -328 gives about 1.0e-4, 10 * log10 = -40, (80 - 40) * 120
            // / 90 = 53.3, which rounds to 53; -32768 gives 107. A zero sample, or any exception
            // such as an odd-length buffer, leaves 0.
            Arrays.sort(sampleBuffer);
            double power = sampleBuffer[0] * sampleBuffer[0] / (32768.0 * 32768.0);
            int db = (int) Math.round((80 + 10 * Math.log10(power)) * 120 / 90);
            volume = db > 0 ? db : 0;
        } catch (Throwable e) {
        }

        return volume;
    }


    //VadBegin消息到来
    public void onVadBegin(BusClient client, String content) {
        vadActive = true;

        AILog.d(tag, "vadBegin = " + content);
        if (!TextUtils.isEmpty(content)) {
            JSONObject obj;
            try {
                obj = new JSONObject(content);
                // Invalid JSON or a missing key is swallowed and leaves oneshot unchanged, while
                // vadActive is already true.
                oneshot = obj.getBoolean("need_oneshot");
                AILog.d(tag, "mIsOneshot = " + oneshot);
            } catch (JSONException e) {
            }
        }

    }

    //VadEnd消息到来
    public void onVadEnd(BusClient client) {
        vadActive = false;
        oneshot = false;

        //向总线发布一个空的音频消息作为结束的标志
        if (!TextUtils.isEmpty(getTopic())) {
            client.publish(getTopic(), new byte[][]{"".getBytes()});
        }
    }

    public void onPcm(BusClient client, byte[] buffer) {
    }

    public String getTopic() {
        return null;
    }

    public void reset() {
    }

}
