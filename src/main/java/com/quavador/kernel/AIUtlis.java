/*
 * Wraps the native unzip, diff and patch routines of the aimisc library behind static methods. The
 * static initializer tries to load the library once, when the class is initialized, and records
 * success in isSoLoaded. Each public wrapper checks that flag first and returns -1 without
 * touching native code if loading failed; otherwise it passes its arguments straight through and
 * returns the native result.
 */
package com.quavador.kernel;

import com.quavador.logger.Logger;

/**
 * 将压缩、解压缩、差量包合并等工具功能交给native层实现。
 */
public class AIUtlis {

    private static final String TAG = "AIUtlis";

    /**
     * Set only after loadLibrary returns normally, so it stays false if loading threw, and every
     * do* wrapper then returns -1.
     */
    private static boolean isSoLoaded = false;

    static {
        try {
            Logger.info(TAG, "before load aimisc library");
            // An UnsatisfiedLinkError here is caught below, so class initialization still
            // completes without the library.
            System.loadLibrary("aimisc");
            isSoLoaded = true;
            Logger.info(TAG, "after load aimisc library");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            Logger.error(TAG, "Please check useful libaimisc.so, and put it in your libs dir!");
        }

    }

    /**
     * Native entry points; the wrappers return their results unchanged.
     */
    private static native int unzip(String zipFile, String dstDir);

    private static native int diff(String oldPath, String newPath, String diffPath);

    private static native int patch(String oldPath, String newPath, String diffPath);

    private static native int zip(String srcDir, String dstDir);


    /**
     * 调用native层的差量包合并
     *
     * @param oldPath  老版本的路径
     * @param newPath  新版本的路径
     * @param diffPath 差量包的路径
     * @return native层的返回值，so未加载时返回-1
     */
    public static int doPatch(String oldPath, String newPath, String diffPath) {

        // Without this guard, calling a native method whose library never loaded would throw
        // UnsatisfiedLinkError instead of returning a code.
        if (!isSoLoaded) {
            Logger.error(TAG, "isSoLoaded failed...");
            return -1;
        }
        return patch(oldPath, newPath, diffPath);
    }


    /**
     * 调用native层的, 生成oldPath和newPath的差分文件,生成到diffPath路径下
     *
     * @param oldPath  老版本的路径
     * @param newPath  新版本的路径
     * @param diffPath 差量包的路径
     * @return native层的返回值，so未加载时返回-1
     */
    public static int doDiff(String oldPath, String newPath, String diffPath) {

        if (!isSoLoaded) {
            Logger.error(TAG, "isSoLoaded failed...");
            return -1;
        }
        return diff(oldPath, newPath, diffPath);
    }

    /**
     * 调用native层的解压
     *
     * @param oldPath 压缩文件的路径
     * @param newPath 解压目标路径
     * @return native层的返回值，so未加载时返回-1
     */
    public static int doUnzip(String oldPath, String newPath) {

        if (!isSoLoaded) {
            Logger.error(TAG, "isSoLoaded failed...");
            return -1;
        }
        return unzip(oldPath, newPath);
    }

}
