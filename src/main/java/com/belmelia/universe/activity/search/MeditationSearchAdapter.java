/*
 * Shows GroupBean search results in a RecyclerView. onCreateViewHolder inflates
 * main_search_group_item into a ButterKnife-bound ListViewHolder, and onBindViewHolder fills its
 * views from one bean: group name, description, manager, member count and thumbnail. The list
 * reference given to the constructor is read directly by getItemCount and onBindViewHolder, so its
 * contents at call time decide what is shown.
 */
package com.belmelia.universe.activity.search;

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
import com.belmelia.universe.entity.GroupBean;

import java.util.List;

public class MeditationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GroupBean> result;
    private LayoutInflater mLayoutInflater;

    public MeditationSearchAdapter(Context context, List<GroupBean> result) {
        this.context = context;
        this.result = result;
        this.mLayoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.main_search_group_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupBean dataBean = result.get(position);
        // The cast holds because onCreateViewHolder only ever returns ListViewHolder.
        ListViewHolder dataHolder = (ListViewHolder) holder;
        dataHolder.mCourseName.setText(dataBean.getGroup_name());
        dataHolder.mCourseGuru.setText(dataBean.getGroup_desc());
        // The manager is prefixed with 管理员：, so manager_user alice shows as 管理员：alice.
        dataHolder.mPartInfo.setText("管理员：" + dataBean.getManager_user());
        // A people_count of 30 shows as 30人加入.
        dataHolder.mPartInfo1.setText(dataBean.getPeople_count() + "人加入");

        // Unlike the dao adapter, there is no category branch here: thumb is always loaded, with
        // icon_temp_rect both while loading and on error.
        GlideApp.with(context).load(dataBean.getThumb())
                .placeholder(R.drawable.icon_temp_rect)
                .error(R.drawable.icon_temp_rect)
                .into(dataHolder.mCourseImg);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    static public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_img)
        ImageView mCourseImg;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_guru)
        TextView mCourseGuru;
        @BindView(R.id.part_info)
        TextView mPartInfo;
        @BindView(R.id.part_info1)
        TextView mPartInfo1;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
