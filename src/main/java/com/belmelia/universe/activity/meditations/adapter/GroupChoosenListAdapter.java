/*
 * Shows the courses chosen for a group as rows, each with a title and a delete icon. Tapping the
 * icon reports the row's position to the OnCourseDelete callback set by the host. The adapter
 * itself neither removes the bean nor notifies the RecyclerView, so the host does both. With no
 * callback set, taps do nothing.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.List;

public class GroupChoosenListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MantraPostBean> result;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public GroupChoosenListAdapter(Context context, List<MantraPostBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.group_chosen_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;

        MantraPostBean remoteBean = result.get(position);

        viewHolder.course_name.setText(remoteBean.getPost_title());

        // The listener is rebuilt on every bind, so it carries the position this holder was bound
        // at.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCourseDelete!=null) {
                    mOnCourseDelete.onDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so every row has the same view type.
        return super.getItemViewType(position);
    }

    /**
     * Static, so a holder keeps no reference to the adapter; its two views are found once, when
     * the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView course_name;
        final ImageView iv_delete;

        public ViewHolder(View v) {
            super(v);
            course_name = v.findViewById(R.id.course_name);
            iv_delete = v.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Null until setOnCourseDelete is called; the click handler checks it for null.
     */
    private OnCourseDelete mOnCourseDelete;
    public void setOnCourseDelete(OnCourseDelete onCourseDelete) {
        mOnCourseDelete = onCourseDelete;
    }

    public interface OnCourseDelete {
        void onDelete(int position);
    }
}
