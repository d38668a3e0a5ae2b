/*
 * Keeps a sliding window of raw encoded frames so the recorders can replay audio captured before
 * voice activity began. addFrame appends at the tail and drops the head once maxFrameCount is
 * exceeded. Both frame limits are derived once, from the first non-empty frame's length and the
 * codec's frameSize. getAllBytes joins the whole window, and getRecentBytes joins only its last
 * minFrameCount frames.
 */
package com.quavador.dui.dds.nodes.audio;

import java.util.LinkedList;

/**
 * 音频缓存器
 */
public class AudioCache {

    private LinkedList<byte[]> frames;
    private int maxCacheMs = 2000;// 2 second
    private int maxFrameCount = 0;

    private int minCacheMs = 500;
    private int minFrameCount = 0;

    /**
     * Length of the most recently added frame.
     */
    private int lastFrameSize = 0;

    private Codec codec;

    public AudioCache(Codec codec) {
        frames = new LinkedList<>();
        this.codec = codec;
    }

    public void addFrame(byte[] frame) {
        lastFrameSize = frame.length;
        updateLimits(lastFrameSize);
        frames.addLast(frame);
        // If maxFrameCount is still 0 after updateLimits, as with a zero-length frame, the new
        // frame is dropped at once; otherwise the list never holds more than maxFrameCount frames.
        if (frames.size() > maxFrameCount)
            frames.removeFirst();
    }

    public byte[] getAllBytes() {

        int length = 0;
        for (byte[] frame : frames) {
            length += frame.length;
        }

        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] frame : frames) {
            System.arraycopy(frame, 0, result, pos, frame.length);
            pos += frame.length;
        }

        return result;
    }

    public byte[] getRecentBytes() {
        int count = frames.size();
        if (count > minFrameCount) {
            // The buffer is sized from the lengths of the frames being copied.
            int length = 0;
            for (int i = count - minFrameCount; i < count; i++) {
                length += frames.get(i).length;
            }
            byte[] result = new byte[length];

            int pos = 0;
            for (int i = count - minFrameCount; i < count; i++) {
                byte[] frame = frames.get(i);
                System.arraycopy(frame, 0, result, pos, frame.length);
                pos += frame.length;
            }
            return result;
        } else {
            return getAllBytes();
        }
    }

    private void updateLimits(int lastFrameSize) {
        // Integer arithmetic runs left to right. For OPUS with 240-byte frames, 2000 / 100 * 240 /
        // 240 = 20 frames are kept and 500 / 100 * 240 / 240 = 5 are replayed; SBC with 570-byte
        // frames also gives 20 and 5.
        if (maxFrameCount == 0 && lastFrameSize > 0)
            maxFrameCount = maxCacheMs / 100 * codec.getFrameSize() / lastFrameSize;
        if (minFrameCount == 0 && lastFrameSize > 0)
            minFrameCount = minCacheMs / 100 * codec.getFrameSize() / lastFrameSize;
    }

    public enum Codec {
        OPUS(240),
        SBC(570);

        private final int frameSize;

        Codec(int frameSize) {
            this.frameSize = frameSize;
        }

        public int getFrameSize() {
            return frameSize;
        }
    }

}
