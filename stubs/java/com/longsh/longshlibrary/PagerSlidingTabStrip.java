// Stand-in for com.longsh PagerSlidingTabStrip (the library is not served): one text tab per
// page title of the ViewPager's adapter; a tap on a tab switches the page, a page change moves
// the selection (colour, indicator under the selected tab) and is passed on to the listener set
// with setOnPageChangeListener; setMsgToast shows a small dot on a tab.
package com.longsh.longshlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabCount;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private float indicatorHeight;
    private float underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;
    private int tabBackgroundResId = 0;
    private boolean shouldExpand = false;
    private boolean indicatorFollowsText = false;
    private boolean msgToastEnabled = true;
    private boolean fadeEnabled = false;
    private float zoomMax = 0f;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // Styling attributes in attrs are only passed to super and never read here, so layout
        // values such as an indicator colour have no effect in this stub, while the library's
        // strip reads them from the layout. Only these defaults and the setters below apply.
        indicatorHeight = dp(8);
        underlineHeight = dp(2);
        dividerPadding = (int) dp(12);
        tabPadding = (int) dp(24);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTextTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTextTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        tab.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View dot = new View(getContext());
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.RED);
        dot.setBackground(red);
        dot.setVisibility(GONE);
        int size = (int) dp(6);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        dotParams.topMargin = (int) dp(6);
        tab.addView(dot, dotParams);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private TextView textOf(int position) {
        View tab = tabsContainer.getChildAt(position);
        return tab == null ? null : (TextView) ((ViewGroup) tab).getChildAt(0);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            } else {
                tab.setBackground(null);
            }
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            TextView text = textOf(i);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            boolean selected = i == currentPosition;
            text.setTextColor(selected ? selectedTabTextColor : tabTextColor);
            text.setSelected(selected);
            float scale = selected ? 1f + zoomMax : 1f;
            text.setScaleX(scale);
            text.setScaleY(scale);
        }
    }

    private void scrollToChild(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            scrollTo(Math.max(0, tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (indicatorFollowsText) {
            TextView text = textOf(currentPosition);
            left += text.getLeft();
            right = left + text.getWidth();
        }
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && nextTab != null) {
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the indicator follows the page offset here, through invalidate and onDraw. The
            // tab row itself scrolls only when a page is selected or scrolling goes idle, while
            // the library's strip also scrolls the row along with the offset on each
            // onPageScrolled.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem());
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            scrollToChild(position);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /** Shows (or hides) the message dot on a tab. */
    public void setMsgToast(int position, boolean show) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            ((ViewGroup) tab).getChildAt(1).setVisibility(show && msgToastEnabled ? VISIBLE : GONE);
        }
    }

    public void setMsgToastPager(boolean enabled) {
        msgToastEnabled = enabled;
        if (!enabled) {
            for (int i = 0; i < tabCount; i++) setMsgToast(i, false);
        }
    }

    public void setIndicatorinFollowerTv(boolean followText) {
        indicatorFollowsText = followText;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setIndicatorHeight(float indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        setIndicatorHeight((float) indicatorLineHeightPx);
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineHeight(float underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        setUnderlineHeight((float) underlineHeightPx);
    }

    /**
     * The divider colour is stored and so is dividerPadding, but onDraw in this stub never draws
     * dividers, while the library's strip draws a divider line between neighbouring tabs with
     * these values.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerPaddingTopBottom(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        if (pager != null) updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) notifyDataSetChanged();
    }

    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        if (pager != null) updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        if (pager != null) updateTabStyles();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTabTextColor = textColor;
        if (pager != null) updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        setSelectedTextColor(getResources().getColor(resId));
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        if (pager != null) updateTabStyles();
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
        if (pager != null) updateTabStyles();
    }
}
