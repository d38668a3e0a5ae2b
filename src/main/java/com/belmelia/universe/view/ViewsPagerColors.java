/*
 * Shows a set of caller-supplied page views in a ViewPager, with a row of coloured dots below it,
 * one per page. initOrUpdateViews stores the views and rebuilds the dots from the matching colour
 * strings. It then attaches the inner adapter and a page-change listener. The adapter hands out
 * the stored views themselves; in circular mode it reports Integer.MAX_VALUE pages and maps each
 * position back with modulo. Call setCanBecircle and setItemClickListner before initOrUpdateViews
 * so the starting offset and the page click handlers take effect.
 */
package com.belmelia.universe.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmelia.universe.R;

import java.util.ArrayList;
import java.util.List;

public class ViewsPagerColors extends FrameLayout {
    private Context mContext;

    private BrowsePagerAdapter mAdapter;

    private ViewPager mViewPager;

    /**
     * Shared with the adapter; stays null until initOrUpdateViews, so getCount returns 0 before
     * that.
     */
    private ArrayList<View> views;

    private OnBrowserViewPagerItemClickListner mOnBrowserViewPagerItemClickListner;

    /**
     * One dot per page, in page order; addPoint clears and refills it.
     */
    private ArrayList<View> mPoints = new ArrayList<>();

    private LinearLayout mPointContainer;

    /**
     * When true the adapter reports Integer.MAX_VALUE pages, and page positions are reduced modulo
     * views.size() before they reach the listeners.
     */
    private boolean canBecircle;

    private int firstIndex=0;

    private OnPageScrolledListener onPageScrolledListener;
    private OnPageSelectedListener onPageSelectedListener;
    private OnPageScrollStateChangedListener onPageScrollStateChangedListener;

    public ViewsPagerColors(Context context) {
        super(context);
        init();
    }


    public ViewsPagerColors(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewsPagerColors(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * The inflated layout must contain both ids looked up here; the adapter is created once and
     * reused on every update.
     */
    private void init() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.views_pager_colors_layout, this, true);
        mViewPager = findViewById(R.id.views_pager_colors_viewpager);
        mPointContainer=findViewById(R.id.colors_container);
        mAdapter = new BrowsePagerAdapter();
    }

    /**
     * Views and colors are matched by index, so colors needs at least views.size() entries. Each
     * call replaces the earlier set of dots.
     */
    public void initOrUpdateViews(final ArrayList<View> views,List<String> colors) {
        this.views = views;

        // Runs after views is assigned because addPoint loops over this.views.
        addPoint(colors);

        mViewPager.setAdapter(mAdapter);
        if (canBecircle) {
            // Starts on a multiple of the page count so page 0 shows and there is room to swipe
            // backwards. With 5 pages this is 640, and 640 % 5 = 0.
            mViewPager.setCurrentItem(views.size() * 128);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageScrolledListener!=null) {
                    // Listeners always see 0 to views.size()-1, so they never see the large
                    // circular positions.
                    onPageScrolledListener.onPageScrolled(position%views.size(),positionOffset,positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageSelectedListener!=null) {
                    onPageSelectedListener.onPageSelected(position%views.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageScrollStateChangedListener!=null) {
                    onPageScrollStateChangedListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * In circular mode jumps to the same circular offset plus firstIndex, otherwise straight to
     * firstIndex. With 5 pages and firstIndex 2 that is 642, which shows page 2.
     */
    public void setCurrentItem(int firstIndex){
        mViewPager.setCurrentItem(canBecircle ? views.size()*128+firstIndex : firstIndex);
    }

    /**
     * Read by getCount and by initOrUpdateViews; changing it afterwards does not move the current
     * item.
     */
    public void setCanBecircle(boolean canBecircle) {
        this.canBecircle = canBecircle;
    }


    /**
     * Click handlers are attached in instantiateItem, so only pages created after this call get
     * one.
     */
    public void setItemClickListner(OnBrowserViewPagerItemClickListner listner) {
        this.mOnBrowserViewPagerItemClickListner=listner;
    }


    public void setOnPageScrolledListener(OnPageScrolledListener onPageScrolledListener) {
        this.onPageScrolledListener = onPageScrolledListener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public void setOnPageScrollStateChangedListener(OnPageScrollStateChangedListener onPageScrollStateChangedListener) {
        this.onPageScrollStateChangedListener = onPageScrollStateChangedListener;
    }

    private void changePage(int index){
        if (mPoints==null || mPoints.size()<views.size()){
            return;
        }
        mPoints.get(index).setBackgroundResource(R.drawable.oval_choose);
        for (int ii=0;ii<mPoints.size();ii++) {
            if (ii!=index){
                mPoints.get(ii).setBackgroundResource(R.drawable.color_unchoose);
            }
        }
    }

    private void addPoint(List<String> colors) {
        int widthdp=22;
        // Converts 22 dp to pixels, rounding to nearest; at density 2.0 that is 22*2+0.5 = 44.5,
        // giving 44 px, with a 22 px right margin.
        int width=(int)(getResources().getDisplayMetrics().density * widthdp + 0.5f);
        // One params object is shared by every dot.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,width);
        params.rightMargin=width/2;
        // Clearing both lists keeps repeated updates from stacking extra dots.
        mPoints.clear();
        mPointContainer.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            TextView point = new TextView(getContext());
            point.setBackgroundResource(R.drawable.shape_circle_color9);

            // The cast needs the shape background to inflate as a GradientDrawable;
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as names it does not know.
            GradientDrawable gradientDrawable = (GradientDrawable) point.getBackground();
            gradientDrawable.setColor(Color.parseColor(colors.get(i)));


            mPoints.add(point);
            final int finalI = i;
            point.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps to the raw page index finalI.
                    mViewPager.setCurrentItem(finalI);
                }
            });
            mPointContainer.addView(point, params);
        }
    }

    class BrowsePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (views != null) {
                if (canBecircle) {
                    // A huge count plus the middle start lets the user swipe either way almost
                    // without end.
                    return Integer.MAX_VALUE;
                } else {
                    return views.size();
                }
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, as instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are detached from their old parent in instantiateItem
            container.removeView(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the adapter position onto a stored view, e.g. position 642 with 5 views gives
            // index 2.
            final int index = position%views.size();
            // Each page is a single View instance, so a view can still be attached when another
            // position maps to it; it must be detached before addView, or addView throws
            // IllegalStateException.
            if (container.getChildCount() == views.size()) {
                container.removeView(views.get(index));
            }
            if (views.get(index).getParent()!=null){
                ((ViewGroup)views.get(index).getParent()).removeView(views.get(index));
            }
            container.addView(views.get(index), 0);
            if (mOnBrowserViewPagerItemClickListner != null) {
                final View itemview = views.get(index);
                if (itemview != null) {
                    // The click reports the modulo index, not the adapter position.
                    itemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnBrowserViewPagerItemClickListner.onItemClickListner(itemview, index);
                        }
                    });
                }
            }
            return views.get(index);
        }
    }

    /**
     * Receives the clicked page view and its index in the views list.
     */
    public interface OnBrowserViewPagerItemClickListner {
        void onItemClickListner(View view, int position);
    }

    public interface OnPageScrolledListener {
        void onPageScrolled(int position,float positionOffset,int positionOffsetPixels);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface OnPageScrollStateChangedListener {
        void onPageScrollStateChanged(int state);
    }
}
