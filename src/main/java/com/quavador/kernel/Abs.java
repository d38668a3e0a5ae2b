/*
 * Holds base state for a native engine wrapper: the engine handle, a started flag and a shared
 * library-load flag, plus two guards that log under the fixed tag and return false when there is
 * no handle or no successful start.
 */
package com.quavador.kernel;

import android.util.Log;

public abstract class Abs {
    protected final String TAG="Opus";

    // 引擎的指针
    protected long mEngineId = 0;
    // 用来判断 realStart 是否已经成功
    protected boolean mIsStarted = false;
    protected static boolean mLoadSoOk = false;


    protected boolean checkCore(String functionName) {
        boolean ok;
        if (mEngineId == 0) {
            Log.e(TAG,"core is null when call " + functionName);
            ok = false;
        } else {
            ok = true;
        }
        return ok;
    }


    protected boolean checkStart(String functionName) {
        if (!mIsStarted) {
            Log.e(TAG,"must call realStart before call " + functionName);
        }
        return mIsStarted;
    }
}
