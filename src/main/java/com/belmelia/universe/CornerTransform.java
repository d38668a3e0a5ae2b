/*
 * Scales a bitmap to cover the requested size with a centre crop, paints it as a rounded
 * rectangle, and can repaint chosen corners as plain squares. The radius and the four corner flags
 * together form one key string that drives equals, hashCode and the disk cache key, so two
 * instances with the same settings share Glide cache entries. Changing the flags with
 * setExceptCorner after the transformation is in use changes that key.
 */
package com.belmelia.universe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation: the image scaled to cover the target and given rounded corners of the
 * radius (px); setExceptCorner(true...) keeps the named corners square.
 */
public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.belmelia.universe.CornerTransform";
    private final float radius;
    /**
     * All false by default, so every corner is rounded until setExceptCorner says otherwise.
     */
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A non-positive target dimension falls back to the source's own size in that direction.
        int width = outWidth > 0 ? outWidth : toTransform.getWidth();
        int height = outHeight > 0 ? outHeight : toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // The larger ratio makes the image cover the whole target; a 200x100 source into 100x100
        // gives max(0.5, 1.0) = 1.0, and the translate below is (100 - 200) / 2 = -50 in x and 0
        // in y.
        float scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - toTransform.getWidth() * scale) / 2f, (height - toTransform.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The corner squares below reuse this same shader paint, so each one fills back the image
        // pixels the rounding cut away instead of a solid colour.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // square off the excepted corners
        if (exceptLeftTop) canvas.drawRect(0, 0, radius, radius, paint);
        if (exceptRightTop) canvas.drawRect(width - radius, 0, width, radius, paint);
        if (exceptLeftBottom) canvas.drawRect(0, height - radius, radius, height, paint);
        if (exceptRightBottom) canvas.drawRect(width - radius, height - radius, width, height, paint);
        return result;
    }

    private String key() {
        // Radius 12 with only the right-top flag set yields ID followed by
        // "12.0falsetruefalsefalse"; the fixed field order keeps different settings on different
        // keys.
        return ID + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(CHARSET));
    }
}
