/*
 * Shows one row per SutraBean in a RecyclerView, reusing the fragment_post_chart_3_adapter layout.
 * Each row shows the item's title and its year count. The list given to the constructor drives
 * both the row count and the bound values. View lookups go through ButterKnife in the ViewHolder.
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
import com.belmelia.universe.entity.SutraBean;

import java.util.List;

public class SignYearAdapter extends RecyclerView.Adapter<SignYearAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Kept by reference, so additions or removals made by the caller change getItemCount directly.
     */
    private List<SutraBean> result;


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.chart_date)
        TextView date;
        @BindView(R.id.chart_num)
        TextView number;
        @BindView(R.id.chart_top)
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills date, number and linearLayout from itemView. This throws if the inflated
            // layout lacks any of their ids.
            ButterKnife.bind(this, itemView);
        }
    }

    public SignYearAdapter(Context context, List<SutraBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.result = result;

    }

    @Override
    public SignYearAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.fragment_post_chart_3_adapter, parent, false);
        return new SignYearAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SignYearAdapter.ViewHolder holder, int position) {

        final SutraBean data = result.get(position);
        // The title goes into the date view and the year count into the number view.
        holder.date.setText(data.getTitle());
        // getYear_num is passed straight to setText, so a null value is not replaced with anything
        // here.
        holder.number.setText(data.getYear_num());
    }

    @Override
    public int getItemCount() {
        return result.size();
    }
}
