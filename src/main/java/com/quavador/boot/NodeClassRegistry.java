/*
 * Static table from node names to fully qualified initializer class names, filled by the
 * constructor; the eagerly created instance means the table is populated as soon as the class is
 * initialized.
 */
package com.quavador.boot;

import java.util.Hashtable;
import java.util.Map;

public class NodeClassRegistry {
    /**
     * Hashtable is synchronized and rejects null keys or values; each further construction re-puts
     * the same seven entries.
     */
    static Map<String, String> nodeClassNames = new Hashtable<>();
    private static volatile NodeClassRegistry instance = new NodeClassRegistry();

    public NodeClassRegistry() {
        nodeClassNames.put("local_vprint", "com.quavador.libvprint.Init");
        nodeClassNames.put("local_asrpp", "com.quavador.libasrpp.InitAsrpp");
        nodeClassNames.put("local_vad", "com.quavador.kernel.InitVad");
        nodeClassNames.put("dms", "com.quavador.libdms.InitDms");
        nodeClassNames.put("local_wakeup", "com.quavador.wakeup.InitWakeup");
        nodeClassNames.put("local_tts", "com.quavador.tts.InitTts");
        nodeClassNames.put("local_h5", "com.quavador.libh5ui.InitH5UI");
    }

    public static NodeClassRegistry getInstance() {
        return instance;
    }
}
