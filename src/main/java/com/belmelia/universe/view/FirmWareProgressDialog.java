/*
 * Builds a title-less dialog in code with a label, a horizontal ProgressBar with a max of 100, and
 * a percentage text. Cancelling by back press and by outside touch is turned off, so only a
 * dismiss call closes it. setProgress updates the bar and the text together.
 */
package com.belmelia.universe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The firmware upgrade dialog: progress 0-100 with its percentage; it stays until dismissed.
 */
public class FirmWareProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView percent;

    public FirmWareProgressDialog(Context context) {
        super(context);
        // Must run before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("固件升级中，请勿关闭");
        layout.addView(title);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar);
        percent = new TextView(context);
        percent.setText("0%");
        layout.addView(percent);
        setContentView(layout);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The value is not clamped: 120 shows as 120% while the bar stops at its max.
        percent.setText(progress + "%");
    }
}
