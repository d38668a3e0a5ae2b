// Stand-in for com.github.jdsjlzx LRecyclerViewAdapter (the library is not served): wraps the
// app's adapter with the pull-refresh header at position 0, the added header views, the app's
// items, then the footer views (LRecyclerView adds its load-more footer there). Item clicks
// report the position in the app's adapter.
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER_VIEW = 10001;
    private static final int HEADER_INIT_INDEX = 10002;

    private final RecyclerView.Adapter mInnerAdapter;
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final ArrayList<View> mFooterViews = new ArrayList<>();
    private View mRefreshHeader;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.mInnerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount() + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount() + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount() + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount() + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View view) {
        if (view == null) throw new RuntimeException("header is null");
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (view == null) throw new RuntimeException("footer is null");
        removeFooterView();
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        if (getFooterViewsCount() > 0) {
            mFooterViews.clear();
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isHeader(int position) {
        return position >= 1 && position < mHeaderViews.size() + 1;
    }

    public boolean isRefreshHeader(int position) {
        return position == 0;
    }

    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - getFooterViewsCount();
        return getFooterViewsCount() > 0 && position >= lastPosition;
    }

    /** isCallback: outer position to the app adapter's position (-1 if none); else the reverse. */
    public int getAdapterPosition(boolean isCallback, int position) {
        if (isCallback) {
            int adjPosition = position - (getHeaderViewsCount() + 1);
            if (adjPosition >= 0 && adjPosition < mInnerAdapter.getItemCount()) {
                return adjPosition;
            }
            return -1;
        }
        return position + getHeaderViewsCount() + 1;
    }

    @Override
    public int getItemCount() {
        return 1 + getHeaderViewsCount() + mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) return TYPE_REFRESH_HEADER;
        if (isHeader(position)) return HEADER_INIT_INDEX + position - 1;
        int adjPosition = position - (getHeaderViewsCount() + 1);
        if (adjPosition < mInnerAdapter.getItemCount()) return mInnerAdapter.getItemViewType(adjPosition);
        return TYPE_FOOTER_VIEW;
    }

    @Override
    public long getItemId(int position) {
        int adjPosition = position - (getHeaderViewsCount() + 1);
        if (mInnerAdapter != null && position >= getHeaderViewsCount() + 1 && adjPosition < mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemId(adjPosition);
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            View header = mRefreshHeader != null ? mRefreshHeader : new View(parent.getContext());
            detach(header);
            return new ViewHolder(header);
        } else if (viewType >= HEADER_INIT_INDEX && viewType - HEADER_INIT_INDEX < mHeaderViews.size()) {
            View header = mHeaderViews.get(viewType - HEADER_INIT_INDEX);
            detach(header);
            return new ViewHolder(header);
        } else if (viewType == TYPE_FOOTER_VIEW) {
            View footer = mFooterViews.get(0);
            detach(footer);
            return new ViewHolder(footer);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isRefreshHeader(position)) {
            return;
        }
        final int adjPosition = position - (getHeaderViewsCount() + 1);
        if (adjPosition < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, adjPosition);
            bindClicks(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        if (isHeader(position) || isRefreshHeader(position)) {
            return;
        }
        int adjPosition = position - (getHeaderViewsCount() + 1);
        if (adjPosition < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, adjPosition, payloads);
            bindClicks(holder);
        }
    }

    private void bindClicks(final RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition(true, holder.getAdapterPosition());
                    if (position >= 0 && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition(true, holder.getAdapterPosition());
                    if (position >= 0 && mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup inner = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position) || isRefreshHeader(position)) {
                        return gridManager.getSpanCount();
                    }
                    int adj = position - (getHeaderViewsCount() + 1);
                    return inner != null ? inner.getSpanSize(adj) : 1;
                }
            });
        }
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Headers and footers get no full span under a StaggeredGridLayoutManager here, unlike the
        // library, which sets full span on their layout params in this callback.
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (!(isHeader(position) || isRefreshHeader(position) || isFooter(position))) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (!(isHeader(position) || isRefreshHeader(position) || isFooter(position))) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mOnItemLongClickListener = itemLongClickListener;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
