/*
 * Shows at most nine images from a NineGridViewAdapter in square cells, three per row. setAdapter
 * creates one ImageView per image, passes each thumbnail URL to the static ImageLoader, and routes
 * taps to the adapter's onImageItemClick. onMeasure and onLayout both size cells through cell(),
 * so the measured height and the placed cells agree.
 */
package com.belmelia.universe.view.ninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine images in a grid of three columns (one image alone takes two thirds of the width);
 * images load through the app-wide ImageLoader.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;
    /**
     * Static, so one loader serves every grid; it must be set before setAdapter, because
     * thumbnails are requested only there.
     */
    private static ImageLoader mImageLoader;
    private NineGridViewAdapter adapter;
    private final int spacing;

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        List<ImageInfo> list = adapter == null ? null : adapter.getImageInfo();
        if (list == null) return;
        // Images past the ninth get no cell, but the click callback still receives the adapter's
        // whole list.
        int count = Math.min(list.size(), MAX_SIZE);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter field at tap time rather than the adapter passed in here.
                    NineGridView.this.adapter.onImageItemClick(getContext(), NineGridView.this, index,
                            NineGridView.this.adapter.getImageInfo());
                }
            });
            addView(imageView);
            if (mImageLoader != null) {
                mImageLoader.onDisplayImage(getContext(), imageView, list.get(i).getThumbnailUrl());
            }
        }
        requestLayout();
    }

    private int cell(int width) {
        int n = getChildCount();
        // A lone image takes two thirds of the width with no gaps. Otherwise three cells and two
        // gaps share the width; for example, width 306 with spacing 3 gives (306 - 6) / 3 = 100.
        if (n == 1) return width * 2 / 3;
        return (width - spacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int n = getChildCount();
        int size = cell(width);
        // Rounds n / 3 up: 4 images give 2 rows, 9 give 3.
        int rows = n == 0 ? 0 : (n + 2) / 3;
        for (int i = 0; i < n; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        // Example: 5 images with size 100 and spacing 3 give 2 * 100 + 1 * 3 = 203, plus padding.
        // The height spec is not consulted.
        int height = rows * size + Math.max(0, rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int size = cell(width);
        for (int i = 0; i < getChildCount(); i++) {
            // Children fill each row left to right; index 4 goes to row 1, column 1.
            int row = i / 3, col = i % 3;
            int left = getPaddingLeft() + col * (size + spacing);
            int top = getPaddingTop() + row * (size + spacing);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}
