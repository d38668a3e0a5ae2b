/*
 * Builds a title-less dialog in code: a vertical layout with a message and one button. The
 * listener is kept in a field and read only when the button is tapped. So setOnLightClickListener
 * can be chained after construction, or called after show, and still take effect.
 */
package com.belmelia.universe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells the user the payment went through; its button closes it and calls onLightClick.
 */
public class PaySuccessDialog extends Dialog {
    private OnLightClickListener listener;

    public interface OnLightClickListener {
        void onLightClick();
    }

    public PaySuccessDialog(Context context) {
        this(context, "购买成功");
    }

    /** The dialog with another message above its button. */
    protected PaySuccessDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Padding of 16 dp converted to pixels; at a density of 2 this is 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener set, the button only closes the dialog.
                if (listener != null) {
                    listener.onLightClick();
                }
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    public PaySuccessDialog setOnLightClickListener(OnLightClickListener listener) {
        this.listener = listener;
        return this;
    }
}
