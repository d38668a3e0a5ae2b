/*
 * Builds in code a dialog that back presses and outside taps cannot close. Its text has two
 * clickable spans that report a link tap and leave the dialog open. Its two buttons each close the
 * dialog and then report agree or decline. The listener is called directly on every tap, with no
 * null check, so it must not be null.
 */
package com.belmelia.universe.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The privacy notice shown until the user agrees: links to the privacy policy (clickAgree) and
 * the user agreement (clickAgreeUser), then agree (clickCommint) or leave (clickCancel). It
 * cannot be dismissed otherwise.
 */
public class PrivateTintDialog extends Dialog {

    public interface OnPrivateStatusListener {
        void clickAgree();

        void clickAgreeUser();

        void clickCommint();

        void clickCancel();
    }

    public PrivateTintDialog(Context context, final OnPrivateStatusListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        SpannableStringBuilder sb = new SpannableStringBuilder("请您阅读并同意");
        // Each span starts at the length before its title is appended and ends at the length
        // after, so it covers exactly that title.
        int start = sb.length();
        sb.append("《隐私政策》");
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.clickAgree();
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append("和");
        start = sb.length();
        sb.append("《用户协议》");
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.clickAgreeUser();
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append("后开始使用。");
        text.setText(sb);
        // Without a LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(text);
        Button agree = new Button(context);
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports; both buttons keep this order.
                dismiss();
                listener.clickCommint();
            }
        });
        layout.addView(agree);
        Button cancel = new Button(context);
        cancel.setText("不同意");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.clickCancel();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}
