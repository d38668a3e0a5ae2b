/*
 * Creates one VprintNode at construction and forwards release, enable checks and resets to it,
 * returning false whenever the node is absent.
 */
package com.quavador.libvprint;

import com.quavador.libbase.IBaseInit;

public class Init extends IBaseInit {
    private VprintNode node;

    public Init() {
        node = new VprintNode();
    }

    @Override
    public void release() {
        if (node != null) {
            node.release();
        }
    }

    @Override
    public boolean isEnable() {
        return node != null && node.isEnabled();
    }

    @Override
    public boolean resetNode() {
        return node != null && node.reset();
    }

}
