/*
 * Callback given a total and the progress reached so far toward it.
 */
package com.quavador.e.a.progress;

public interface ProgressListener2 {
    void onProgress(long total, long progress);
}
