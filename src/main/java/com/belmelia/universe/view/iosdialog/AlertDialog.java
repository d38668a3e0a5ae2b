/*
 * Builds an iOS-style alert in code through a fluent chain: init() creates the dialog and its
 * views, the setters fill them in, and show() displays it. init() must run before any setter,
 * setCancelable or show(), because those use the views and the dialog it creates. The title and
 * both buttons start hidden and appear only once set. show() adds a default positive button when
 * neither button was set.
 */
package com.belmelia.universe.view.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An iOS-style alert: optional title, a message and up to two buttons; each button closes the
 * dialog and runs its listener. Built with {@code new AlertDialog(context).init()...show()}.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private Button negative;
    private Button positive;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Calling init() again replaces the dialog and every view, dropping anything set before.
     */
    public AlertDialog init() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(View.GONE);
        layout.addView(title);
        msg = new TextView(context);
        msg.setGravity(Gravity.CENTER);
        layout.addView(msg);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negative = new Button(context);
        negative.setVisibility(View.GONE);
        positive = new Button(context);
        positive.setVisibility(View.GONE);
        // A weight of 1 with zero width splits the row equally between the visible buttons; a GONE
        // button takes no share, so a lone button fills the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negative, lp);
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        dialog.setContentView(layout);
        return this;
    }

    public AlertDialog setTitle(String text) {
        title.setText(text);
        // An empty or null title hides the view again, so no blank row is left above the message.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // An empty or null label falls back to the default text.
        positive.setText(TextUtils.isEmpty(text) ? "确定" : text);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; a null listener just closes
                // it.
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negative.setText(TextUtils.isEmpty(text) ? "取消" : text);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        // Ensures at least one button is visible when the dialog opens.
        if (positive.getVisibility() == View.GONE && negative.getVisibility() == View.GONE) {
            setPositiveButton("确定", null);
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when init() has not run.
        if (dialog != null) dialog.dismiss();
    }
}
