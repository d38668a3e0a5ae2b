package com.quavador.libbase.export.bean;

/**
 * A voiceprint job (register, append, update, test, delete, ...) for one user and wake word.
 * Sent over the bus as JSON (Gson field names).
 */
public class VprintIntent {
    /**
     * Gson writes the enum constant name (e.g. REGISTER), not value; use getValue() for the
     * lower-case string.
     */
    private Action action;
    private String userId;
    private String vprintWord;
    private int trainNum;
    private int outChannelNum;
    /**
     * Numeric fields are 0 when they are not set or are absent from the JSON.
     */
    private float snrThresh;

    public enum Action {
        REGISTER("register"), APPEND("append"), UPDATE("update"), TEST("test"),
        UNREGISTER("unregister"), UNREGISTER_ALL("unregisterall");

        private final String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public Action getAction() {
        return action;
    }

    public VprintIntent setAction(Action action) {
        this.action = action;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getVprintWord() {
        return vprintWord;
    }

    public int getTrainNum() {
        return trainNum;
    }

    public int getOutChannelNum() {
        return outChannelNum;
    }

    public float getSnrThresh() {
        return snrThresh;
    }
}
