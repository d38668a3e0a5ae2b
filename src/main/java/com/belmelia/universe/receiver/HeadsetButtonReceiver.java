/*
 * Turns wired-headset and Bluetooth broadcasts into player commands for one shared listener.
 * onReceive maps each key-up to a message code (1 play/pause, 2 next, 3 previous, 4 pause, 5 play)
 * and posts it to handler, whose handleMessage calls the matching listener method. A Bluetooth
 * disconnect also posts 4. Hook-button presses are counted in the static clickCount and resolved
 * by HeadsetTimerTask one second after the first press. The listener must be set through
 * setOnHeadsetListener before messages arrive.
 */
package com.belmelia.universe.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

//监听带线耳机的按钮和蓝牙耳机的按钮，达到播放+下一首+上一首的功能
public class HeadsetButtonReceiver extends BroadcastReceiver {

    /**
     * Static, so presses are counted across receiver instances; only HeadsetTimerTask sets it back
     * to 0.
     */
    private static int clickCount = 0;

    public interface onHeadsetListener {
        void playOrPause();

        void playNext();

        void playPrevious();

        void receiverPause();

        void receiverPlay();
    }

    /**
     * Static: setting it through any instance replaces the listener for every instance.
     */
    private static onHeadsetListener headsetListener;
    /**
     * Runs HeadsetTimerTask on the Timer's own background thread, not on the broadcast thread.
     */
    private Timer timer = new Timer();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("HeadsetButtonReceiver", "----------onReceive------------" + action);
        //1.当蓝牙设备与手机连接状态改变时广播的action
        if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
            // A disconnect posts code 4, so the listener pauses when the Bluetooth device drops.
            if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                handler.sendEmptyMessage(4);
            }
        }
        //具体按键事件可以参考KeyEvent.java 和 keycode.h
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-up events are matched, so each press is handled once rather than for both
            // its down and up events.
            if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                    && event.getAction() == KeyEvent.ACTION_UP) {//播放后暂停
                clickCount++;
                // Only the first press of a burst schedules the task; later presses within that
                // second just raise the count. For example, three presses in 0.8 s leave
                // clickCount at 3 for the task to read.
                if (clickCount == 1) {//第一次点击事件
                    HeadsetTimerTask headsetTask = new HeadsetTimerTask();
                    timer.schedule(headsetTask, 1000);//延迟一秒计算点击次数
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT//下一首
                    && event.getAction() == KeyEvent.ACTION_UP) {
                handler.sendEmptyMessage(2);

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS//上一首
                    && event.getAction() == KeyEvent.ACTION_UP) {
                handler.sendEmptyMessage(3);

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE//暂停
                    && event.getAction() == KeyEvent.ACTION_UP) {
                handler.sendEmptyMessage(4);

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY//播放
                    && event.getAction() == KeyEvent.ACTION_UP) {
                handler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Listener calls go through this Handler, bound to the thread that created the receiver. Any
     * exception from a listener method is caught and printed, including the one raised when no
     * listener has been set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    headsetListener.playOrPause();
                } else if (msg.what == 2) {
                    headsetListener.playNext();
                } else if (msg.what == 3) {
                    headsetListener.playPrevious();
                } else if (msg.what == 4) {
                    headsetListener.receiverPause();
                } else if (msg.what == 5) {
                    headsetListener.receiverPlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setOnHeadsetListener(onHeadsetListener listener) {
        headsetListener = listener;
    }

    /**
     * Fires once, one second after the first press. It maps the count to a code: 1 press is
     * play/pause, 2 is next, 3 or more is previous. It then zeroes the count so the next press
     * starts a new burst.
     */
    class HeadsetTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (clickCount == 1) {
                    //发送点击事件，进行播放和暂停
                    handler.sendEmptyMessage(1);

                } else if (clickCount == 2) {//双击事件进行下一首
                    handler.sendEmptyMessage(2);

                } else if (clickCount >= 3) {//三击进行上一首
                    handler.sendEmptyMessage(3);
                }
                clickCount = 0;//各种情况结束后，清空点击计数以备下次点击事件
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
