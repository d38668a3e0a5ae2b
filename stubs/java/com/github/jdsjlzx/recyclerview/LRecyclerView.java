// Stand-in for com.github.jdsjlzx LRecyclerView (the library is not served): a RecyclerView with
// pull-to-refresh (a drag down at the top, or refresh()) and load-more (scrolling to the last
// item of a list longer than the screen), a footer that shows loading / no more / network error
// (tap to reload), and an empty view shown while the app's adapter has no items.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private static final float DRAG_RATE = 2.0f;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing = false;
    private boolean mLoadingData = false;
    private boolean isNoMore = false;
    private int mPageSize = 10;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private LRecyclerViewAdapter mWrapAdapter;
    private View mEmptyView;
    private final TextView mRefreshHeader;
    private final TextView mFootView;
    private String mLoadingHint = "Loading...";
    private String mNoMoreHint = "No more";
    private String mNoNetWorkHint = "Network error, tap to retry";
    private float mLastY = -1;
    private float mPulled = 0;
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        // A plain text line that is only shown or hidden serves as the refresh header here; the
        // library uses an arrow header that grows with the pull and animates while refreshing.
        mRefreshHeader = new TextView(context);
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.setPadding(0, pad, 0, pad);
        mRefreshHeader.setText("Refreshing...");
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRefreshHeader.setVisibility(GONE);
        mFootView = new TextView(context);
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setPadding(0, pad, 0, pad);
        mFootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFootView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter instanceof LRecyclerViewAdapter) {
            mWrapAdapter = (LRecyclerViewAdapter) adapter;
            mWrapAdapter.setRefreshHeader(mRefreshHeader);
            if (mLoadMoreEnabled && mWrapAdapter.getFooterViewsCount() == 0) {
                mWrapAdapter.addFooterView(mFootView);
            }
            mWrapAdapter.registerAdapterDataObserver(mDataObserver);
            checkEmpty();
        }
    }

    private void checkEmpty() {
        if (mWrapAdapter == null || mEmptyView == null) {
            return;
        }
        if (mWrapAdapter.getInnerAdapter().getItemCount() == 0) {
            mEmptyView.setVisibility(VISIBLE);
            setVisibility(GONE);
        } else {
            mEmptyView.setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        checkEmpty();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (mWrapAdapter == null) {
            return;
        }
        if (!enabled) {
            mWrapAdapter.removeFooterView();
        } else if (mWrapAdapter.getFooterViewsCount() == 0) {
            mWrapAdapter.addFooterView(mFootView);
        }
    }

    /**
     * The style is ignored in this stub, unlike the library, which passes it to its arrow refresh
     * header to pick the progress animation.
     */
    public void setRefreshProgressStyle(int style) {
        // one look only
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Shows the network-error footer; a tap on it loads the next page again through reload(). */
    public void setOnNetWorkErrorListener(final OnNetWorkErrorListener listener) {
        mLoadingData = false;
        mFootView.setVisibility(VISIBLE);
        mFootView.setText(mNoNetWorkHint);
        mFootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFootView.setOnClickListener(null);
                mLoadingData = true;
                mFootView.setText(mLoadingHint);
                listener.reload();
            }
        });
    }

    /** Ends the refresh or the page load in progress. */
    public void refreshComplete(int pageSize) {
        this.mPageSize = pageSize;
        if (mRefreshing) {
            isNoMore = false;
            mRefreshing = false;
            mRefreshHeader.setVisibility(GONE);
            if (mWrapAdapter != null && mWrapAdapter.getInnerAdapter().getItemCount() < pageSize) {
                mFootView.setVisibility(GONE);
            }
        } else if (mLoadingData) {
            mLoadingData = false;
            mFootView.setVisibility(GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        isNoMore = noMore;
        mFootView.setOnClickListener(null);
        if (isNoMore) {
            mFootView.setText(mNoMoreHint);
            mFootView.setVisibility(VISIBLE);
        } else {
            mFootView.setVisibility(GONE);
        }
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    /** Starts a refresh as a pull down would: shows the header and calls onRefresh(). */
    public void refresh() {
        if (mRefreshing) {
            return;
        }
        if (mPullRefreshEnabled && mRefreshListener != null) {
            mRefreshing = true;
            mRefreshHeader.setVisibility(VISIBLE);
            mFootView.setVisibility(GONE);
            mRefreshListener.onRefresh();
        }
    }

    private boolean isOnTop() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition() <= 1;
        }
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mPullRefreshEnabled && !mRefreshing && isOnTop()) {
                    mPulled = Math.max(0, mPulled + deltaY / DRAG_RATE);
                }
                break;
            default:
                mLastY = -1;
                // Unlike the library, nothing moves during the drag here. Releasing after more
                // than 48 dp of pull starts refresh(). The pull is the finger travel divided by
                // DRAG_RATE, so at density 2 the finger must move more than 192 px down.
                if (mPulled > 48 * getResources().getDisplayMetrics().density) {
                    mPulled = 0;
                    refresh();
                }
                mPulled = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (mLoadMoreListener == null || !mLoadMoreEnabled || mLoadingData || isNoMore || mRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = -1;
            for (int p : into) lastVisible = Math.max(lastVisible, p);
        } else {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        if (visibleItemCount > 0 && lastVisible >= totalItemCount - 1 && totalItemCount > visibleItemCount) {
            mLoadingData = true;
            mFootView.setOnClickListener(null);
            mFootView.setText(mLoadingHint);
            mFootView.setVisibility(VISIBLE);
            mLoadMoreListener.onLoadMore();
        }
    }
}
