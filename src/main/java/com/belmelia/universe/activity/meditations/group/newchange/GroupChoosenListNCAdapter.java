/*
 * Renders a list of MantraPostBean courses with one row layout for every item. A row with post_id
 * > 0 shows the title, remark, target and dates with an edit button, and any other row becomes the
 * "add" row. Clicks are reported through OnCourseChangeListener: the edit view calls onEdit with
 * the row position, and the title or add icon call onAdd only on rows with a negative post_id. The
 * adapter reads the caller's own list, so the caller changes it and then notifies the adapter.
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.view.EllipsizeTextView;

import java.util.List;

public class GroupChoosenListNCAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private LayoutInflater mLayoutInflater;
    /**
     * The same list object the activity passes in; this class only reads from it.
     */
    private List<MantraPostBean> result;
    private Context context;
    private OnCourseChangeListener mCourseChangeListener;

    public GroupChoosenListNCAdapter(Context context, List<MantraPostBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.result=result;
        this.context=context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.course_item_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mholder= (ViewHolder) holder;
        final MantraPostBean sqPost = result.get(position);
        // A post_id of 0 also takes the add-row branch, but clicking it calls nothing, because
        // onAdd needs a negative id.
        if(sqPost.getPost_id()>0){
            mholder.course_name.setText(sqPost.getPost_title());
            mholder.tv_edit.setVisibility(View.VISIBLE);
            mholder.iv_add.setVisibility(View.GONE);

            // The remark is hidden when it is empty or is the literal text "null".
            if (TextUtils.isEmpty(sqPost.getRemark())||TextUtils.equals(sqPost.getRemark(),"null")) {
                mholder.mTaskRemark.setVisibility(View.GONE);
            } else {
                mholder.mTaskRemark.setText("功课备注："+sqPost.getRemark());
                mholder.mTaskRemark.setVisibility(View.VISIBLE);
            }
            // Formats the target count into the post_task_dst_one string resource.
            mholder.mTaskTotal.setText(String.format(context.getString(R.string.post_task_dst_one),sqPost.getTask_target()));
            mholder.mTaskTime.setText("发愿时间："+sqPost.getTask_st()+" —— "+sqPost.getTask_end());

            mholder.mTaskTime.setVisibility(View.VISIBLE);
            mholder.mTaskTotal.setVisibility(View.VISIBLE);
        }else{
            // Every field's visibility is set in both branches because a recycled holder may still
            // show the other row kind's state.
            mholder.iv_add.setVisibility(View.VISIBLE);
            mholder.tv_edit.setVisibility(View.GONE);
            mholder.mTaskRemark.setVisibility(View.GONE);
            mholder.mTaskTotal.setVisibility(View.GONE);
            mholder.mTaskTime.setVisibility(View.GONE);
            mholder.course_name.setText("点击添加发愿");
        }
        // Listeners are reattached on each bind and capture this position and bean; since tv_edit
        // is hidden on the add row, onEdit comes from course rows.
        mholder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mCourseChangeListener!=null)
                    mCourseChangeListener.onEdit(position);
            }
        });
        mholder.course_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sqPost.getPost_id()<0){
                    if(mCourseChangeListener!=null){
                        mCourseChangeListener.onAdd();
                    }
                }
            }
        });
        mholder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sqPost.getPost_id()<0){
                    if(mCourseChangeListener!=null){
                        mCourseChangeListener.onAdd();
                    }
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

        // Returns the default type, so every row shares the same holder class and layout.
        return super.getItemViewType(position);
    }
    public void setCourseChangeListener(OnCourseChangeListener l) {
        this.mCourseChangeListener = l;
    }

    public interface OnCourseChangeListener {
        void onEdit(int pos);

        void onAdd();
    }
    /**
     * Finds the row's child views once per inflated row, so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final EllipsizeTextView course_name;
        final TextView mTaskRemark;
        final TextView mTaskTotal;
        final TextView mTaskTime;
        final TextView tv_edit;
        final ImageView iv_add;

        public ViewHolder(View itemView) {
            super(itemView);
            course_name = itemView.findViewById(R.id.course_name);
            mTaskRemark = itemView.findViewById(R.id.task_remark);
            mTaskTotal = itemView.findViewById(R.id.task_total);
            mTaskTime = itemView.findViewById(R.id.task_time);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            iv_add = itemView.findViewById(R.id.iv_add);

        }
    }
}
