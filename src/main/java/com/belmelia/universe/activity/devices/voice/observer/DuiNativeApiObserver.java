package com.belmelia.universe.activity.devices.voice.observer;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dsk.duiwidget.DuiWidget;
import com.quavador.dui.dsk.duiwidget.NativeApiObserver;

/**
 * Local queries of the dialogue ("native://..."). The app answers none of them: each gets the
 * "no result" answer at once, so the dialogue does not wait for its time-out.
 */
public class DuiNativeApiObserver implements NativeApiObserver {
    /**
     * The native APIs this observer subscribes to; each is answered at once, and always empty.
     */
    static final String[] APIS = {"query.contacts", "query.app"};

    public void regist() {
        DDS.getInstance().getAgent().subscribe(APIS, this);
    }

    public void unregist() {
        // getAgent() can return null; unregist() then does nothing.
        if (DDS.getInstance().getAgent() != null) {
            DDS.getInstance().getAgent().unSubscribe(this);
        }
    }

    @Override
    public void onQuery(String nativeApi, String data) {
        // A null widget is the empty answer, sent for every query without looking at its data.
        DDS.getInstance().getAgent().feedbackNativeApiResult(nativeApi, (DuiWidget) null);
    }
}
