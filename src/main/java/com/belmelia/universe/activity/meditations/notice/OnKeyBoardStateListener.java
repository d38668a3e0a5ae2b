/*
 * Receives the keyboard's shown or hidden state with the measured keyboard and display heights.
 */
package com.belmelia.universe.activity.meditations.notice;

/**
 *   监听键盘是否弹出
 */

public interface OnKeyBoardStateListener {
    void onSoftKeyBoardState(boolean isKeyBoardShow, int keyBoardHeight, int mDisplayHeight);
}
