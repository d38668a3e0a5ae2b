/*
 * Builds a title-less dialog whose whole content is one ImageView that Glide fills from the given
 * URL. The window background is made transparent so only the picture shows. A tap closes the
 * dialog before it calls the listener, and a null listener is allowed.
 */
package com.belmelia.universe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one image (an invitation); a tap on it calls joinClick and closes the dialog.
 */
public class OnlyImageDialog extends Dialog {

    public interface OnJoinClickListener {
        void joinClick();
    }

    public OnlyImageDialog(Context context, String imageUrl, final OnJoinClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(context);
        // Keeps the view's bounds in the image's aspect ratio once Glide has delivered it.
        imageView.setAdjustViewBounds(true);
        imageView.setContentDescription("join");
        Glide.with(context).load(imageUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.joinClick();
                }
            }
        });
        setContentView(imageView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
