package com.quavador;

import com.quavador.kernel.Abs;

/**
 * Base of the native codec wrappers (engine handle and library flag from Abs).
 */
public abstract class CodecBase extends Abs {
    /**
     * Whether the codec's native library was loaded.
     */
    public static boolean isSoValid() {
        // mLoadSoOk is inherited from Abs; this only reports it and never changes it.
        return mLoadSoOk;
    }
}
