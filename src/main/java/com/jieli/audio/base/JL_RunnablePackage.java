/*
 * Pairs a JL_Runnable with its argument array so that JL_Handler can carry it in a message Bundle
 * and invoke it later.
 */
package com.jieli.audio.base;

import java.io.Serializable;

public class JL_RunnablePackage implements Serializable {
    Object[] args;
    JL_Handler.JL_Runnable runnable;
    public JL_RunnablePackage(JL_Handler.JL_Runnable runnable, Object ... args){
        this.runnable = runnable;
        this.args = args;
    }

    public void run(){
        runnable.run(args);
    }
}
