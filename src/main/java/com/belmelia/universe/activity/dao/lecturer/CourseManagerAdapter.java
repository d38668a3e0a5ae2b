/*
 * Shows a list of CourseCatalogueBean chapters in a RecyclerView, one swipeable row per entry,
 * with title, add time and listen count. Row colors follow audio_status: 1 gives black and dark
 * gray text, and any other value grays the row out. Left swipe exposes show and hide buttons.
 * Those buttons and the create-work label report the row position to a single
 * OnClickCreateWorkListener registered through setOnClickCreateWorkListener. Until a listener is
 * set, these clicks do nothing. The caller's list is kept by reference, so index positions map
 * directly onto it.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseCatalogueBean;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SwipeMenuView;

import java.util.List;

public class CourseManagerAdapter extends RecyclerView.Adapter<CourseManagerAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in. Positions handed to the listener index into it.
     */
    private List<CourseCatalogueBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * Null until setOnClickCreateWorkListener is called; each click handler checks it first.
     */
    OnClickCreateWorkListener mOnClickCreateWorkListener;
    private Context context;

    public CourseManagerAdapter(Context context, List<CourseCatalogueBean> result) {
        this.context = context;
        this.result = result;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 创建viewHolder
     */
    @Override
    public CourseManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; parent is
        // passed only so layout params resolve.
        View view =mLayoutInflater.inflate(R.layout.course_manager_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定视图
     */
    @Override
    public void onBindViewHolder(final CourseManagerAdapter.ViewHolder holder, final int position) {
        // position comes from RecyclerView and stays below getItemCount, so it is a valid index
        // into result.
        final CourseCatalogueBean bean = result.get(position);

        holder.mTvPartName.setText(bean.getChapter_title());
        holder.mTvDate.setText(bean.getAdd_time());
        // For example, a listen_num of 12 is shown as "12人听过".
        holder.mTvJoinedPeople.setText(bean.getListen_num() +"人听过");
        // Both branches set all four colors because holders are reused across rows; otherwise a
        // gray row's colors would carry over to a visible one.
        if(bean.getAudio_status() == 1) {
            holder.mTvPartName.setTextColor(Color.BLACK);
            holder.mCreateWork.setTextColor(Color.BLACK);

            holder.mTvDate.setTextColor(Color.parseColor("#555555"));
            holder.mTvJoinedPeople.setTextColor(Color.parseColor("#555555"));
        }else {
            holder.mTvPartName.setTextColor(Color.GRAY);
            holder.mCreateWork.setTextColor(Color.GRAY);

            holder.mTvDate.setTextColor(Color.GRAY);
            holder.mTvJoinedPeople.setTextColor(Color.GRAY);
        }

        // Captures the position value from this bind, which is what onClickCreate receives.
        holder.mCreateWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickCreateWorkListener != null){
                    mOnClickCreateWorkListener.onClickCreate(position);
                }
            }
        });

        // Assumes the root of course_manager_item is a SwipeMenuView; any other root type throws
        // ClassCastException here.
        SwipeMenuView swipeMenuView = ((SwipeMenuView) holder.itemView);
        //设置是否开启ios回弹效果
        swipeMenuView.setIos(false);
        //设置是否开启左滑功能
        swipeMenuView.setLeftSwipe(true);

        holder.btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickCreateWorkListener != null){
                    //是否已显示
                    if(bean.getAudio_status() == 0) {
                        mOnClickCreateWorkListener.showCourse(position);
                    } else {
                        T.showLong(context, "功课已显示");
                    }

                }

            }
        });

        holder.btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickCreateWorkListener != null){
                    // hideCourse is forwarded only for status 1, mirroring the show button's
                    // check.
                    if(bean.getAudio_status() == 1) {
                        mOnClickCreateWorkListener.hideCourse(position);
                    } else {
                        T.showLong(context, "功课已隐藏");
                    }

                }
            }
        });

        holder.timeOpening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * 返回条目数
     */
    @Override
    public int getItemCount() {
        // result must not be null; an empty list gives zero rows.
        return result.size();
    }

    /**
     * 返回ViewType
     */
    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    /**
     * Fields are package-private so the matching view-binding class can assign them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.item_content)
        RelativeLayout itemContent;
        @BindView(R.id.tv_part_name)
        TextView mTvPartName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_joined_people)
        TextView mTvJoinedPeople;
        @BindView(R.id.tv_create_work)
        TextView mCreateWork;
        @BindView(R.id.btnShow)
        Button btnShow;
        @BindView(R.id.btnHide)
        Button btnHide;
        @BindView(R.id.time_opening)
        Button timeOpening;

        public ViewHolder(View itemView) {
            super(itemView);
            // Assigns every @BindView field from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnClickCreateWorkListener(OnClickCreateWorkListener n){
        this.mOnClickCreateWorkListener = n;
    }

    /**
     * Each callback receives the adapter position recorded when the row was bound.
     */
    public interface OnClickCreateWorkListener{
        void onClickCreate(int position);

        void showCourse(int position);

        void hideCourse(int position);
    }

}
