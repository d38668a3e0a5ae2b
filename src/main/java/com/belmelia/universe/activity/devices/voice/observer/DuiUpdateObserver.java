/*
 * Maps each update topic to one of three stage codes and a status text, and hands both to the
 * callback stored by regist. unregist clears the callback, after which messages are ignored.
 */
package com.belmelia.universe.activity.devices.voice.observer;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.MessageObserver;

/**
 * Progress of the assistant's resource update ("update.*" / "sys.resource.updated"), shown on the
 * screen's status line.
 */
public class DuiUpdateObserver implements MessageObserver {
    public static final int TYPE_START = 0;
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_FINISH = 2;
    static final String[] TOPICS = {"update.start", "update.percentage", "update.finish", "sys.resource.updated"};

    public interface UpdateCallback {
        void onUpdate(int type, String text);
    }

    private UpdateCallback callback;

    public void regist(UpdateCallback callback) {
        this.callback = callback;
        DDS.getInstance().getAgent().subscribe(TOPICS, this);
    }

    public void unregist() {
        if (DDS.getInstance().getAgent() != null) {
            DDS.getInstance().getAgent().unSubscribe(this);
        }
        callback = null;
    }

    @Override
    public void onMessage(String message, String data) {
        // Read once into a local so that a concurrent unregist cannot null it between the check
        // and the call.
        UpdateCallback cb = callback;
        if (cb == null) {
            return;
        }
        switch (message) {
            case "update.start":
                cb.onUpdate(TYPE_START, "资源更新中...");
                break;
            case "update.percentage":
                // data is used as it arrives as the percent figure; for example, "42" gives a text
                // ending in " 42%".
                cb.onUpdate(TYPE_PROGRESS, "资源更新中 " + data + "%");
                break;
            case "update.finish":
            // Either finishing topic gives the same TYPE_FINISH text.
            case "sys.resource.updated":
                cb.onUpdate(TYPE_FINISH, "资源更新完成");
                break;
            default:
                break;
        }
    }
}
