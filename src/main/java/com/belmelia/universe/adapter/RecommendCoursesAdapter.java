/*
 * Displays one group of recommended courses in one of three row styles. The style is chosen by a
 * single type value that the owner sets for the whole list, not per item. Type 2 gives a listen
 * row with a rounded thumbnail, type 4 a special row with a circular head image, and any other
 * value a standard course row with author, description and play count. Taps on a row are reported
 * by position to a listener set through setListener; with no listener, taps do nothing.
 */
package com.belmelia.universe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;

public class RecommendCoursesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private OnClickItemGoDetailListener mListener;
    private List<CourseBean> result;
    /**
     * Row style for every item; it starts at 1, which falls through to the standard course row.
     */
    private int type = 1;
    private LayoutInflater mLayoutInflater;

    public RecommendCoursesAdapter(Activity context, List<CourseBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always the adapter-wide type, so an adapter creates only one holder class
        // unless setType changes it.
        if (viewType == 2) {
            View view = mLayoutInflater.inflate(R.layout.recommend_course_type2, parent, false);
            return new ListenViewHolder(view);
        } else if (viewType == 4) {
            View view = mLayoutInflater.inflate(R.layout.recommend_course_type4, parent, false);
            return new SpecialViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.recommend_course_item, parent, false);
            return new CoureseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CourseBean bean = result.get(position);
        // Branches on the same field that chose the holder class, which is what makes the casts
        // below match. The type therefore has to stay the value it had when the holders were
        // created.
        if (this.type == 2) {
            final ListenViewHolder viewHolder = (ListenViewHolder) holder;
            viewHolder.mTvCourseName.setText(bean.getTitle());
            // Shows the author followed by a fixed suffix, e.g. author "A" gives "A   诵读".
            viewHolder.mTvGuruName.setText(bean.getAuthor() + "   诵读");
            CornerTransform transformation = new CornerTransform(this.context, DensityUtil.dip2px(4.0F));
            transformation.setExceptCorner(false, false, false, false);
            // Skips Glide's memory cache and uses the same drawable both as the loading
            // placeholder and as the failure image.
            GlideApp.with(this.context).load(bean.getImg_url()).skipMemoryCache(true
                            ).placeholder(R.drawable.listentemp).error(R.drawable.listentemp)
                    .transform(transformation).into(viewHolder.mIvCourseThumb);
            // In this style only the thumbnail responds to taps, not the whole row.
            viewHolder.mIvCourseThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports the position captured when the row was bound; the listener maps
                        // it back to an item in its own list.
                        mListener.clickItem(position);
                    }
                }
            });
        } else if (this.type == 4) {
            SpecialViewHolder viewHolder = (SpecialViewHolder) holder;
            viewHolder.mCourseName.setText(bean.getTitle());
            viewHolder.mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickItem(position);
                    }
                }
            });
            // A missing or failing head image falls back to the default head drawable.
            GlideApp.with(this.context).load(bean.getHead_url()).error(R.drawable.icon_headimg)
                    .into(viewHolder.mCourseImg);
        } else {
            CoureseViewHolder viewHolder = (CoureseViewHolder) holder;
            // The title line joins author and title, e.g. "A | B"; the guru line shows the content
            // text.
            viewHolder.mCourseName.setText(bean.getAuthor() + " | " + bean.getTitle());
            viewHolder.mCourseGuru.setText(bean.getContent());
            // Combines chapter count and play total into one fixed-format string, e.g. 12 chapters
            // and 300 plays read "共计12讲 |  播放量 300".
            viewHolder.mPartInfo.setText("共计" + bean.getChapter_num() + "讲 |  播放量 " + bean.getPlayTotal());
            viewHolder.mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickItem(position);
                    }
                }
            });
            // Standard rows round the image by 8 dp converted with the context, unlike the 4 dp
            // used for listen rows.
            CornerTransform transformation = new CornerTransform(this.context, DensityUtil.dip2px(context, 8.0F));
            transformation.setExceptCorner(false, false, false, false);
            GlideApp.with(this.context).load(bean.getHead_url()).skipMemoryCache(true
                            ).placeholder(R.drawable.jgsdtemp).error(R.drawable.jgsdtemp)
                    .transform(transformation).into(viewHolder.mCourseImg);
        }

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Call this before the list is first laid out, since the value drives both holder creation and
     * binding.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position: every row reports the same view type.
        return type;
    }

    public static class CoureseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_guru)
        TextView mCourseGuru;
        @BindView(R.id.part_info)
        TextView mPartInfo;
        @BindView(R.id.course_img)
        ImageView mCourseImg;
        @BindView(R.id.ll_item)
        LinearLayout mItem;

        public CoureseViewHolder(View loadView) {
            super(loadView);
            ButterKnife.bind(this, loadView);

        }
    }

    public static class ListenViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_course_thumb)
        ImageView mIvCourseThumb;
        @BindView(R.id.tv_course_name)
        AlwaysMarqueeTextView mTvCourseName;
        @BindView(R.id.tv_guru_name)
        TextView mTvGuruName;

        public ListenViewHolder(View loadView) {
            super(loadView);
            ButterKnife.bind(this, loadView);

        }
    }

    public static class SpecialViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_img)
        CircularImageView mCourseImg;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.ll_item)
        LinearLayout mItem;

        public SpecialViewHolder(View loadView) {
            super(loadView);
            ButterKnife.bind(this, loadView);

        }
    }

    /**
     * Callback for row taps; it receives the adapter position fixed at bind time.
     */
    public interface OnClickItemGoDetailListener {
        void clickItem(int position);
    }

    /**
     * Replacing the listener also affects rows already bound, because the click handlers read the
     * field at tap time.
     */
    public void setListener(OnClickItemGoDetailListener listener) {
        this.mListener = listener;
    }
}
