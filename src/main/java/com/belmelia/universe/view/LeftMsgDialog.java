/*
 * Creates its whole layout in code: a centred title, a five-star RatingBar hidden unless showStar
 * is set, a multi-line EditText and a submit button. The click handler trims the text. When the
 * text is empty it shows a toast and keeps the dialog open. Otherwise it passes the text and stars
 * to the listener and dismisses the dialog.
 */
package com.belmelia.universe.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belmelia.universe.utils.T;

/**
 * Writes a message (or an evaluation, with stars when showStar): the listener gets the text and
 * the star count (0 without stars). An empty text is refused.
 */
public class LeftMsgDialog extends Dialog {
    private final OnCommintListener listener;

    public interface OnCommintListener {
        void clickCommint(String content, int star);
    }

    public LeftMsgDialog(Context context, String title, boolean showStar, OnCommintListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings whole, so the int cast in the click handler loses nothing.
        ratingBar.setStepSize(1);
        // Defaults to full marks, so a user who never touches the stars submits 5.
        ratingBar.setRating(5);
        ratingBar.setVisibility(showStar ? View.VISIBLE : View.GONE);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText editText = new EditText(context);
        editText.setMinLines(3);
        editText.setGravity(Gravity.TOP);
        layout.addView(editText);
        Button commit = new Button(context);
        commit.setText("提交");
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty and sends the text without
                // leading or trailing spaces.
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    T.showShort(getContext(), "请输入内容");
                    return;
                }
                if (LeftMsgDialog.this.listener != null) {
                    // The star value depends on visibility, so a hidden bar reports 0 even though
                    // it holds a rating of 5.
                    LeftMsgDialog.this.listener.clickCommint(content, ratingBar.getVisibility() == View.VISIBLE ? (int) ratingBar.getRating() : 0);
                }
                // Runs whether or not a listener is set, so submitting always closes the dialog
                // once the text is non-empty.
                dismiss();
            }
        });
        layout.addView(commit);
        setContentView(layout);
    }
}
