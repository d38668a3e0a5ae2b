/*
 * Defines the kernel contract of start, feed, set, stop, cancel and release, plus shared guards
 * and error codes. checkCore reports whether a native handle is held, meaning mEngineId is
 * nonzero. checkStart reports whether start succeeded, and both log with the caller's tag and
 * method name on failure.
 */
package com.quavador.kernel;

import com.quavador.logger.Logger;

public abstract class AbsKernel {
    /**
     * Distinct negative codes for the int-returning methods.
     */
    protected final static int ERROR_SO = -1;
    protected final static int ERROR_CORE = -2;
    protected final static int ERROR_START = -3;
    protected final static int ERROR_DATA = -4;


    protected long mEngineId = 0;
    protected boolean mIsStarted = false;
    /**
     * Static, so one library-load result is shared by every kernel instance.
     */
    protected static boolean mLoadSoOk = false;

    protected boolean checkCore(String tag, String methodName) {
        boolean isCoreNull = mEngineId == 0;
        if (isCoreNull) {
            Logger.error(tag, "core is null when call " + methodName);
        }
        return !isCoreNull;
    }

    protected boolean checkStart(String tag, String methodName) {
        if (!mIsStarted) {
            Logger.error(tag, "must call realStart before call " + methodName);
        }
        return mIsStarted;
    }

    abstract public boolean start(String cfg);

    abstract public int feed(int bufferid, byte[] datas, int size);

    abstract public int stop();

    abstract public int set(String cfg);

    abstract public int cancel();

    abstract public int release();

}
