/*
 * Binds a list of GroupNoticeBean items to rows from fragment_notice_item. Each row's title is
 * styled by read state, a pinned label is shown when is_top is 1, and one of three media layouts
 * is picked from the bean's thumb and voice fields. Edit, delete and image taps are forwarded,
 * with the bound position, to the listener set through setOnNoticeItemClickListener. A like tap
 * posts a request through VolleySingleton; only on a successful response does it flip the bean's
 * like flag and count and redraw that holder. The deleteVisible flag is shared by all rows and
 * read at each bind.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupNoticeBean;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.EllipsizeTextView;
import com.belmelia.universe.view.ninegridview.ImageInfo;
import com.belmelia.universe.view.ninegridview.NineGridView;
import com.belmelia.universe.view.ninegridview.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupNoticeAdapter extends RecyclerView.Adapter<GroupNoticeAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list itself rather than a copy, so getItemCount and binding follow the
     * caller's later changes once the adapter is notified.
     */
    private List<GroupNoticeBean> result;

    private Context mContext;

    public GroupNoticeAdapter(Context context, List<GroupNoticeBean> result) {
        this.mContext = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.fragment_notice_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position is captured as final by the click listeners below, so each callback reports
        // the index this row had when it was bound.
        final GroupNoticeBean bean = result.get(position);
        holder.noticeName.setText(bean.getTitle());
        // An is_read of 0 gives a bold title in primary gray, and any other value gives normal
        // weight in the 707070 gray. Both branches set typeface and color because a recycled
        // holder keeps the previous row's style.
        if(bean.getIs_read() == 0){
            holder.noticeName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.noticeName.setTextColor(mContext.getResources().getColor(R.color.primary_gray_text_color));
        }else{
            holder.noticeName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.noticeName.setTextColor(mContext.getResources().getColor(R.color.gray_707070));
        }
        if (bean.getAlike() == 1) {//表示点了赞,显示实心的图片
            holder.iv_suixi.setImageResource(R.drawable.meditation_suixi);
        } else {//表示没有点赞,显示空心的图片
            holder.iv_suixi.setImageResource(R.drawable.meditation_unsuixi);
        }
        // The pinned label's colors are reset on every bind; only its visibility depends on
        // is_top.
        holder.need_pinned.setTextColor(mContext.getResources().getColor(R.color.press_gray));
        holder.need_pinned.setBackgroundResource(R.color.primary_gray_text_color);

        if (bean.getIs_top() == 1) {//是否置顶：0表示否，1表示是
            //置顶的时候显示
            holder.need_pinned.setVisibility(View.VISIBLE);

        } else {
            holder.need_pinned.setVisibility(View.GONE);
        }
        // Read at bind time, and setDeleteVisible does not notify the adapter, so a change appears
        // only on rows bound afterwards.
        holder.iv_notice_delete.setVisibility(deleteVisible == true ? View.VISIBLE : View.GONE);

        holder.tv_likes.setText(String.valueOf(bean.getAlike_count()));
        holder.tv_comments.setText(String.valueOf(bean.getComment_count()));
        holder.noticeDate.setText(DateUtils.getDateByLong(bean.getCreate_time()));
        List<ImageInfo> imageInfoList = new ArrayList<>();
        // thumb holds image URLs separated by commas. A null or empty value falls through to the
        // voice layout or the text-only layout.
        String pics = bean.getThumb();
        if (!TextUtils.isEmpty(pics)) {

            // Java's split drops trailing empty pieces. So "a.jpg,b.jpg" gives 2 entries and the
            // nine-grid layout, while "a.jpg" or "a.jpg," gives 1 entry and the single-picture
            // layout.
            String[] thumbs = pics.split(",");
            if (thumbs.length > 1) {
                //多余一张图
                holder.ll_single_pic.setVisibility(View.GONE);
                holder.nineGrid.setVisibility(View.VISIBLE);
                // The grid and text-only layouts put the text in noticeContent and hide
                // noticeContent1, while the single-picture and voice layouts do the reverse.
                holder.noticeContent.setVisibility(View.VISIBLE);
                holder.noticeContent.setText(bean.getContent());
                holder.noticeContent1.setVisibility(View.GONE);
                holder.iv_voice.setVisibility(View.GONE);
                // Each URL serves as both the thumbnail and the full-size image.
                for (int i = 0; i < thumbs.length; i++) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(thumbs[i]);
                    imageInfo.setBigImageUrl(thumbs[i]);
                    imageInfoList.add(imageInfo);
                }
                // A new grid adapter is built on each bind. A tap on any image reports the row
                // position, not the index of the tapped image.
                holder.nineGrid.setAdapter(new NineGridViewAdapter(mContext, imageInfoList) {
                    @Override
                    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                        if (mOnNoticeItemClickListener != null) {
                            mOnNoticeItemClickListener.onImageItemClick(position);
                        }
                    }
                });
            } else {
                //单张图
                holder.ll_single_pic.setVisibility(View.VISIBLE);
                holder.iv_single.setVisibility(View.VISIBLE);
                holder.iv_voice.setVisibility(View.GONE);
                holder.nineGrid.setVisibility(View.GONE);
                // The whole thumb string is loaded as the image, with the jgsdtemp drawable shown
                // if loading fails.
                GlideApp.with(mContext).load(bean.getThumb()).error(R.drawable.jgsdtemp).into(holder.iv_single);
                holder.noticeContent1.setText(bean.getContent());
                holder.noticeContent.setVisibility(View.GONE);
                holder.noticeContent1.setVisibility(View.VISIBLE);
            }
        } else {
            //返回数据里面没有图片
            if (!TextUtils.isEmpty(bean.getVoice())) {
                //语音不为空
                holder.nineGrid.setVisibility(View.GONE);
                // The voice layout reuses the single-picture container, hiding the picture and
                // showing the voice icon in its place.
                holder.ll_single_pic.setVisibility(View.VISIBLE);
                holder.iv_single.setVisibility(View.GONE);
                holder.iv_voice.setVisibility(View.VISIBLE);
                holder.noticeContent1.setText(bean.getContent());
                holder.noticeContent.setVisibility(View.GONE);
                holder.noticeContent1.setVisibility(View.VISIBLE);
            } else {
                //都为空表示只有文字
                holder.nineGrid.setVisibility(View.GONE);
                holder.iv_single.setVisibility(View.GONE);
                holder.noticeContent.setVisibility(View.VISIBLE);
                holder.noticeContent.setText(bean.getContent());
                holder.noticeContent1.setVisibility(View.GONE);
                holder.iv_voice.setVisibility(View.GONE);
            }
        }
        /**
         * 删除按钮事件
         */
        holder.iv_notice_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset; with a null listener the tap does nothing.
                if (mOnNoticeItemClickListener != null) {
                    mOnNoticeItemClickListener.onDeleteItem(position);
                }
            }
        });
        /**
         * 编辑按钮事件
         */
        holder.iv_notice_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNoticeItemClickListener != null) {
                    mOnNoticeItemClickListener.onEditItem(position);
                }
            }
        });
        /**
         * 点赞事件
         */
        holder.iv_suixi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is a JSON template whose placeholders are replaced by the
                // global access token and this notice's id, then parsed by JsonFilter.parseObject.
                // The same request is sent whether the notice is currently liked or not.
                VolleySingleton mVolleySingleton = VolleySingleton.getVolleySingleton();
                mVolleySingleton.addJsonObjectRequest(
                        mContext,
                        Request.Method.POST,
                        "https://api.service.example/group/notice/alike",
                        JsonFilter.parseObject(
                                "{\"access_token\":\"TOKEN\",\"notice_id\":\"NOTICE_ID\"}"
                                        .replace("TOKEN", Global.getG().getAToken())
                                        .replace("NOTICE_ID", bean.getId())),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.e("COMMENT_ALIKE:"+response.toString());
                                // Only the success flag of the response is read. On success the
                                // local state toggles: alike 0 with count 5 becomes alike 1 with
                                // count 6, and a second successful tap returns it to 0 and 5. A
                                // failed result leaves the bean and views unchanged.
                                if (JsonFilter.getIsSuccess(response)) {
                                    //表示成功
                                    if (bean.getAlike() == 1) {
                                        //表示已经点了赞,改为未点赞
                                        bean.setAlike_count(bean.getAlike_count() - 1);
                                        bean.setAlike(0);
                                        holder.iv_suixi.setImageResource(R.drawable.meditation_unsuixi);
                                    } else {
                                        //表示没有点赞,改为已点赞
                                        bean.setAlike_count(bean.getAlike_count() + 1);
                                        bean.setAlike(1);
                                        holder.iv_suixi.setImageResource(R.drawable.meditation_suixi);
                                    }
                                    holder.tv_likes.setText(String.valueOf(bean.getAlike_count()));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any request or network error only shows a long toast and leaves
                                // the bean untouched.
                                T.showLong(mContext, R.string.net_connection_erro);
                            }
                        });
            }
        });
    }

    /**
     * Defaults to false, so the delete icon stays hidden on every row until setDeleteVisible(true)
     * is called and rows rebind.
     */
    private boolean deleteVisible;

    public void setDeleteVisible(boolean visible) {
        this.deleteVisible = visible;
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Returns the default type, so all rows share one holder type and one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Shared by all rows; while it is null, edit, delete and image taps are ignored.
     */
    private OnNoticeItemClickListener mOnNoticeItemClickListener;

    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    public interface OnNoticeItemClickListener {
        void onEditItem(int position);

        void onDeleteItem(int position);

        void onImageItemClick(int position);
    }

    public void setOnNoticeItemClickListener(OnNoticeItemClickListener onNoticeItemClickListener) {
        this.mOnNoticeItemClickListener = onNoticeItemClickListener;
    }

    /**
     * Looks up every view once from the row layout, so binds only set values and never search the
     * view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adapterItem;
        public LinearLayout ll_single_pic;
        public TextView noticeName, noticeDate;
        public EllipsizeTextView noticeContent, noticeContent1;
        public NineGridView nineGrid;
        public ImageView iv_notice_delete, iv_notice_edit;
        ImageView iv_suixi;
        ImageView iv_single;
        ImageView iv_voice;

        public TextView tv_likes, tv_comments;
        public TextView need_pinned;

        public ViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_notice_item);
            ll_single_pic = itemView.findViewById(R.id.ll_single_pic);
            noticeName = itemView.findViewById(R.id.notice_title);
            noticeContent = itemView.findViewById(R.id.notice_content);
            noticeContent1 = itemView.findViewById(R.id.notice_content1);
            noticeDate = itemView.findViewById(R.id.group_notice_date);
            tv_likes = itemView.findViewById(R.id.tv_likes);
            tv_comments = itemView.findViewById(R.id.tv_comments);
            iv_notice_delete = itemView.findViewById(R.id.iv_notice_delete);
            iv_notice_edit = itemView.findViewById(R.id.iv_notice_edit);
            nineGrid = itemView.findViewById(R.id.nineGrid);
            iv_suixi = itemView.findViewById(R.id.iv_suixi);
            iv_single = itemView.findViewById(R.id.iv_single);
            iv_voice = itemView.findViewById(R.id.iv_voice);
            need_pinned = itemView.findViewById(R.id.need_pinned);

        }
    }


}
