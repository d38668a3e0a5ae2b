/*
 * Wraps a plain Dialog that is built on the first show and reused afterwards, so its text is fixed
 * when the Builder builds it. The content is a spinner over a rounded translucent panel on a
 * transparent window, and outside taps never close it. Both show and dismiss swallow any
 * RuntimeException the window throws.
 */
package com.belmelia.universe.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's loading dialog: a spinner with an optional text. Built with
 * {@code new ProgressDialog.Builder(context).content(text).build()}; show(cancelable) says
 * whether the back key may close it.
 */
public class ProgressDialog {
    private final Context context;
    private final CharSequence content;
    /**
     * Null until the first show; create runs at most once per instance.
     */
    private Dialog dialog;

    private ProgressDialog(Builder builder) {
        this.context = builder.context;
        this.content = builder.content;
    }

    private Dialog create() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        // The corner radius is half the padding: at a density of 2, pad is 32 px and the radius is
        // 16 px.
        bg.setCornerRadius(pad / 2f);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText(content);
        // A null or empty content hides the text and leaves just the spinner.
        text.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        layout.addView(text);
        d.setContentView(layout);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    public void show() {
        show(true);
    }

    public void show(boolean cancelable) {
        if (dialog == null) {
            dialog = create();
        }
        // Applied on every show, so the same instance can be shown once as cancelable and once as
        // not.
        dialog.setCancelable(cancelable);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // the window's activity is gone
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // A dialog that was never shown, or is already hidden, is left alone.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window's activity is gone
            }
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Resolves the string at once through the builder's context, so a bad id throws here
         * rather than at show.
         */
        public Builder content(int contentRes) {
            this.content = context.getString(contentRes);
            return this;
        }

        public ProgressDialog build() {
            return new ProgressDialog(this);
        }
    }
}
