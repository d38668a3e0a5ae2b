/*
 * Shows recently listened items, one row per RecentlyListenBean: the chapter title as the main
 * line, the book title with its reader beneath, the audio time, and a rounded cover. There is one
 * view type, and the list passed in is read on every count and bind.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.RecentlyListenBean;
import com.belmelia.universe.utils.DensityUtil;

import java.util.List;

public class RecentlyListenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<RecentlyListenBean> result;

    public RecentlyListenAdapter(Context mContext, List<RecentlyListenBean> result) {
        this.context = mContext;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(mContext);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses recently_listen_item, whose ids must match the four fields bound in
        // ListViewHolder, or binding fails when the holder is built.
        View rootView = mLayoutInflater.inflate(R.layout.recently_listen_item, parent, false);
        return new ListViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentlyListenBean bean = result.get(position);
        ListViewHolder viewHolder = (ListViewHolder) holder;
        // The chapter title takes the name slot, and the book title moves to the second line, e.g.
        // "A | B诵读" for title "A" and author "B".
        viewHolder.mCourseName.setText(bean.getChapter_title());
        viewHolder.mCourseGuru.setText(bean.getTitle()+" | "+bean.getAuthor()+"诵读");
        viewHolder.mPartInfo.setText(bean.getAudio_time());
        // The radius is 8 dp converted with this context. A new transform and a new load start on
        // every bind, and skipMemoryCache makes each one bypass Glide's memory cache.
        CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 8));
        transformation.setExceptCorner(false, false, false, false);
        GlideApp.with(context).load(bean.getImg_url()).skipMemoryCache(true).placeholder(R.drawable.listentemp).error(R.drawable.listentemp).transform(transformation)
                .into(viewHolder.mCourseImg);


    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Static, so it holds no reference to the adapter. Its fields are filled by ButterKnife.bind
     * in the constructor.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_img)
        ImageView mCourseImg;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_guru)
        TextView mCourseGuru;
        @BindView(R.id.part_info)
        TextView mPartInfo;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
