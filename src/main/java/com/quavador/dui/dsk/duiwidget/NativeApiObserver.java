package com.quavador.dui.dsk.duiwidget;

/**
 * Observer of "native://" queries; the answer goes back with DDS.getInstance().getAgent().feedbackNativeApiResult.
 */
public interface NativeApiObserver {
    /**
     * nativeApi names the query; the answer fed back must be for that same name.
     */
    void onQuery(String nativeApi, String data);
}
