/*
 * Holds one full-screen, non-focusable PopupWindow with an animation view, reached through
 * getInstance, which builds it lazily from the application context. showView and dismissView post
 * their work to the main handler from HandlerManager and remove any pending copy first, so
 * repeated calls leave one queued run and the popup is touched only on that thread. showViewAction
 * runs dismissViewAction, and release dismisses the popup and removes a pending stop task.
 */
package com.belmelia.universe.activity.devices.voice;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belmelia.universe.R;
import com.belmelia.universe.VoiceApplication;
import com.belmelia.universe.ble.HandlerManager;

public class RadioAnimView {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RadioAnimView mInstance;

    private String TAG = RadioAnimView.class.getSimpleName();

    private PopupWindow mPopupWindow;
    private Context mContext;

    private ImageView ivAnim;

    public RadioAnimView(Context mContext) {
        this.mContext = mContext;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_radio_anim, null);

        ivAnim = contentView.findViewById(R.id.radio_anim);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable, so the popup does not take input focus from the window below.
        mPopupWindow.setFocusable(false);
        int color = mContext.getResources().getColor(R.color.bg_speech_anim);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static RadioAnimView getInstance() {
        if (mInstance == null) {
            synchronized (RadioAnimView.class) {
                if (mInstance == null) {
                    mInstance = new RadioAnimView(VoiceApplication.getContext());
                }
            }
        }
        return mInstance;
    }


    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            showViewAction();
        }
    };
    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            dismissViewAction();
        }
    };

    public void showView() {
        // Removing before posting leaves at most one pending start task from these calls.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(startTask);
        HandlerManager.getInstance().getMainHandler().post(startTask);
    }

    public void showViewAction() {
        dismissViewAction();
    }


    public void dismissView() {
        HandlerManager.getInstance().getMainHandler().removeCallbacks(stopTask);
        HandlerManager.getInstance().getMainHandler().post(stopTask);
    }
    public void dismissViewAction() {
        if (null != mPopupWindow) {
            //关动画
            stopAnim();
            //关弹框
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    public void release() {
        dismissViewAction();
        // Only the stop task is removed here; a start task already posted still runs.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(stopTask);
    }

    private void stopAnim() {
    }

}
