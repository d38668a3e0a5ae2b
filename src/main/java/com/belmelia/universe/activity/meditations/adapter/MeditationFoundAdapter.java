/*
 * Binds a list of GroupBean to RecyclerView rows in one of two layouts, chosen by the adapter-wide
 * type field: 0 inflates a detailed list row and 1 a compact grid cell. getItemViewType returns
 * that field for every position. onCreateViewHolder picks the layout from it, and onBindViewHolder
 * casts the holder by the same field, so the two must agree. The list row shows lock state, name,
 * manager, member and total counts, a course summary, creation date and thumbnail. The grid cell
 * keeps only lock, name, counts and thumbnail. Rows are read from the caller's list directly, so
 * its size is the item count.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.view.ResizableImageView;

import java.util.List;

public class MeditationFoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GroupBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * Layout mode for all rows: 0 means list and 1 means grid; only these two values have layouts.
     */
    private int type = 0;

    public MeditationFoundAdapter(Context context, List<GroupBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType here is whatever getItemViewType returned, which is always the current type
        // field.
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.fragment_meditation_found_item, parent, false);
            return new ListViewHolder(view);
        }else if (viewType == 1){
            View view = mLayoutInflater.inflate(R.layout.meditation_found_grid_item, parent, false);
            return new GridViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupBean groupBean = result.get(position);
        if (type == 0) {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            // An is_audit of 0 hides the lock icon and any other value shows it. Both branches are
            // written because rows are reused.
            if (groupBean.getIs_audit() == 0){
                listViewHolder.iv_lock.setVisibility(View.GONE);
            }else {
                listViewHolder.iv_lock.setVisibility(View.VISIBLE);
            }
            listViewHolder.groupName.setText(groupBean.getGroup_name());
            listViewHolder.group_manager.setText(groupBean.getManager_user());
            // meditation_group_content is a format resource filled with the people count and then
            // the total number, in that order.
            String format = String.format(context.getResources().getString(R.string.meditation_group_content), groupBean.getPeople_count(), groupBean.getTotal_num());
            listViewHolder.groupContent.setText(format);
            // getPosts must return a non-null list, because its size drives both branches.
            if (groupBean.getPosts().size() > 0){
                // Builds "count + label: title1 | title2 | …". For example, posts titled A, B and
                // C give "3门功课: A | B | C"; the separator goes before every title except the
                // first.
                StringBuffer buffer = new StringBuffer();
                buffer.append(groupBean.getPosts().size()+"门功课: ");
                for (int i = 0;i<groupBean.getPosts().size();i++){
                    MantraPostBean mantraPostBean = groupBean.getPosts().get(i);
                    if(i == 0 ){
                        buffer.append(mantraPostBean.getPost_title());
                    }else {
                        buffer.append(" | "+mantraPostBean.getPost_title());
                    }
                }
                listViewHolder.group_course.setText(buffer.toString());
            }else {
                // With no posts, only the count label appears, giving "0门功课".
                listViewHolder.group_course.setText(groupBean.getPosts().size() + "门功课");
            }
            listViewHolder.tv_create_time.setText(DateUtils.getDateByLong(groupBean.getCreate_time()));

            // Glide loads the thumbnail asynchronously and shows jgsdtemp if loading fails.
            GlideApp.with(context)
                    .load(groupBean.getThumb())
                    .error(R.drawable.jgsdtemp)
                    .into(listViewHolder.group_img);

        }else if (type == 1){
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            if (groupBean.getIs_audit() == 0){
                gridViewHolder.iv_lock.setVisibility(View.GONE);
            }else {
                gridViewHolder.iv_lock.setVisibility(View.VISIBLE);
            }
            gridViewHolder.groupName.setText(groupBean.getGroup_name());
            String format = String.format(context.getResources().getString(R.string.meditation_group_content), groupBean.getPeople_count(), groupBean.getTotal_num());
            gridViewHolder.groupContent.setText(format);

            GlideApp.with(context)
                    .load(groupBean.getThumb())
                    .error(R.drawable.jgsdtemp)
                    .into(gridViewHolder.group_img);

        }

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * A new type reaches only rows that are created or bound afterwards. Existing rows switch
     * layout only after the list is refreshed.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {

         return type;
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adapterItem;
        TextView groupName;
        TextView group_manager;
        ImageView iv_lock;
        ImageView group_img;
        TextView groupContent;
        TextView group_course;
        TextView tv_create_time;

        public ListViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_item);
            groupName = itemView.findViewById(R.id.group_name);
            group_manager = itemView.findViewById(R.id.group_manager);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            group_img = itemView.findViewById(R.id.group_img);
            groupContent = itemView.findViewById(R.id.group_content);
            group_course = itemView.findViewById(R.id.group_course);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }
    }

    /**
     * Holder for the grid cell. Its group_img is a ResizableImageView, unlike the plain ImageView
     * in the list row.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adapterItem;
        TextView groupName;
        ImageView iv_lock;
        ResizableImageView group_img;
        TextView groupContent;

        public GridViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_item);
            groupName = itemView.findViewById(R.id.group_name);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            group_img = itemView.findViewById(R.id.group_img);
            groupContent = itemView.findViewById(R.id.group_content);
        }
    }
}
