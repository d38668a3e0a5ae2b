/*
 * Creates a ProcessorNode, whose constructor starts its bus node, and forwards release and enable
 * queries to that node.
 */
package com.quavador.libprocessor;

import com.quavador.libbase.IBaseInit;

public class InitProcessor extends IBaseInit {

    private ProcessorNode node;

    public InitProcessor(){
        node = new ProcessorNode();
    }

    @Override
    public void release() {
        if (node != null){
            node.release();
        }
    }

    @Override
    public boolean isEnable() {
        if (node != null){
            return node.isEnable();
        }
        return false;
    }
}
