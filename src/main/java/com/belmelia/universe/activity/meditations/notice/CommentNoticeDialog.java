/*
 * Provides a comment input panel, a LinearLayout that slides up with the soft keyboard and hands
 * typed text to an OnCommentSendListener. showEmojiPanel makes the panel visible, animates it in
 * and requests the keyboard. A global layout listener on the activity's decor view compares the
 * visible height with the total height to detect the keyboard, and stores the heights used to size
 * the spacer. The panel and keyboard are hidden when non-empty text is sent, when the user touches
 * above the panel, or when dismiss is called. The hosting context must be an Activity, because
 * init casts it.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.utils.DensityUtil;

/**
 * 评论输入面板
 */

public class CommentNoticeDialog extends LinearLayout implements OnKeyBoardStateListener {
    private OnCommentSendListener mOnCommentSendListener;
    private EditText mEditText;
    private LinearLayout mLayoutPanel;
    private FrameLayout mLayoutNull;
    private int mKeyBoardHeight;
    /**
     * Visible height minus 48 dp, taken the last time the keyboard was shown;
     * changeLayoutNullParams(false) uses it as the spacer's fixed height.
     */
    private int mDisplayHeight;
    /**
     * Keyboard visibility seen by the previous layout pass; the callback fires only when a new
     * pass differs from it.
     */
    boolean isVisiableForLast = false;
    private boolean isKeyBoardShow;
    private boolean isInitComplete;
    private TextView mComment_edit ;

    public CommentNoticeDialog(Context context) {
        super(context);
        init();
    }

    public CommentNoticeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentNoticeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 点击其他区域关闭评论窗口
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches whose y lies above the screen height minus 254 dp, as converted by dip2px,
        // dismiss the panel. The event is still passed to the superclass.
        if (event.getY() < (DensityUtil.getScreenHeight() - DensityUtil.dip2px(getContext(), 254))) {
            if (isShowing()) {
                dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Showing means only that the panel view is VISIBLE; the keyboard state is not checked.
     */
    public boolean isShowing() {
        if (mLayoutPanel != null) {
            if (mLayoutPanel.getVisibility() == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private void showSoftKeyBoard() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mEditText != null) {
            // Focus and showSoftInput are posted to the field's queue, so they run after the
            // current pass instead of immediately.
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mEditText.requestFocus();
                    imm.showSoftInput(mEditText, 0);
                }
            });
            // After 200 ms the spacer gets weight 1 and zero height, so it takes whatever room is
            // left above the panel.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeLayoutNullParams(true);
                }
            }, 200);
        }
    }

    private void hideSoftKeyBoard() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mEditText != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * The given text becomes the hint and any earlier draft is cleared. The panel is made visible
     * before the slide-in starts, so the animation can be seen.
     */
    public void showEmojiPanel(String txt) {
        if (mLayoutPanel != null) {
            mLayoutPanel.setVisibility(VISIBLE);
            if (mEditText != null) {
                SpannableString spannableString = new SpannableString(txt);
                mEditText.setHint(spannableString);
                mEditText.setText("");
            }
        }
        showOrHideAnimation(true);
        showSoftKeyBoard();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_notice, this, false);
        mComment_edit = view.findViewById(R.id.tv_comment_edit);
        mEditText = view.findViewById(R.id.edit_text);
        // Returning true consumes every touch, so the field's own touch handling does not run;
        // each touch only asks for the keyboard again.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftKeyBoard();
                return true;
            }
        });
        mComment_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text sends nothing and leaves the panel open. After a send, the field is
                // cleared and the panel is dismissed.
                if (!TextUtils.isEmpty(mEditText.getText().toString()) && mOnCommentSendListener != null) {
                    mOnCommentSendListener.onSend(mEditText.getText().toString());
                    mEditText.setText("");
                    dismiss();
                }
            }
        });
        mLayoutNull = view.findViewById(R.id.layout_null);
        mLayoutPanel = view.findViewById(R.id.layout_panel);
        // Registers this view as the keyboard listener on the activity's decor view; the cast
        // requires an Activity context.
        addOnSoftKeyBoardVisibleListener((Activity) getContext(), this);
        addView(view);
    }

    private void changeLayoutNullParams(boolean isShow) {
        // The cast assumes the spacer sits in a LinearLayout. When shown, weight 1 with zero
        // height lets it fill the remaining space; when hidden, weight 0 with the stored
        // mDisplayHeight fixes its size.
        LinearLayout.LayoutParams params = (LayoutParams) mLayoutNull.getLayoutParams();
        if (isShow) {
            params.weight = 1.0f;
            params.height = 0;
            mLayoutNull.setLayoutParams(params);
        } else {
            params.weight = 0;
            params.height = mDisplayHeight;
            mLayoutNull.setLayoutParams(params);
        }
    }

    /***
     * 监听键盘的显示与隐藏状态
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, final OnKeyBoardStateListener listener) {
        // Runs on every global layout of the window, so keyboard changes anywhere in the activity
        // are seen.
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                Rect r = new Rect();
                                // 获取Activity客户端绘图区域
                                decorView.getWindowVisibleDisplayFrame(r);
                                // r is the visible window frame, which shrinks when the keyboard
                                // is up. For example, a decor height of 2000 and a frame height of
                                // 1200 give a ratio of 0.6, below the 0.8 threshold, so the
                                // keyboard counts as shown.
                                int displayHeight = (r.bottom - r.top);
                                // 获取Activity根View的高度，也就是整个可绘图区域高度
                                int noticeActivityHeight = decorView.getHeight();
                                // 根View高度与可见区域高度之差，再减去状态栏高度，即为键盘高度
                                int statusBarHeight = DensityUtil.calcStatusBarHeight(getContext());
                                // With a 60 px status bar, that example gives mm = 2000 - 1200 -
                                // 60 = 740, which is passed as the keyboard height. The listener
                                // hears only changes, and it also gets the visible height minus 48
                                // dp as the display height.
                                int mm = (noticeActivityHeight - displayHeight - statusBarHeight);
                                // 可见区域不足根View高度的80%时视为键盘已显示
                                boolean visible = ((double) displayHeight / noticeActivityHeight) < 0.8;
                                // 判断键盘的显示状态
                                if (visible != isVisiableForLast) {
                                    // 利用回调返回键盘的显示/隐藏状态
                                    listener.onSoftKeyBoardState(visible, mm, (displayHeight - DensityUtil.dip2px(getContext(), 48)));
                                }
                                // 记录上一次的显示状态，用于比较
                                isVisiableForLast = visible;
                            }
                        }
                );
    }

    @Override
    public void onSoftKeyBoardState(boolean isKeyBoardShow, int mKeyBoardHeight, int mDisplayHeight) {
        // Heights are kept only from a shown event; a hide event leaves the last measured values
        // in place.
        this.isKeyBoardShow = isKeyBoardShow;
        if (isKeyBoardShow) {
            this.mKeyBoardHeight = mKeyBoardHeight;
            this.mDisplayHeight = mDisplayHeight;
        }
    }

    /**
     * With RELATIVE_TO_PARENT Y values, showing moves the panel from one parent height below (1.0)
     * to its place (0), and hiding does the reverse, over 200 ms.
     */
    private void showOrHideAnimation(final boolean isShowAnim) {
        TranslateAnimation trans;
        if (isShowAnim) {
            //显示
            trans = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0);
        } else {
            //隐藏
            trans = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f);
        }
        trans.setDuration(200);
        mLayoutPanel.startAnimation(trans);
    }

    /**
     * 隐藏面板并隐藏键盘
     */
    public void dismiss() {
        showOrHideAnimation(false);
        if (mLayoutPanel != null) {
            mLayoutPanel.setVisibility(GONE);
        }
        hideSoftKeyBoard();
    }

    /**
     * Without a listener, the send button does nothing, even when text is present.
     */
    public void setOnCommentSendListener(OnCommentSendListener mOnCommentSendListener) {
        this.mOnCommentSendListener = mOnCommentSendListener;
    }

    public interface OnCommentSendListener {
        /**
         * 发送评论内容
         *
         * @param comment 评论文本
         */
        void onSend(String comment);
    }
}
