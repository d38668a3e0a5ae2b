/*
 * Builds keys by putting a fixed prefix before a name, e.g. processorKey("x") gives processor_x.
 * The prefix fields are package-visible and not final, so code in this package can change them,
 * and three of them have key builders.
 */
package com.quavador.libbase.naming;

public class NamePrefixes {

    static String ttsPrefix = "tts_";

    static String daemonPrefix = "daemon_";

    static String asrppPrefix = "asrpp_";

    static String vprintPrefix = "vprint_";

    static String vadPrefix = "vad_";

    static String dmsPrefix = "dms_";

    static String wakeupPrefix = "wakeup_";

    static String h5UIPrefix = "h5UI_";

    static String processorPrefix = "processor_";

    public static String processorKey(String key){
        return processorPrefix + key;
    }

    public static String daemonKey(String key){
        return daemonPrefix + key;
    }

    public static String vprintKey(String key){
        return vprintPrefix + key;
    }
}
