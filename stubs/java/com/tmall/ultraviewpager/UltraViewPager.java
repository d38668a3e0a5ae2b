// Stand-in for com.tmall UltraViewPager (the library is not served): a ViewPager with a dot
// indicator (one dot a page, the current one in the focus colour) drawn over it where
// getIndicator() places it.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends RelativeLayout {

    public enum ScrollMode {
        HORIZONTAL, VERTICAL
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final ViewPager viewPager;
    private Indicator indicator;
    private ScrollMode scrollMode = ScrollMode.HORIZONTAL;

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is only stored and never read, so paging stays horizontal whatever is set, unlike
     * UltraViewPager, which pages vertically in VERTICAL mode.
     */
    public void setScrollMode(ScrollMode scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                if (indicator != null) indicator.invalidate();
            }
        });
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public Indicator initIndicator() {
        disableIndicator();
        indicator = new Indicator(getContext());
        return indicator;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void disableIndicator() {
        if (indicator != null) {
            removeView(indicator);
            indicator = null;
        }
    }

    /** The dots; build() puts them over the pager. */
    public class Indicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Orientation orientation = Orientation.HORIZONTAL;
        private int focusColor = Color.WHITE;
        private int normalColor = Color.GRAY;
        private int radius;
        private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        Indicator(Context context) {
            super(context);
            radius = (int) (4 * context.getResources().getDisplayMetrics().density);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
        }

        public Indicator setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Indicator setFocusColor(int focusColor) {
            this.focusColor = focusColor;
            return this;
        }

        public Indicator setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Indicator setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Indicator setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void build() {
            if (getParent() == null) {
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                UltraViewPager.this.addView(this, lp);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            PagerAdapter adapter = viewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count == 0) return;
            float gap = radius * 3f;
            boolean horizontal = orientation == Orientation.HORIZONTAL;
            float length = gap * (count - 1);
            float margin = radius * 2f;
            float startX;
            float startY;
            int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (horizontal) {
                startX = h == Gravity.LEFT ? margin : h == Gravity.RIGHT ? getWidth() - margin - length : (getWidth() - length) / 2f;
                startY = v == Gravity.TOP ? margin : v == Gravity.BOTTOM ? getHeight() - margin : getHeight() / 2f;
            } else {
                startX = h == Gravity.LEFT ? margin : h == Gravity.RIGHT ? getWidth() - margin : getWidth() / 2f;
                startY = v == Gravity.TOP ? margin : v == Gravity.BOTTOM ? getHeight() - margin - length : (getHeight() - length) / 2f;
            }
            int current = viewPager.getCurrentItem();
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? focusColor : normalColor);
                float x = horizontal ? startX + i * gap : startX;
                float y = horizontal ? startY : startY + i * gap;
                canvas.drawCircle(x, y, radius, paint);
            }
        }
    }
}
