/*
 * Runs JL_Runnable callbacks with their arguments on the handler's looper thread. post and
 * postDelayed wrap the callback in a JL_RunnablePackage and store it in the message Bundle under
 * the string form of a fresh sequence id, which also becomes msg.what. handleMessage then looks
 * the package up by that same key and runs it.
 */
package com.jieli.audio.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class JL_Handler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Messages that carry no matching package, such as ones sent directly through sendMessage,
        // are ignored.
        if (data == null){
            return;
        }

        JL_RunnablePackage pkg = (JL_RunnablePackage) data.getSerializable(String.valueOf(msg.what));
        if (pkg == null){
            return;
        }
        pkg.run();
    }

    private final String tag = JL_Handler.class.getSimpleName();

    private int sequence = 0;
    /**
     * Synchronized so that posts from several threads get distinct ids; past Integer.MAX_VALUE the
     * counter wraps to negative values.
     */
    synchronized int nextId() {
        return sequence++;
    }

    private int sendPackage(JL_RunnablePackage pkg){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        int id = nextId();
        bundle.putSerializable(String.valueOf(id), pkg);
        msg.what = id;
        msg.setData(bundle);
        sendMessage(msg);
        return 0;
    }

    private int sendPackageDelayed(JL_RunnablePackage pkg, long delay){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        int id = nextId();
        bundle.putSerializable(String.valueOf(id), pkg);
        msg.what = id;
        msg.setData(bundle);
        sendMessageDelayed(msg, delay);
        return 0;
    }

    public interface JL_Runnable{
        void run(Object ... args);
    }

    public int post(JL_Runnable runnable, Object ... args){
        JL_RunnablePackage pkg = new JL_RunnablePackage(runnable, args);
        return sendPackage(pkg);
    }

    public int postDelayed(JL_Runnable runnable, long delay, Object ... args){
        JL_RunnablePackage pkg = new JL_RunnablePackage(runnable, args);
        return sendPackageDelayed(pkg, delay);
    }
}
