package com.quavador.dui.dds.utils;

import com.quavador.boot.NodeClassRegistry;
import com.quavador.boot.NodeRegistry;
import com.quavador.dui.dds.DDS;
import com.quavador.libbase.SdkContext;

/**
 * Starts the Java-side kernel modules through NodeRegistry, as the boot loader does: the licence
 * node "local_auth", the dialogue processor "co_processor", and the optional Java nodes of
 * NodeClassRegistry (a module whose class is absent or disabled is skipped). release() stops them
 * all again.
 */
public class ModuleInitializer {
    private static volatile ModuleInitializer instance;
    private boolean started;

    public static ModuleInitializer getInstance() {
        if (instance == null) {
            synchronized (ModuleInitializer.class) {
                if (instance == null) {
                    instance = new ModuleInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * started is set before the nodes are registered, so a repeated or overlapping call returns at
     * once. release() clears it, which lets init() register the nodes again.
     */
    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        // The modules reach the app context through SdkContext (the DDS holds it).
        SdkContext.getInstance(DDS.getInstance().mContext);
        NodeRegistry.registerNode("local_auth", "com.quavador.libauth.InitAuth");
        NodeRegistry.registerNode("co_processor", "com.quavador.libprocessor.InitProcessor");
        NodeClassRegistry.getInstance();
        NodeRegistry.registerNode("local_vprint", "com.quavador.libvprint.Init");
    }

    public synchronized void release() {
        NodeRegistry.releaseAll();
        started = false;
    }
}
