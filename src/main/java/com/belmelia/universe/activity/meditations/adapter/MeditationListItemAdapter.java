/*
 * Binds a list of MantraPostBean entries to checkable rows in a RecyclerView. Each row shows the
 * bean's post title and takes its check state from the bean's getSeleted flag. The list is held by
 * reference, so changes to it show only after the adapter is notified.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.List;

public class MeditationListItemAdapter extends RecyclerView.Adapter<MeditationListItemAdapter.ViewHolder> {
    private Context context;
    private List<MantraPostBean> result;
    private LayoutInflater mLayoutInflater;

    /**
     * The inflater is built once from the given context and reused for every row.
     */
    public MeditationListItemAdapter(Context context, List<MantraPostBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView course_name;

        public ViewHolder(View v) {
            super(v);
            course_name = v.findViewById(R.id.course_name);
        }
    }

    @Override
    public MeditationListItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个View，作为item的布局
        View view = mLayoutInflater.inflate(R.layout.item_group_add_work, parent, false);
        // 创建一个ViewHolder
        MeditationListItemAdapter.ViewHolder viewHolder = new MeditationListItemAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MeditationListItemAdapter.ViewHolder holder, int position) {
        // Only a value of 1 checks the row; any other value unchecks it. Both branches set the
        // state, so a recycled view never keeps the previous row's check.
        MantraPostBean mantraPostBean = result.get(position);
        holder.course_name.setText(mantraPostBean.getPost_title());
        if (mantraPostBean.getSeleted() == 1)
            holder.course_name.setChecked(true);
        else
            holder.course_name.setChecked(false);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
