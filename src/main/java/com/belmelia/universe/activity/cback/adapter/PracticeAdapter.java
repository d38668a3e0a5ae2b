/*
 * Turns a list of practice records into RecyclerView rows, each showing a title, an icon loaded
 * with Glide and a count line. onCreateViewHolder inflates person_practice_item, and ViewHolder
 * binds its three views through ButterKnife. onBindViewHolder then picks a unit word from the
 * record's type and formats it with the day count into practice_data_unit. The list is kept by
 * reference, not copied, so row count and contents follow whatever the caller's list holds at bind
 * time.
 */
package com.belmelia.universe.activity.cback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQPostPractice;

import java.util.List;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Backing data for every row; getItemCount and onBindViewHolder both read it directly.
     */
    private List<SQPostPractice> result;

    public PracticeAdapter(Context context, List<SQPostPractice> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        result = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.person_practice_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SQPostPractice up = result.get(position);
        int type = up.getType();
        // Types below 10 take their unit from Global.PRACTICE_UNITS, using type - 1 as the row
        // index. Type 3 therefore reads row 2, and the type must be at least 1 to give a valid
        // index.
        if (type < 10) {
            holder.title.setText(up.getTitle());
            // If the icon URL fails to load, Glide shows practice_icon_worship_9 in its place; the
            // same fallback is used in all three branches.
            GlideApp.with(mContext).load(up.getIco_url()).error(R.drawable.practice_icon_worship_9).into(holder.icon);
            String s = mContext.getString(Global.PRACTICE_UNITS[up.getType() - 1][1]);
            // practice_data_unit takes the day count and then the unit word as its two format
            // arguments.
            holder.unit.setText(String.format(mContext.getString(R.string.practice_data_unit), up.getDay_num(), s));
        } else if (type > 100) {
            holder.title.setText(up.getTitle());
            GlideApp.with(mContext).load(up.getIco_url()).error(R.drawable.practice_icon_worship_9).into(holder.icon);
            String unit;
            // Types above 100 map as follows: 101 to 104 and 107 use practice_unit_bian, 105 uses
            // practice_unit_ci, and 106 or anything above 107 falls through to practice_unit_zuo.
            if (type < 105) {
                unit = mContext.getString(R.string.practice_unit_bian);
            } else if (type == 105) {
                unit = mContext.getString(R.string.practice_unit_ci);
            } else if (type == 107) {
                unit = mContext.getString(R.string.practice_unit_bian);
            } else {
                unit = mContext.getString(R.string.practice_unit_zuo);
            }
            holder.unit.setText(String.format(mContext.getString(R.string.practice_data_unit), up.getDay_num(), unit));
        } else {
            holder.title.setText(up.getTitle());
            GlideApp.with(mContext).load(up.getIco_url()).error(R.drawable.practice_icon_worship_9).into(holder.icon);
            holder.unit.setText(String.format(mContext.getString(R.string.practice_data_unit), up.getDay_num(), mContext.getString(R.string.practice_unit_ci)));
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_practice_title)
        TextView title;
        @BindView(R.id.tv_practice_unit)
        TextView unit;
        @BindView(R.id.iv_practice_icon)
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated title, unit and icon fields from itemView; they are null until
            // this call runs.
            ButterKnife.bind(this, itemView);
        }

    }

}
