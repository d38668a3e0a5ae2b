/*
 * An ImageView that draws a cover bitmap and clears a band of it from the bottom upward in
 * proportion to progressValue. The cover is decoded and copied into mBitmap whenever the view
 * becomes visible or invisible. Erasing draws into that persistent copy, so cleared areas
 * accumulate until the next reset. onVisibilityChanged must have run with a non-GONE value before
 * onDraw, because it creates bm, mBitmap and mPaint.
 */
package com.belmelia.universe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.belmelia.universe.R;

public class EraserView extends AppCompatImageView {

    private Context context;
    // 控件的宽
    private float mWidth = 0;
    // 控件的高
    private float mhigh = 0;
    private Bitmap bm;
    private Bitmap mBitmap;//新绘制的图片
    // 遮罩画笔
    private Paint mPaint;
    //自己绑定View一个画布
    private Canvas mCanvas;
    // 当前进度
    private float progressValue ;


    /**
     * Only stores the value, so callers must trigger a redraw for it to show.
     */
    public void setProgressValue(float value) {
        progressValue = value;
    }


    public EraserView(Context context) {
        this(context, null);
    }

    public EraserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Both VISIBLE and INVISIBLE decode a fresh cover and reset mBitmap, which undoes earlier
        // erasing.
        if (visibility != GONE) {
            //初始化图片
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.zazen_progress_bg);
            setCoverBitmap();
        } else {
            // Only the decoded source bitmap is released here; mBitmap and mPaint are left as they
            // are.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
            System.gc();
        }
        super.onVisibilityChanged(changedView, visibility);

    }

    /**
     * Fills a width*height int array with one ARGB color, so a 10 by 20 bitmap needs 200 entries.
     */
    private Bitmap createBitmapFromARGB(int bitmapColor, int mWidth, int mhigh) {
        //存储正在进行绘值像素
        int[] color = new int[mWidth * mhigh];
        //赋值
        for (int i = 0; i < color.length; i++) {
            color[i] = bitmapColor;
        }
        return Bitmap.createBitmap(color, mWidth, mhigh, Bitmap.Config.ARGB_8888);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽高
        mWidth = getMeasuredWidth();
        mhigh = getMeasuredHeight();
    }

    private void setCoverBitmap() {
        // 初始化遮罩画笔
        mPaint = new Paint();
        //画笔全透明，配合DST_IN把画过的区域变为透明
        mPaint.setAlpha(0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        //抗锯齿
        mPaint.setAntiAlias(true);
        // The copy has the source's pixel size rather than the view's measured size, and onDraw
        // draws it at that size.
        mBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        //画布画的东西就画在mBitmap上面
        mCanvas = new Canvas();
        mCanvas.setBitmap(mBitmap);
        mCanvas.drawBitmap(bm, 0, 0, null);
    }

    /**
     * mBitmap is drawn to the screen before the erase below changes it, so each pass's erased band
     * appears on the following draw. The view's own drawable is then painted on top by
     * super.onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //画遮罩图片
        canvas.drawBitmap(mBitmap, 0, 0, null);
        RectF rectF = new RectF();
        //遮罩块到视图顶部距离
        rectF.top = bm.getHeight() -  (bm.getHeight() *( progressValue /360f));
        //遮罩块到视图底部距离
        rectF.bottom = bm.getHeight();
        rectF.left = 0;
        rectF.right = bm.getWidth();
        // DST_IN with a fully transparent paint leaves the covered pixels at zero alpha, and the 1
        // px corner radius only softens the band's edges.
        mCanvas.drawRoundRect(rectF, 1f, 1f, mPaint);
        super.onDraw(canvas);
    }
}
