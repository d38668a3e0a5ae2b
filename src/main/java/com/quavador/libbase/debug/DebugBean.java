/*
 * Gson bean of a debug command: type selects whether the logLevel or the dump part applies, and
 * the nested beans carry a level number or a list of node names.
 */
package com.quavador.libbase.debug;

import java.util.List;

/**
 * Payload of the "dds.debug" topic: type 0 sets the log level, type 1 asks nodes to dump.
 */
public class DebugBean {
    private int type;
    private LogLevelBean logLevel;
    private DumpBean dump;

    public int getType() {
        return type;
    }

    public LogLevelBean getLogLevel() {
        return logLevel;
    }

    public DumpBean getDump() {
        return dump;
    }

    @Override
    public String toString() {
        // Nested beans print only their single value, and an absent part prints as null, so a
        // command of one type shows the other part as null.
        return "DebugBean{type=" + type + ", logLevel=" + (logLevel == null ? null : logLevel.level)
                + ", dump=" + (dump == null ? null : dump.node) + "}";
    }

    public static class LogLevelBean {
        private int level;

        public int getLevel() {
            return level;
        }
    }

    public static class DumpBean {
        private List<String> node;

        public List<String> getNode() {
            return node;
        }
    }
}
