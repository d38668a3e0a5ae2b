/*
 * Holds the per-dialog state that the event handlers share. The constructor stores the bus client
 * and reads the oneshot timings and the routing and VAD flags from player config once. Handlers
 * then read and overwrite the public fields directly, for example the session and record ids.
 * release() drops the bus, so handlers must not call the bus afterwards.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.dui.BusClient;
import com.quavador.libbase.config.PlayerConfig;

public class DialogContext {
    public BusClient bus;

    public String sessionId;

    public String recordId;

    /**
     * Stays 500 unless ONESHOT_MIDTIME is set in config.
     */
    public int midTime = 500;

    public int endTime = 0;

    public String dmRouter;

    public String lastSpeech = "";

    public boolean sessionIsNew;

    public boolean sessionReused;

    public boolean reDialog;

    public boolean asrOnly;

    public boolean pendingAction;

    public boolean vadDisabled;

    public DialogContext(BusClient bus) {
        this.bus = bus;
        loadConfig();
    }

    public void release() {
        this.bus = null;
    }

    public void clearSession() {
        this.sessionId = null;
        this.recordId = null;
    }

    void loadConfig() {
        String midTimeStr = PlayerConfig.getInstance().get("ONESHOT_MIDTIME");
        if (!TextUtils.isEmpty(midTimeStr)) {
            // A non-numeric config value throws NumberFormatException out of the constructor.
            midTime = Integer.parseInt(midTimeStr);
        }

        String endTimeStr = PlayerConfig.getInstance().get("ONESHOT_ENDTIME");
        if (!TextUtils.isEmpty(endTimeStr)) {
            endTime = Integer.parseInt(endTimeStr);
        }

        // True only when ASR_ROUTER is exactly "partner".
        asrOnly = TextUtils.equals("partner", PlayerConfig.getInstance().get("ASR_ROUTER"));
        // Defaults to true: only the literal "false" turns it off, so a missing key keeps it on.
        reDialog = !TextUtils.equals("false", PlayerConfig.getInstance().get("WAKEUP_REDIALOG"));

        vadDisabled = PlayerConfig.getInstance().isTrue("VAD_DISABLE_SIGNAL");

        dmRouter = PlayerConfig.getInstance().get("DM_ROUTER");
    }
}
