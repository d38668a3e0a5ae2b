/*
 * Shows CourseBean search results in a RecyclerView. onCreateViewHolder inflates the
 * main_search_dao_item row and wraps it in ListViewHolder, whose ButterKnife binding fills the
 * view fields. onBindViewHolder then copies one bean's author, title, content, chapter count and
 * people count into those views and loads its image with Glide. The constructor stores the list
 * reference, so getItemCount and binding read whatever the list holds at the time of each call.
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
import com.belmelia.universe.entity.CourseBean;

import java.util.List;

public class DaoSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CourseBean> result;
    private LayoutInflater mLayoutInflater;

    public DaoSearchAdapter(Context context, List<CourseBean> result) {
        this.context = context;
        this.result = result;
        this.mLayoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.main_search_dao_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseBean dataBean = result.get(position);
        // The cast relies on onCreateViewHolder creating a ListViewHolder for every viewType.
        ListViewHolder dataHolder = (ListViewHolder) holder;
        dataHolder.mCourseName.setText(dataBean.getAuthor() + " | " + dataBean.getTitle());
        dataHolder.mCourseGuru.setText(dataBean.getContent());
        // A chapter_num of 12 shows as 共计12讲.
        dataHolder.mPartInfo.setText("共计" + dataBean.getChapter_num() + "讲");

        // A course_isfree value of 1 pairs the people count with 人已购买, and any other value pairs
        // it with 人学习过.
        if (dataBean.getCourse_isfree() == 1) {
            dataHolder.mPartInfo1.setText(dataBean.getPeople_num() + "人已购买");
        } else {
            dataHolder.mPartInfo1.setText(dataBean.getPeople_num() + "人学习过");
        }

        // Category 1 loads head_url with icon_temp_rect, and every other category loads img_url
        // with listentemp. The same drawable is used while loading and on error.
        if (dataBean.getCategory() == 1) {
            GlideApp.with(context)
                    .load(dataBean.getHead_url())
                    .placeholder(R.drawable.icon_temp_rect)
                    .error(R.drawable.icon_temp_rect)
                    .into(dataHolder.mCourseImg);
        } else {
            GlideApp.with(context)
                    .load(dataBean.getImg_url())
                    .placeholder(R.drawable.listentemp)
                    .error(R.drawable.listentemp)
                    .into(dataHolder.mCourseImg);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * The class is static, so it holds no adapter reference. ButterKnife.bind fills the annotated
     * fields through the generated ViewBinding class.
     */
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
