/*
 * Loads the native sbc library once when the class is loaded, and records whether that worked in
 * the inherited load flag. init creates one native decoder engine and keeps its handle in the
 * inherited mEngineId. dec and release both pass that handle to the native layer, so init must run
 * first.
 */
package com.quavador.kernel;

import android.util.Log;

import com.quavador.CodecBase;

import java.util.Arrays;

public class Sbc extends CodecBase {

    static {
        // Catching UnsatisfiedLinkError keeps a missing library from failing class loading; the
        // false flag then makes init return 0.
        try {
            Log.d("Sbc", "before load sbc library");
            System.loadLibrary("sbc");
            Log.d("Sbc", "after load sbc library");
            mLoadSoOk = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e("Sbc", "load sbc library error!");
            mLoadSoOk = false;
        }
    }

    /**
     *
     * @return 返回解码器引擎ID
     */
    public long init(){
        if(!isSoValid()) {
            Log.e("Opus", "load sbc library error! init -> return!");
            return 0;
        }

        Log.d("Opus", "init ...");
        // The native parameter is called path, but it receives a JSON config string that sets msbc
        // to 1.
        mEngineId = sbc_decode_new2("{\"msbc\":1}");
        Log.d("Opus", "init result = " + mEngineId);
        return mEngineId;
    }
    public int dec(byte[] ipt, int iptSize, byte[] out){
        if(!checkCore("dec")) return -1;
        int ret = 0;
        Log.d("Opus", "dec input.size = " + ipt.length+", iptSize = "+iptSize);
        // The native call takes no length, so a longer buffer is cut to iptSize. For example, a
        // 120-byte array with iptSize 60 passes a 60-byte copy. When iptSize is equal to or larger
        // than the array length, the whole array is passed as it is.
        if(ipt.length > iptSize) {
            byte[] temp = Arrays.copyOf(ipt, iptSize);
            ret = sbc_decode_dec2(mEngineId, temp, out);
        } else {
            ret = sbc_decode_dec2(mEngineId, ipt, out);
        }
        Log.d("Opus", "outSize = " + ret);
        return ret;
    }

    public void release(){
        if(!checkCore("release")) return;
        Log.d("Opus", "release");
        sbc_decode_del2(mEngineId);
    }

    public native static long sbc_encode_new2(String path);

    public native static int sbc_encode_enc2(long id, byte[] ipt, byte[] out);

    public native static int sbc_encode_del2(long id);

    public native static long sbc_decode_new2(String path);

    public native static int sbc_decode_dec2(long id, byte[] ipt, byte[] out);

    public native static int sbc_decode_del2(long id);
}
