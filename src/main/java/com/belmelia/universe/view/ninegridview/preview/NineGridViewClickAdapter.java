/*
 * Overrides the grid's tap hook to open a full-screen dialog with no title bar. The dialog shows
 * the tapped image's full-size URL through NineGridView's shared ImageLoader, and tapping the
 * image closes it.
 */
package com.belmelia.universe.view.ninegridview.preview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belmelia.universe.view.ninegridview.ImageInfo;
import com.belmelia.universe.view.ninegridview.NineGridView;
import com.belmelia.universe.view.ninegridview.NineGridViewAdapter;

import java.util.List;

/**
 * A NineGridView adapter whose tap shows the tapped image full size; a tap on it closes it.
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // A new dialog and image view are built on every tap.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With no loader set, the dialog still opens but the image view stays empty.
        if (NineGridView.getImageLoader() != null) {
            // index is the tapped cell's position. It indexes the adapter's full list, which has
            // at least as many entries as there are cells.
            NineGridView.getImageLoader().onDisplayImage(context, imageView, imageInfo.get(index).getBigImageUrl());
        }
        dialog.setContentView(imageView);
        dialog.show();
    }
}
