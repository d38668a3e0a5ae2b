/*
 * Feeds a RecyclerView with one row per GroupBean, each showing the group name and a delete icon.
 * The adapter holds the caller's list directly, so counts and binding follow whatever that list
 * holds, and the caller must notify the adapter after changing it. Deletion itself is not done
 * here: a tap on a row's icon only reports the position to the listener set through
 * setOnCourseDelete.
 */
package com.belmelia.universe.activity.meditations.array;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupBean;

import java.util.List;

public class ArrayGroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<GroupBean> result;
    private Context context;
    private OnCourseDelete mOnCourseDelete;

    public ArrayGroupsAdapter(Context context, List<GroupBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        View view = mLayoutInflater.inflate(R.layout.group_chosen_item, viewGroup, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder viewHolder1 = (ViewHolder) viewHolder;
        GroupBean bean = result.get(i);
        viewHolder1.course_name.setText(bean.getGroup_name());
        // The position is captured when the row is bound, so onDelete receives the index from this
        // row's most recent bind.
        viewHolder1.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the tap does nothing.
                if (mOnCourseDelete != null) {
                    mOnCourseDelete.onDelete(i);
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
        return super.getItemViewType(position);
    }

    public void setOnCourseDelete(OnCourseDelete mOnCourseDelete) {
        this.mOnCourseDelete = mOnCourseDelete;
    }

    /**
     * Callback for delete taps; it receives the adapter position of the tapped row.
     */
    public interface OnCourseDelete {
        void onDelete(int i);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView course_name;
        final ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            course_name = itemView.findViewById(R.id.course_name);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }

    }
}
