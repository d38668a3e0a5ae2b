package com.belmelia.universe.activity.devices.voice.observer;

import android.util.Log;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dsk.duiwidget.CommandObserver;

/**
 * Commands the dialogue sends to the app (skills' "command://..." actions). The speaker screen
 * handles none itself: they are logged.
 */
public class DuiCommandObserver implements CommandObserver {
    private static final String TAG = "DuiCommandObserver";
    /**
     * The commands regist() subscribes to; each one reaches onCall with its data.
     */
    static final String[] COMMANDS = {"sys.dialog.end", "sys.action.call", "sys.setting.volume"};

    public void regist() {
        DDS.getInstance().getAgent().subscribe(COMMANDS, this);
    }

    public void unregist() {
        // getAgent() can return null; unregist() then does nothing.
        if (DDS.getInstance().getAgent() != null) {
            DDS.getInstance().getAgent().unSubscribe(this);
        }
    }

    @Override
    public void onCall(String command, String data) {
        Log.d(TAG, "command " + command + ": " + data);
    }
}
