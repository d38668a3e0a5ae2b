/*
 * Keeps a name-keyed map of node objects created by reflection and drives them through methods
 * looked up by name. registerNode loads a class, builds it with its no-argument constructor and
 * keeps it only if its isEnable returns true. resetNode, releaseNode and releaseAll call resetNode
 * or release on stored objects. configure prepares PlayerConfig and the SDK context from the
 * caller's settings, and syncHomeKeys copies two home paths fetched over the bus into
 * PlayerConfig.
 */
package com.quavador.boot;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.lite.SdkConfig;
import com.quavador.libbase.SdkContext;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.naming.NamePrefixes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeRegistry {

    private static final String logTag = NamePrefixes.daemonKey("javaNode");

    /**
     * A concurrent map, so registerNode, which takes no lock, can write while the synchronized
     * methods read or remove.
     */
    private static Map<String, NodeHolder> nodeMap = new ConcurrentHashMap<>();


    /**
     * ddsConfig must be non-null since its keys are logged first; SdkConfig.init gets the app
     * context from SdkContext, which receives context on the line before.
     */
    public static void configure(Context context, Map<String, String> ddsConfig) {
        AILog.d(logTag, "ddsConfig = " + ddsConfig.keySet());
        //初始化Player
        PlayerConfig.getInstance().init(ddsConfig);
        SdkContext.getInstance(context);
        SdkConfig.init(SdkContext.getAppContext());
    }

    public synchronized static void releaseNode(String nodeName) {
        NodeHolder nodeHolder = nodeMap.get(nodeName);
        if (nodeHolder != null) {
            nodeHolder.release();
            // Removal happens even when release fails, since NodeHolder.release logs and swallows
            // the exception.
            nodeMap.remove(nodeName);
        }
    }

    public static synchronized void syncHomeKeys(BusClient client) {

        String duicoreHome = client.call("/local_keys/duicore_home", "get").getStringResult();
        String customHome = client.call("/local_keys/custom_home", "get").getStringResult();

        // Null or empty answers leave the previous DUICORE_HOME or CUSTOM_HOME value unchanged.
        if (!TextUtils.isEmpty(duicoreHome)) {
            PlayerConfig.getInstance().put("DUICORE_HOME", duicoreHome);
        }
        if (!TextUtils.isEmpty(customHome)) {
            PlayerConfig.getInstance().put("CUSTOM_HOME", customHome);
        }
    }

    /**
     * Unknown names are ignored, and the entry stays in the map after a reset.
     */
    public static synchronized void resetNode(String nodeName) {
        NodeHolder nodeHolder = nodeMap.get(nodeName);
        if (nodeHolder != null) {
            nodeHolder.resetNode();
        }
    }

    public synchronized static void releaseAll() {
        // Removing inside the loop is allowed because ConcurrentHashMap's key-set iterator is
        // weakly consistent; the nested synchronized call reenters the same class lock.
        for (String nodeName : nodeMap.keySet()) {
            releaseNode(nodeName);
        }
    }

    public static boolean registerNode(String nodeName, String className) {
        NodeHolder nodeHolder = new NodeHolder();

        // A node whose class cannot be built, or whose isEnable is false or fails, is not stored;
        // a later success under an existing name replaces the earlier holder in the map.
        if (nodeHolder.initNode(className) && nodeHolder.isEnable()) {
            nodeMap.put(nodeName, nodeHolder);
            return true;
        }
        return false;
    }

    private static class NodeHolder {
        private Object nodeInstance;
        private Class nodeClass;
        private String className;

        /**
         * Any failure, such as a missing class or constructor or an exception thrown by the
         * constructor, is logged and reported as false.
         */
        public boolean initNode(final String className) {
            try {
                this.className = className;
                AILog.d(logTag, "init = " + this.className);
                nodeClass = Class.forName(this.className);
                nodeInstance = nodeClass.getDeclaredConstructor().newInstance();
                AILog.d(logTag, "init success = " + this.className);

                return true;
            } catch (Exception e) {
                AILog.e(logTag, "init error -> ");
                e.printStackTrace();
                return false;
            }
        }

        public void release() {
            try {
                AILog.d(logTag, "release = " + className);
                // getMethod finds only public methods, including inherited ones.
                nodeClass.getMethod("release").invoke(nodeInstance);
                AILog.d(logTag, "release success = " + className);
            } catch (Exception e) {
                AILog.e(logTag, "release error -> ");
                e.printStackTrace();
            }
        }

        public boolean isEnable() {
            boolean enable = false;
            try {
                AILog.d(logTag, "isEnable = " + className);
                // A missing method, a thrown exception or a null result (failed unboxing) all end
                // in the catch and yield false.
                enable = (Boolean) nodeClass.getMethod("isEnable").invoke(nodeInstance);
                AILog.d(logTag, className + ".isEnable = " + enable);

            } catch (Exception e) {
                e.printStackTrace();
                AILog.e(logTag, "isEnable error -> ");
                e.printStackTrace();
            }

            return enable;
        }

        public void resetNode() {
            try {
                AILog.d(logTag, "resetNode = " + className);
                nodeClass.getMethod("resetNode").invoke(nodeInstance);
                AILog.d(logTag, "resetNode success = " + className);
            } catch (Exception e) {
                AILog.e(logTag, "resetNode error -> ");
                e.printStackTrace();
            }
        }
    }


}
