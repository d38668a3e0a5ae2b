/*
 * Implements a slide-up comment input panel as a LinearLayout that inflates its own layout,
 * watches the host activity's window for the soft keyboard, and hands the typed text to a
 * registered listener. showEmojiPanel(hint) makes the panel visible, clears the text, animates the
 * panel up from the bottom and requests the keyboard. dismiss() animates the panel down, hides it
 * and closes the keyboard. A global-layout listener on the activity's decor view compares the
 * visible frame with the window height and reports only changes in keyboard state back to this
 * view, which records the heights. A send needs non-empty text and a listener, and it also
 * dismisses the panel.
 */
package com.belmelia.universe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.notice.OnKeyBoardStateListener;
import com.belmelia.universe.utils.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论对话框
 */
public class CommentDialog extends LinearLayout implements OnKeyBoardStateListener {

    /* 软键盘是否打开 */
    private boolean isKeyBoardShow;
    /* 软键盘的高度 */
    private int mKeyBoardHeight;
    /* 软键盘弹出时的显示区域高度 */
    private int mDisplayHeight;
    private boolean isInitComplete;
    private FrameLayout mLayoutNull;        // 功能是填充空白区域
    private LinearLayout mLayoutPanel;      // 表情的面板
    private EditText mEditText;
    private TextView mComment_edit;

    /**
     * 评论回调接口
     */
    public interface OnCommentSendListener {
        /**
         * Receives the field's text as it stands; right after this returns, the field is cleared
         * and the panel dismissed.
         */
        void onSend(String input);
    }

    private OnCommentSendListener mOnCommentSendListener;

    public void setOnCommentSendListener(OnCommentSendListener l) {
        mOnCommentSendListener = l;
    }

    /**
     * Every constructor calls init(), which casts the context to Activity, so this view can only
     * be created with an Activity context; any other context throws ClassCastException.
     */
    public CommentDialog(Context context) {
        super(context);
        init();
    }

    public CommentDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch whose y coordinate is above the screen height minus 254dp closes an open panel.
        // Example: on a 1920px screen at 3x density the limit is 1920 - 762 = 1158, so a tap at y
        // 1000 dismisses it. The event is passed on to the superclass either way.
        if (event.getY() < DensityUtil.getScreenHeight()-DensityUtil.dip2px(getContext(),254)&&isShowing()) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    public boolean isShowing() {
        // Showing is judged only by the panel's visibility, so it is false after dismiss() has set
        // the panel to GONE.
        return mLayoutPanel != null && mLayoutPanel.getVisibility() == VISIBLE;
    }

    private void showSoftKeyBoard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && mEditText != null) {
            // Focus and the keyboard request are posted to the field's queue, so they run after
            // the current pass instead of right away.
            mEditText.post(() -> {
                mEditText.requestFocus();
                inputMethodManager.showSoftInput(mEditText, 0);
            });
        }
    }

    private void hideSoftKeyBoard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && mEditText != null) {
            // Uses the field's window token, so the keyboard is hidden for the window the field
            // belongs to.
            inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 显示聊天面板
     */
    public void showEmojiPanel(String hint) {
        if (mLayoutPanel != null) {
            mLayoutPanel.setVisibility(VISIBLE);
            if (mEditText!=null) {
                // The text is cleared every time the panel opens, so any earlier unsent draft is
                // discarded.
                SpannableString ss = new SpannableString(hint);
                mEditText.setHint(ss);
                mEditText.setText("");
            }
        }
        showOrHideAnimation(true);
        showSoftKeyBoard();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with attachToRoot false so it receives layout params from this
        // view; it is added as a child at the end of init().
        View view = inflater.inflate(R.layout.view_comment_dialog, this, false);
        mComment_edit = view.findViewById(R.id.tv_comment_edit);
        mEditText = view.findViewById(R.id.edit_text);
        // Returning true consumes the touch, so the field's own touch handling does not run; the
        // touch only requests focus and the keyboard.
        mEditText.setOnTouchListener((view1, motionEvent) -> {
            showSoftKeyBoard();
            return true;
        });
        // Any inserted chunk that contains a double-quote character is replaced by an empty
        // string, so pasting text with a quote in it inserts none of that text, not just the
        // quote. Input without a quote is returned as it is.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                Pattern p = Pattern.compile("[\"\"]"); //正则过滤要过滤的字符
                Matcher m = p.matcher(src.toString());
                if (m.find()) {
                    return "";
                }
                return src;
            }
        };
        // setFilters replaces the whole filter array, so any filters set on the field earlier,
        // such as a length limit from the layout, no longer apply.
        mEditText.setFilters(new InputFilter[]{filter});
        mComment_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace counts as non-empty and is sent.
                if (!TextUtils.isEmpty(mEditText.getText().toString())&&mOnCommentSendListener!=null){
                    mOnCommentSendListener.onSend(mEditText.getText().toString());
                    mEditText.setText("");
                    dismiss();
                }
            }
        });
        mLayoutNull = view.findViewById(R.id.layout_null);
        mLayoutPanel = view.findViewById(R.id.layout_panel);
        // Registers this view as the keyboard-state listener on the hosting activity's decor view.
        addOnSoftKeyBoardVisibleListener((Activity) getContext(), this);
        addView(view);
    }

    /**
     * Switches the blank filler between taking up the remaining space (weight 1, height 0) and a
     * fixed height equal to the last display height that was reported while the keyboard was
     * shown.
     */
    private void changeLayoutNullParams(boolean isInFull) {
        LinearLayout.LayoutParams params = (LayoutParams) mLayoutNull.getLayoutParams();     //修改空白区域的高度
        if (isInFull) {
            params.weight = 1;
            params.height = 0;
            mLayoutNull.setLayoutParams(params);
        } else {
            params.weight = 0;
            params.height = mDisplayHeight;
            mLayoutNull.setLayoutParams(params);
        }
    }


    /**
     * The previous keyboard state, so the listener is called only on a change; it starts false, so
     * no call is made until the keyboard first appears.
     */
    boolean isVisiableForLast = false;
    public void addOnSoftKeyBoardVisibleListener(Activity activity, OnKeyBoardStateListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // This runs on every layout pass of the whole window, so the change check below keeps the
        // callback from firing again and again.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int statusBarHeight = DensityUtil.calcStatusBarHeight(getContext());
            final Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            final int visibleHeight = r.bottom - r.top;
            final int totalHeight = decorView.getHeight();
            // Example: a 2000px window with a 1200px visible frame and a 60px status bar gives a
            // keyboard height of 2000 - 1200 - 60 = 740; since 1200 / 2000 = 0.6 is below 0.8, the
            // keyboard counts as shown.
            final int      heightDifference = totalHeight - visibleHeight - statusBarHeight;
            // 可见区域不足窗口高度的80%时视为软键盘已弹出
            boolean visible = ((double) visibleHeight / totalHeight < 0.8);

            if (visible != isVisiableForLast){
                // The display height passed on is the visible height minus 48dp.
                listener.onSoftKeyBoardState(visible, heightDifference, visibleHeight-DensityUtil.dip2px(getContext(),48));
            }
            isVisiableForLast = visible;
        });
    }

    @Override
    public void onSoftKeyBoardState(boolean isKeyBoardShow, int keyBoardHeight, int displayHeight) {
        this.isKeyBoardShow = isKeyBoardShow;
        // The heights are only updated while the keyboard is shown, so after it hides they keep
        // the last shown values.
        if (isKeyBoardShow) {
            mKeyBoardHeight = keyBoardHeight;
            mDisplayHeight = displayHeight;
        }
    }

    private void showOrHideAnimation(final boolean isShow) {
        TranslateAnimation animation;
        if (isShow) {
            // 正常显示聊天面板，平移到正常的位置
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        } else {
            // 关闭聊天面板，平移到Panel下面
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        }
        // Both directions move the panel by one full parent height over 200ms; only the Y start
        // and end values differ.
        animation.setDuration(200);
        mLayoutPanel.startAnimation(animation);
    }

    public void dismiss() {
        showOrHideAnimation(false);
        if (mLayoutPanel != null) {
            mLayoutPanel.setVisibility(GONE);
        }
        hideSoftKeyBoard();
    }
}
