/*
 * Lists SearchDeviceBean items in a RecyclerView and lets the host react to the unbind action on a
 * row. Each row shows the device id and two fields of the item's user. onBindViewHolder fills the
 * row and attaches a click handler to the unbind text. That handler forwards the row position to
 * the listener registered with setOnBundDeviceListener, if one is set.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.SearchDeviceBean;

import java.util.List;

public class SearchDeviceAdapter extends RecyclerView.Adapter<SearchDeviceAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Stored by reference; getItemCount and onBindViewHolder both read this same list.
     */
    private List<SearchDeviceBean> result;
    private String currentDate;
    /**
     * Null until setOnBundDeviceListener is called; while it is null, unbind clicks do nothing.
     */
    private SearchDeviceAdapter.OnBundDeviceListener mOnBundDeviceListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_device_id)
        TextView mTvDeviceId;
        @BindView(R.id.login_type)
        TextView mLoginType;
        @BindView(R.id.tv_fahao)
        TextView mTvFahao;
        @BindView(R.id.tv_unbund)
        TextView mTvUnbund;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public SearchDeviceAdapter(Context context, List<SearchDeviceBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.result = result;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_decices_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SearchDeviceBean data = result.get(position);
        holder.mTvDeviceId.setText(data.getDev_id());
        // getUser() is dereferenced twice, so every item must carry a non-null user or binding
        // throws.
        holder.mLoginType.setText(data.getUser().getPhone());
        holder.mTvFahao.setText(data.getUser().getFahao());
        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // never keeps a handler from its old position.
        holder.mTvUnbund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBundDeviceListener != null) {
                    // Reports the position captured when this row was bound. The host uses it to
                    // find the item in its own list.
                    mOnBundDeviceListener.onUnbund(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Can be called before or after the adapter is attached, because each click reads the field at
     * click time.
     */
    public void setOnBundDeviceListener(OnBundDeviceListener listener) {
        mOnBundDeviceListener = listener;
    }

    public interface OnBundDeviceListener {
        void onUnbund(int position);
    }

}
