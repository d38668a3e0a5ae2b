/*
 * Holds the image list a NineGridView shows, plus the two hooks the grid calls: generateImageView
 * for each cell and onImageItemClick on a tap. The tap hook does nothing here until a subclass
 * overrides it.
 */
package com.belmelia.universe.view.ninegridview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * The images of a NineGridView; a tap on one calls onImageItemClick with its index.
 */
public class NineGridViewAdapter {
    protected Context context;
    private List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }

    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // Centre-crop fills the square cell and cuts off the edges of images whose aspect ratio
        // differs.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * Replacing the list does not rebuild a grid already showing it; the grid reads the list in
     * setAdapter and again at each tap.
     */
    public void setImageInfoList(List<ImageInfo> imageInfo) {
        this.imageInfo = imageInfo;
    }
}
