/*
 * Shows a caller-supplied list of views as swipeable pages inside a ViewPager, with a row of dots
 * marking the current page. initOrUpdateViews stores the list, rebuilds the dots, attaches the
 * shared BrowsePagerAdapter and installs one page-change listener. That listener maps pager
 * positions back to list indices for the dots and for the optional listeners. In circular mode the
 * adapter reports Integer.MAX_VALUE pages and reduces every position modulo the list size, so the
 * same view objects are reused at many positions. setCanBecircle and the click listener only
 * affect pages built after they are called.
 */
package com.belmelia.universe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmelia.universe.R;

import java.util.ArrayList;

public class ViewsPagerBrowser extends FrameLayout {

    private Context mContext;
    private ViewPager mViewPager;
    private BrowsePagerAdapter mAdapter;
    private ArrayList<View> views;
    private LinearLayout mPointContainer;
    private ArrayList<View> mPoints = new ArrayList<View>();
    /**
     * 点击事件接口
     */
    private OnBrowserViewPagerItemClickListner mOnBrowserViewPagerItemClickListner;
    /**
     * 页面滑动接口
     */
    private OnPageScrolledListener onPageScrolledListener;
    /**
     * 页面选择监听
     */
    private OnPageSelectedListener onPageSelectedListener;
    /**
     * 页面状态改变监听
     */
    private OnPageScrollStateChangedListener onPageScrollStateChangedListener;
    /**
     * 是否需要首尾相循环
     */
    private boolean canBecircle;

    /**
     * Dot index highlighted when the dots are rebuilt. A value of -1 skips that highlight, but
     * nothing shown changes it from 0.
     */
    private int firstIndex = 0;

    public ViewsPagerBrowser(Context context) {
        super(context);
        init();
    }

    public ViewsPagerBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ViewsPagerBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // mContext is assigned inside this call from getContext(). The pager and the dot container
        // must both exist in this layout.
        LayoutInflater.from(mContext = getContext()).inflate(R.layout.views_pager_browser_layout, this, true);
        mViewPager = findViewById(R.id.views_pager_browser_viewpager);
        mPointContainer = findViewById(R.id.point_container);
        // Created once and reused. It reads the views and canBecircle fields at call time, so
        // getCount always reflects their current values.
        mAdapter = new BrowsePagerAdapter();
    }

    /**
     * 适配器
     */
    class BrowsePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (null != views) {
                if (canBecircle) {
                    // Lets the user swipe practically without end. Each position is folded back
                    // into the list with position % views.size().
                    return Integer.MAX_VALUE;
                } else {
                    return views.size();
                }
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Many positions map to one view. For example, with 3 views, positions 1, 4 and 385
            // all give index 1.
            final int index = position % views.size();
            if (container.getChildCount() == views.size()) {
                container.removeView(views.get(index));
            }

            // Android allows a view only one parent, and the same view is reused across positions.
            // A view still attached elsewhere is detached here, because addView would otherwise
            // throw IllegalStateException.
            if (views.get(index).getParent() != null) {
                ViewGroup parent = (ViewGroup) views.get(index).getParent();
                parent.removeView(views.get(index));
            }
            container.addView(views.get(index), 0);
            // The click handler is attached each time a page is built, so the listener must be set
            // before the pages it should cover are instantiated.
            if(mOnBrowserViewPagerItemClickListner != null){
                final View itemview = views.get(index);
                if(itemview != null) {
                    itemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the list index, not the raw pager position.
                            mOnBrowserViewPagerItemClickListner.onItemClickListner(itemview, index);
                        }
                    });
                }
            }
            // The view itself is the page key, matching the identity test in isViewFromObject.
            return views.get(index);
        }
    }

    /**
     * Call setCanBecircle before this, because the start position and page count depend on it.
     * Each call replaces the page-change listener, and that listener uses the list passed in this
     * call.
     */
    public void initOrUpdateViews(final ArrayList<View> views) {
        this.views = views;
        addPoint();
        mViewPager.setAdapter(mAdapter);
        // For example, with 3 views the pager starts at 384. Since 384 % 3 = 0, view 0 and the
        // first dot line up.
        if (canBecircle) {
            // 循环模式下从中间位置开始，便于左右滑动
            mViewPager.setCurrentItem(views.size() * 128);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(onPageScrolledListener != null)
                onPageScrolledListener.onPageScrolled(position % views.size(), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The dots are recoloured before the external listener receives the same list
                // index.
                changePage(position % views.size());
                if (null != onPageSelectedListener) {
                    onPageSelectedListener.onPageSelected(position % views.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (null != onPageScrollStateChangedListener) {
                    onPageScrollStateChangedListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /****设置当前页面选择项**/
    public void setCurrentItem(int item){
       // In circular mode the offset adds size * 128 to item, so the page index matches the
       // circular start. In non-circular mode item is used as is.
       mViewPager.setCurrentItem(canBecircle ? views.size() * 128 + item : item);
    }

    public void setCanBecircle(boolean canBecircle) {
        this.canBecircle = canBecircle;
    }

    public void setItemClickListner(OnBrowserViewPagerItemClickListner l){
        this.mOnBrowserViewPagerItemClickListner = l;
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

    /**
     * 选择切换对应的圆点
     */
    private void changePage(final int index) {
        // Recolouring is skipped when there are fewer dots than views, so get(index) stays in
        // range.
        if (mPoints != null && mPoints.size() >= views.size()) {
            mPoints.get(index).setBackgroundResource(R.drawable.oval_choose);
            for (int i = 0; i < mPoints.size(); i++) {
                if (i != index) {
                    mPoints.get(i).setBackgroundResource(R.drawable.oval_un_choose);
                }
            }
        }
    }

    /**
     * 初始化圆点
     */
    private void addPoint() {
        // Converts 5dp to pixels, rounding to the nearest pixel. At density 3.0 that gives 15.5,
        // truncated to 15 px.
        int pointSize = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
        // The gap after each dot equals the dot's own size.
        lp.rightMargin = pointSize;
        // Existing dots are cleared from mPoints and the container, so each call builds one set.
        mPoints.clear();
        mPointContainer.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.oval_un_choose);
            mPoints.add(v);
            mPointContainer.addView(v, lp);
        }
        // Marks the starting dot. In circular mode the start position maps to index 0, so dot 0
        // still matches the page shown.
        if(firstIndex != -1){
            mPoints.get(firstIndex).setBackgroundResource(R.drawable.oval_choose);
        }
    }

    public interface OnPageScrolledListener{
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public interface OnPageSelectedListener{
        void onPageSelected(int position);
    }

    public interface OnPageScrollStateChangedListener{
        void onPageScrollStateChanged(int state);
    }

    /**
     * The position argument is the index into the list passed to initOrUpdateViews.
     */
    public interface OnBrowserViewPagerItemClickListner{
        void onItemClickListner(View v, int position);
    }
}
