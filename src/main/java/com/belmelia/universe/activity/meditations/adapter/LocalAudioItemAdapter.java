/*
 * Lists Music items by name, one CheckedTextView per row from item_group_add_work, checked when
 * the item's seleted value is 1. No click handling is set here. For a check to change, the caller
 * must update seleted and notify the adapter.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.Music;

import java.util.List;

public class LocalAudioItemAdapter extends RecyclerView.Adapter<LocalAudioItemAdapter.ViewHolder> {


    private LayoutInflater mLayoutInflater;
    /**
     * Keeps the caller's list, so the item count and checks follow its changes after notification.
     */
    private List<Music> result;
    private Context context ;

    public LocalAudioItemAdapter(Context context, List<Music> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_group_add_work, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Music bean = result.get(position);
        holder.course_name.setText(bean.getName());
        // Any value other than 1 unchecks the row. The explicit else clears a check left by the
        // row this recycled holder showed before.
        if(bean.getSeleted() == 1){
            holder.course_name.setChecked(true);
        }else {
            holder.course_name.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView course_name;

        public ViewHolder(View itemView) {
            super(itemView);
            course_name = itemView.findViewById(R.id.course_name);
        }
    }

}
