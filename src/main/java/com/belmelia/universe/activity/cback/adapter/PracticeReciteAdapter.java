/*
 * Renders practice records as two-field rows, with a title and a count line, in a RecyclerView. It
 * shares the person_practice_post_item layout and view ids with the post adapter. ViewHolder binds
 * the views through ButterKnife, and onBindViewHolder fills them from the record at each position.
 * The supplied list is held by reference, not copied.
 */
package com.belmelia.universe.activity.cback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQPostPractice;

import java.util.List;

public class PracticeReciteAdapter extends RecyclerView.Adapter<PracticeReciteAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<SQPostPractice> result;

    public PracticeReciteAdapter(Context context, List<SQPostPractice> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        result = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the post list, so both adapters depend on tv_practice_title
        // and tv_practice_unit existing there.
        View v = mLayoutInflater.inflate(R.layout.person_practice_post_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SQPostPractice up = result.get(position);

        holder.title.setText(up.getTitle());
        // The unit is always taken from row 1 of Global.PRACTICE_UNITS, so the record's own type
        // never changes the wording here.
        holder.unit.setText(String.format(mContext.getString(R.string.practice_data_unit), up.getDay_num(), mContext.getString(Global.PRACTICE_UNITS[1][1])));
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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
