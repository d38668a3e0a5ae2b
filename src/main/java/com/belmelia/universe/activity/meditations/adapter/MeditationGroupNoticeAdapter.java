/*
 * Lists group notices with a title, content, creation date and a pinned badge. Each bind sets the
 * texts from the GroupNoticeBean at that position and shows the badge only when is_top is 1. It
 * then resets all text colors to gray and the badge to post_tab_normal_text on a gray background.
 * Colors are written on every bind rather than left to the layout, so a reused row cannot carry
 * styling from another position.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupNoticeBean;
import com.belmelia.universe.utils.DateUtils;

import java.util.List;

public class MeditationGroupNoticeAdapter extends RecyclerView.Adapter<MeditationGroupNoticeAdapter.ViewHolder> {

    private Context context;
    private List<GroupNoticeBean> result;
    private LayoutInflater mLayoutInflater;

    public MeditationGroupNoticeAdapter(Context context,List<GroupNoticeBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  mLayoutInflater.inflate(R.layout.fragment_meditation_notice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GroupNoticeBean data =  result.get(position);
        holder.noticeName.setText(data.getTitle());
        holder.noticeContent.setText(data.getContent());
        // The creation time is formatted as a full date by DateUtils.getDateByLong, without the
        // today and yesterday labels the message rows use.
        holder.noticeDate.setText(DateUtils.getDateByLong(data.getCreate_time()));

        // is_top is an int here; only exactly 1 shows the badge, and any other value hides it.
        if (data.getIs_top() == 1){
            holder.need_pinned.setVisibility(View.VISIBLE);
        }else {
            holder.need_pinned.setVisibility(View.GONE);
        }

        holder.noticeDate.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
        holder.noticeName.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
        holder.noticeContent.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));

        holder.need_pinned.setTextColor(context.getResources().getColor(R.color.post_tab_normal_text));
        holder.need_pinned.setBackgroundResource(R.color.primary_gray_text_color);
    }

    @Override
    public int getItemCount() {
        return  result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout adapterItem;
        public TextView noticeName;
        public TextView noticeDate;
        public TextView noticeContent;
        public TextView need_pinned;

        public ViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_notice_item);
            noticeName = itemView.findViewById(R.id.notice_title);
            noticeContent = itemView.findViewById(R.id.notice_content);
            need_pinned = itemView.findViewById(R.id.need_pinned);
            noticeDate = itemView.findViewById(R.id.group_notice_date);
        }
    }
}
