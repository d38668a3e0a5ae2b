/*
 * Shows ThinkData records in a RecyclerView. Each row shows formatted course/count text and a date
 * header that only appears when the date changes. onBindViewHolder formats the info line from a
 * string resource. It then compares the item's create_time with the previous item's to decide
 * whether to show the date. Rows sharing a date therefore appear grouped under one header when the
 * list is ordered by date.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.ThinkData;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;

public class ThinkingDetailsAdapter extends RecyclerView.Adapter<ThinkingDetailsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Both binding and the header check read this list, including the item before the bound
     * position.
     */
    private List<ThinkData> result;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.giving_date)
        TextView giving_date;
        @BindView(R.id.giving_info)
        AlwaysMarqueeTextView giving_info;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public ThinkingDetailsAdapter(Context context, List<ThinkData> result) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.result = result;

    }

    @Override
    public ThinkingDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.giving_details_adapter, parent, false);
        return new ThinkingDetailsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThinkingDetailsAdapter.ViewHolder holder, int position) {

        final ThinkData data = result.get(position);
        // The think_history_info resource supplies the format; course and num fill its
        // placeholders in that order.
        holder.giving_info.setText(String.format(mContext.getString(R.string.think_history_info),
                data.getCourse(), data.getNum()));

        // Show the date header only when it differs from the previous item's date
        String previousDate = position > 0 ? result.get(position - 1).getCreate_time() : null;
        // The first row has no previous date, so it always shows its header. A previous date that
        // is empty also forces the header, even when the current date is empty too.
        if (!TextUtils.isEmpty(previousDate) && previousDate.equals(data.getCreate_time())) {
            holder.giving_date.setVisibility(View.GONE);
        } else {
            // The header depends on list order only, so scrolling back up or a rebind shows the
            // same headers.
            holder.giving_date.setText(data.getCreate_time());
            // Needed because a recycled holder may still be GONE from an earlier row whose date
            // repeated.
            holder.giving_date.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }
}
