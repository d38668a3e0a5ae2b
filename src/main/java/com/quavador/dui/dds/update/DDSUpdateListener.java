/*
 * Callbacks of an update: found, download progress, finish, upgrade version, and error.
 */
package com.quavador.dui.dds.update;

public interface DDSUpdateListener {
    void onUpdateFound(String detail);

    void onUpdateFinish();

    void onDownloadProgress(float progress);

    void onError(int what, String error);

    void onUpgrade(String version);
}
