/*
 * Feeds a RecyclerView with one row per ReleaseData. Each row shows the item's type, creation
 * time, count and amount. onCreateViewHolder inflates the release_details_adapter layout, and the
 * ViewHolder fills its annotated fields through ButterKnife. onBindViewHolder then copies the item
 * at the given position into those views. The list passed to the constructor is both the row count
 * and the data source.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.ReleaseData;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;

public class ReleaseDetailsAdapter extends RecyclerView.Adapter<ReleaseDetailsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller's later edits to this list change both
     * getItemCount and what gets bound.
     */
    private List<ReleaseData> result;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.release_date)
        TextView release_date;
        @BindView(R.id.release_type)
        AlwaysMarqueeTextView release_type;
        @BindView(R.id.release_num)
        AlwaysMarqueeTextView release_num;
        @BindView(R.id.release_total)
        AlwaysMarqueeTextView release_total;
        @BindView(R.id.chart_top)
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView. If any listed id is absent, this throws.
            ButterKnife.bind(this, itemView);
        }
    }

    public ReleaseDetailsAdapter(Context context, List<ReleaseData> result) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.result = result;

    }

    @Override
    public ReleaseDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = mLayoutInflater.inflate(R.layout.release_details_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReleaseDetailsAdapter.ViewHolder holder, int position) {

        final ReleaseData data = result.get(position);
        holder.release_type.setText(data.getType());
        holder.release_date.setText(data.getCreate_time());
        // A count of exactly "0" shows as blank, while "12" shows as "12". Since the check is
        // "0".equals(...), a null count does not throw and is passed to setText as is.
        holder.release_num.setText("0".equals(data.getNum())?"":data.getNum());
        holder.release_total.setText(data.getAmount());
    }

    @Override
    public int getItemCount() {
        return result.size();
    }
}
