/*
 * Stacks a ViewPager and a row of indicator dots in a FrameLayout. setPages installs an adapter
 * that builds each page from a new Holder made by the creator and wires a tap on the page to the
 * item-click listener by position. Page changes repaint the dots. Automatic turning runs on the
 * main thread: turnTask advances one page and posts itself again. It stops when turning is
 * cleared, when the last page is reached with looping off, or when the view is detached, and
 * attaching again restarts it while turning is still set.
 */
package com.belmelia.universe.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages (made by a Holder from each datum) with indicator dots; it can turn pages by
 * itself every few seconds (wrapping to the first when it loops) and reports taps by position.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so turnTask runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> dots = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator creator;
    private OnBannerItemClickListener onItemClickListener;
    private int[] indicatorRes;
    private boolean canLoop = true;
    private boolean manualPageable = true;
    /**
     * Whether automatic turning is wanted; the flag survives a detach so onAttachedToWindow can
     * resume.
     */
    private boolean turning;
    private long autoTurningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Also stops a run that was already queued when turning was switched off, and a run
            // with an empty data list.
            if (!turning || datas.isEmpty()) return;
            int next = viewPager.getCurrentItem() + 1;
            if (next >= datas.size()) {
                if (!canLoop) {
                    turning = false;
                    return;
                }
                // Wraps to the first page; with three pages, moving on from page 2 gives 3, which
                // becomes 0.
                next = 0;
            }
            // The wrap back to 0 jumps without animation; steps forward scroll smoothly.
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // With manual paging off, both methods return false without calling the ViewPager,
                // so drags neither turn pages nor get taken from the children.
                return manualPageable && super.onTouchEvent(ev);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return manualPageable && super.onInterceptTouchEvent(ev);
            }
        };
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(indicator, lp);
        // Keeps the dots in step with every page change, whether it comes from a swipe or from
        // turnTask.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> datas) {
        this.creator = creator;
        // A null list becomes an empty one, so getCount and turnTask never see null.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        viewPager.setAdapter(new BannerAdapter());
        // Dots made before this call were counted from the old list, so they are rebuilt for the
        // new size.
        if (indicatorRes != null) {
            setPageIndicator(indicatorRes);
        }
        return this;
    }

    /** Dot drawables: [0] for the other pages, [1] for the current one. */
    public ConvenientBanner<T> setPageIndicator(int[] res) {
        this.indicatorRes = res;
        indicator.removeAllViews();
        dots.clear();
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        // One dot per datum; a dot has no image until updateDots sets one.
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            indicator.addView(dot);
            dots.add(dot);
        }
        updateDots(viewPager.getCurrentItem());
        return this;
    }

    private void updateDots(int position) {
        // Needs both drawables; with fewer than two the dots stay blank.
        if (indicatorRes == null || indicatorRes.length < 2) return;
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? indicatorRes[1] : indicatorRes[0]);
        }
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public ConvenientBanner<T> setManualPageable(boolean manualPageable) {
        this.manualPageable = manualPageable;
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnBannerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        if (turning) {
            // Clearing the pending task first stops a second call from queueing two tasks and
            // turning pages twice as often.
            stopTurning();
        }
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first turn comes after one full interval, not at once.
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            // Removed before reposting, so an attach never leaves two tasks queued.
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are dropped on detach, but turning stays set.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Makes a new Holder for every page it instantiates; the unchecked cast assumes the
            // creator's holders take T.
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position reported is the page index, which is also the index into
                        // the data list.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page view itself is the key object, matching the identity check in
            // isViewFromObject.
            container.removeView((View) object);
        }
    }
}
