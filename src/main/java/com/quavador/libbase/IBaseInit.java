/*
 * Contract for components that can be released, report whether they are enabled, and optionally
 * reset a node.
 */
package com.quavador.libbase;

public abstract class IBaseInit {
    public abstract void release();

    public abstract boolean isEnable();

    /**
     * 重置节点信息，默认为false
     */
    public boolean resetNode() {
        return false;
    }
}
