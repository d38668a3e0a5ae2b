/*
 * Wraps the native speex library with two separate APIs. The callback API uses the class's own
 * engineId and runs in order: init with a speex_callback, start with JSON settings, feed PCM
 * repeatedly, stop, then destroy. The buffer API uses the inherited mEngineId: ddsInit picks
 * decode or encode and stores that choice in mType, and ddsFeed and ddsDestroy then switch on it.
 * The result of loading the library is kept in loadSoOk, and of these methods only ddsInit checks
 * it.
 */
package com.quavador.kernel;

import android.util.Log;

import com.quavador.logger.Logger;

import org.json.JSONObject;

/**
 * 对Speex音频流进行编码和解码的类.
 */
public class Speex extends Abs {

    /**
     * Direction codes for ddsInit: 0 decodes speex to PCM and 1 encodes PCM to speex.
     */
    public final static int SPX_TO_PCM = 0;
    public final static int PCM_TO_SPX = 1;
    private final static String TAG = "Speex";
    private static boolean loadSoOk = false;

    /**
     * Handle for the callback API only, separate from the inherited mEngineId that the dds methods
     * use; destroy resets it to 0.
     */
    private long engineId;
    /**
     * ddsInit overwrites this, and ddsFeed and ddsDestroy switch on it, so the create, feed and
     * delete calls all go the same direction.
     */
    private int mType = SPX_TO_PCM;

    static {
        try {
            Logger.debug(TAG, "before load speex library");
            System.loadLibrary("speex");
            Logger.debug(TAG, "after load speex library");
            loadSoOk = true;
        } catch (UnsatisfiedLinkError e) {
            loadSoOk = false;
            e.printStackTrace();
            Logger.error("QuavaDor Error", "Please check useful libspeex.so, and put it in your libs dir!");
        }
    }

    public static boolean isSoValid() {
        return loadSoOk;
    }

    /**
     * @param cb 编解码回调函数
     * @Description: 引擎初始化
     */
    public long init(speex_callback cb) {
        // There is no isSoValid check here, so if the library failed to load, this native call
        // throws UnsatisfiedLinkError.
        engineId = speex_encode_new(cb);
        Logger.debug(TAG, "init:" + engineId);
        return engineId;
    }

    /**
     * @param channels 声道数
     * @param rate 采样率
     * @param bitrate 编码码率
     * @param complexity 编码复杂度
     * @param framesize 编码帧大小
     * @Description: 开始编码
     * @return 失败时返回-1
     */
    public int start(int channels, int rate, int bitrate, int complexity, int framesize) {
        // A failed put is only printed, so the JSON sent to start may be missing some keys. The
        // rate argument is sent under the key "samplerate".
        JSONObject json = new JSONObject();
        try {
            json.put("channels", channels);
            json.put("samplerate", rate);
            json.put("bitrate", bitrate);
            json.put("complexity", complexity);
            json.put("framesize", framesize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Logger.debug(TAG, "start:" + engineId);
        int ret = speex_encode_start(engineId, json.toString());
        // Every negative native code becomes -1 for the caller; for example, a native -3 is
        // logged, and -1 is returned.
        if (ret < 0) {
            Logger.error(TAG, "start failed! Error code: " + ret);
            return -1;
        } else {
            Logger.debug(TAG, "start ret:" + ret);
            return ret;
        }
    }

    /**
     * @param pcm 待编码的PCM语音数据
     */
    public int feed(byte[] pcm) {
        return speex_encode_feed(engineId, pcm);
    }

    /**
     * @Description: 停止编码
     */
    public int stop() {
        Logger.debug(TAG, "stop:" + engineId);
        return speex_encode_stop(engineId);
    }

    public void destroy() {
        Logger.debug(TAG, "destroy:" + engineId);
        speex_encode_delete(engineId);
        Logger.debug(TAG, "destroy finished:" + engineId);
        // Resetting to 0 means any later call passes 0 to the native layer instead of the deleted
        // handle.
        engineId = 0;
    }

    /**
     *
     * @param type  SPX_TO_PCM:ogg->pcm PCM_TO_SPX:pcm->ogg
     * @param params
     * @return 返回引擎ID
     */
    public long ddsInit(int type, String params){
        if(!isSoValid()) {
            Log.e("Speex", "load libspeex library error! ddsInit -> return!");
            return 0;
        }
        // mType is stored even for an unknown type. In that case no engine is created, and the
        // mEngineId it already held is returned.
        mType = type;
        switch (type) {
            case SPX_TO_PCM:
                Log.d("Speex", "ddsInit ogg2pcm params = "+params);
                mEngineId = speex_decode_new2(params);
                break;
            case PCM_TO_SPX:
                Log.d("Speex", "ddsInit pcm2ogg params = "+params);
                mEngineId = speex_encode_new2(params);
                break;
            default:
                break;
        }
        Log.d("Speex", "ddsInit result = " + mEngineId);
        return mEngineId;
    }
    public int ddsFeed(byte[] ipt, int iptSize, byte[] output){
        if(!checkCore("ddsFeed")) return -1;
        int ret = 0;
        // Unlike Sbc.dec, iptSize is ignored here and the whole ipt array is passed. The caller
        // must size output, and an unknown mType returns 0.
        switch (mType) {
            case SPX_TO_PCM:
                ret = speex_decode_dec2(mEngineId, ipt, output);
                break;
            case PCM_TO_SPX:
                ret = speex_encode_enc2(mEngineId, ipt, output);
                break;
            default:
                break;
        }
        return ret;
    }

    public void ddsDestroy(){
        if(!checkCore("ddsDestroy")) return;
        Log.d("Speex", "ddsDestroy..., type = "+mType);
        // The delete function must match the one used to create the engine; only ddsInit changes
        // mType between those two calls.
        switch (mType) {
            case SPX_TO_PCM:
                speex_decode_del2(mEngineId);
                break;
            case PCM_TO_SPX:
                speex_encode_del2(mEngineId);
                break;
            default:
                break;
        }
    }

    public static native int speex_encode_delete(long id);

    public static native int speex_encode_feed(long enginId, byte[] pcm);

    public static native int speex_encode_stop(long enginId);

    public static native long speex_encode_new(speex_callback obj);

    public static native int speex_encode_start(long enginId, String json);

    public static native int speex_decode_delete(long id);

    public static native int speex_decode_feed(long enginId, byte[] pcm);

    public static native int speex_decode_stop(long enginId);

    public static native long speex_decode_new(speex_callback obj);

    public static native int speex_decode_start(long enginId, String json);

    public native static long speex_encode_new2(String path);

    public native static int speex_encode_enc2(long id, byte[] ipt, byte[] out);

    public native static int speex_encode_del2(long id);

    public native static long speex_decode_new2(String path);

    public native static int speex_decode_dec2(long id, byte[] ipt, byte[] out);

    public native static int speex_decode_del2(long id);

    /**
     * Callers subclass this to override dec and enc; the base methods do nothing and return 0.
     * init passes an instance to speex_encode_new.
     */
    public static class speex_callback {

        /**
         * @param enginId 引擎ID
         */
        public int dec(long enginId, byte[] iptSpeexArr, long length) {
            return 0;
        }

        public int enc(long enginId, byte[] iptSpeexArr, long length) {
            return 0;
        }

    }
}
