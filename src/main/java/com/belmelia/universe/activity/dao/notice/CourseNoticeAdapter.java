/*
 * Binds a list of GroupNoticeBean items to rows of course_notice_item, choosing for each row
 * between a nine-cell image grid, a single image, a voice icon or plain text. onBindViewHolder
 * picks the layout from the bean's comma-separated img_url and its audio_url. It also styles the
 * title by read state and shows a pinned tag. Taps on delete, on edit and on grid images are
 * reported by row position to an optional OnNoticeItemClickListener. The list is kept by
 * reference, and setDeleteVisible only affects rows bound after it is called.
 */
package com.belmelia.universe.activity.dao.notice;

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

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupNoticeBean;
import com.belmelia.universe.view.EllipsizeTextView;
import com.belmelia.universe.view.ninegridview.ImageInfo;
import com.belmelia.universe.view.ninegridview.NineGridView;
import com.belmelia.universe.view.ninegridview.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseNoticeAdapter extends RecyclerView.Adapter<CourseNoticeAdapter.ViewHolder> {
    /**
     * The caller's list is read directly, so getItemCount and binding follow its current size and
     * contents.
     */
    private List<GroupNoticeBean> result;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Read on each bind to show or hide the delete icon; changing it does not rebind any rows by
     * itself.
     */
    private boolean deleteVisible;

    public void setOnNoticeItemClickListener(OnNoticeItemClickListener mOnNoticeItemClickListener) {
        this.mOnNoticeItemClickListener = mOnNoticeItemClickListener;
    }

    /**
     * May stay null; every call site checks it before calling.
     */
    private OnNoticeItemClickListener mOnNoticeItemClickListener;

    /**
     * Each callback receives the adapter position captured when the row was last bound.
     */
    public interface OnNoticeItemClickListener{
        void onImageItemClick(int position);
        void onDeleteItem(int position);
        void onEditItem(int position);
    }
    public CourseNoticeAdapter(Context mContext, List<GroupNoticeBean> result) {
        this.mContext = mContext;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.course_notice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GroupNoticeBean bean = result.get(position);
        holder.noticeName.setText(bean.getTitle());
            // An is_read of 0 marks an unread notice, shown with a bold title in the primary gray;
            // any other value gets normal weight and a lighter gray.
            if (bean.getIs_read() == 0){
                holder.noticeName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.noticeName.setTextColor(mContext.getResources().getColor(R.color.primary_gray_text_color));
        }else {
                holder.noticeName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.noticeName.setTextColor(mContext.getResources().getColor(R.color.gray_707070));
            }
        holder.need_pinned.setTextColor(mContext.getResources().getColor(R.color.press_gray));
        holder.need_pinned.setBackgroundResource(R.color.primary_gray_text_color);
        // Only is_top equal to 1 shows the pinned tag; any other value hides it.
        int is_top=bean.getIs_top();
        if(is_top==1){//需要置顶
            holder.need_pinned.setVisibility(View.VISIBLE);
        }else {
            holder.need_pinned.setVisibility(View.GONE);
        }
        holder.iv_notice_delete.setVisibility(deleteVisible?View.VISIBLE:View.GONE);
        holder.noticeDate.setText(bean.getAdd_time());
        ArrayList<ImageInfo> img_coll = new ArrayList<>();
        String img_url = bean.getImg_url();
        // img_url takes priority over audio_url: when both are set, the row shows images and hides
        // the voice icon.
        if (!TextUtils.isEmpty(img_url)) {
            // "a.jpg,b.jpg" splits into two entries and goes to the grid, while "a.jpg," gives one
            // entry, because split drops trailing empty strings, and so takes the single-image
            // branch.
            String[] split = img_url.split(",");
            if (split.length > 1){
                holder.ll_single_pic.setVisibility(View.GONE);
                holder.nineGrid.setVisibility(View.VISIBLE);
                holder.noticeContent.setVisibility(View.VISIBLE);
                holder.noticeContent.setText(bean.getContent());
                holder.noticeContent1.setVisibility(View.GONE);
                holder.iv_voice.setVisibility(View.GONE);
                // Each URL serves as both the thumbnail and the full-size image.
                for (int i=0;i<split.length;i++){
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(split[i]);
                    imageInfo.setBigImageUrl(split[i]);
                    img_coll.add(imageInfo);
                }
                // A new grid adapter is set on every bind; the tapped index inside the grid is
                // ignored, and only the row position is reported.
                holder.nineGrid.setAdapter(new NineGridViewAdapter(mContext,img_coll) {
                    @Override
                    protected void onImageItemClick(final Context context, final NineGridView nineGridView, final int index, final List<ImageInfo> imageInfo) {
                        if (mOnNoticeItemClickListener!=null)
                            mOnNoticeItemClickListener.onImageItemClick(position);
                    }
                });
            } else {
                // Here the text goes to noticeContent1, which sits with the single picture, rather
                // than to noticeContent.
                holder.ll_single_pic.setVisibility(View.VISIBLE);
                holder.iv_single.setVisibility(View.VISIBLE);
                holder.iv_voice.setVisibility(View.GONE);
                holder.nineGrid.setVisibility(View.GONE);
                // This loads the whole img_url string, and a failed load shows the jgsdtemp
                // drawable instead.
                GlideApp.with(mContext)
                        .load(bean.getImg_url())
                        .error(R.drawable.jgsdtemp)
                        .into(holder.iv_single);
                holder.noticeContent1.setText(bean.getContent());
                holder.noticeContent.setVisibility(View.GONE);
                holder.noticeContent1.setVisibility(View.VISIBLE);
            }
        }else if (!TextUtils.isEmpty(bean.getAudio_url())){
            holder.nineGrid.setVisibility(View.GONE);
            holder.ll_single_pic.setVisibility(View.VISIBLE);
            holder.iv_single.setVisibility(View.GONE);
            holder.iv_voice.setVisibility(View.VISIBLE);
            holder.noticeContent1.setText(bean.getContent());
            holder.noticeContent.setVisibility(View.GONE);
            holder.noticeContent1.setVisibility(View.VISIBLE);
        } else{
            holder.nineGrid.setVisibility(View.GONE);
            holder.iv_single.setVisibility(View.GONE);
            holder.noticeContent.setVisibility(View.VISIBLE);
            holder.noticeContent.setText(bean.getContent());
            holder.noticeContent1.setVisibility(View.GONE);
            holder.iv_voice.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled holder reports the position from its
        // latest bind, captured then and not re-read when clicked.
        holder.iv_notice_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnNoticeItemClickListener!=null){
                    mOnNoticeItemClickListener.onDeleteItem(position);
                }
            }
        });
        holder.iv_notice_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnNoticeItemClickListener!=null){
                    mOnNoticeItemClickListener.onEditItem(position);
                }
            }
        });

    }

    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Returns the default value, so all rows share one view type and therefore one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Every row view is looked up once by id when the holder is created, so binding only sets
     * properties.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adapterItem;
        public TextView noticeName;
        public TextView noticeDate;
        public ImageView iv_notice_delete;
        public ImageView iv_notice_edit;
        public TextView need_pinned;
        public NineGridView nineGrid;
        ImageView iv_single;
        ImageView iv_voice;
        public LinearLayout ll_single_pic;
        public EllipsizeTextView noticeContent;
        public EllipsizeTextView noticeContent1;
        public ViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_notice_item);
            ll_single_pic =  itemView.findViewById(R.id.ll_single_pic);
            noticeName = itemView.findViewById(R.id.notice_title);
            noticeContent = itemView.findViewById(R.id.notice_content);
            noticeContent1 =  itemView.findViewById(R.id.notice_content1);
            noticeDate = itemView.findViewById(R.id.group_notice_date);
            iv_notice_delete = itemView.findViewById(R.id.iv_notice_delete);
            iv_notice_edit = itemView.findViewById(R.id.iv_notice_edit);
            nineGrid =  itemView.findViewById(R.id.nineGrid);//九宫格
            iv_single =  itemView.findViewById(R.id.iv_single);//单图
            iv_voice =  itemView.findViewById(R.id.iv_voice);
            need_pinned = itemView.findViewById(R.id.need_pinned);//需要置顶
        }
    }
}
