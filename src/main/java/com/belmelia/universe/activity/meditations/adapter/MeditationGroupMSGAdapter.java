/*
 * Renders group messages as rows with a date, title, tip, content and a pinned badge, styled by
 * read status and selection. onBindViewHolder first sets all colors to the gray default and fills
 * the texts. It then picks a relative or absolute date, toggles the pinned badge, sets bold or
 * normal weight from the status, and finally applies red or gray colors depending on getSeleted.
 * Because rows are recycled, each bind writes colors, visibility and text again instead of relying
 * on the inflated layout. The context supplies strings and colors, and the caller's list supplies
 * the rows.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupMessageBean;
import com.belmelia.universe.utils.DateUtils;

import java.util.List;

public class MeditationGroupMSGAdapter extends RecyclerView.Adapter<MeditationGroupMSGAdapter.ViewHolder> {

    private Context context;
    private List<GroupMessageBean> result;
    private LayoutInflater mLayoutInflater;

    public MeditationGroupMSGAdapter(Context context, List<GroupMessageBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.fragment_meditation_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GroupMessageBean groupMessageBean = result.get(position);

        // Baseline colors: gray text for every field and a press_gray badge on a gray background.
        // The selection step at the end writes these again or overrides them with red.
        holder.messageDate.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
        holder.messageTitle.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
        holder.messageTip.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
        holder.messageContent.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
        holder.need_pinned.setTextColor(context.getResources().getColor(R.color.press_gray));
        holder.need_pinned.setBackgroundResource(R.color.primary_gray_text_color);

        holder.messageTitle.setText(groupMessageBean.getTitle());
        holder.messageTip.setText(groupMessageBean.getTip());
        holder.messageContent.setText(groupMessageBean.getContent());

        // create_time is compared with the boundaries that DateUtils.getZeroTime returns for
        // offsets 0 and -1. At or after the first, it shows the today label plus " HH:mm".
        // Strictly after the second, it shows the yesterday label plus " HH:mm". Anything earlier
        // gets a full date from getDateByLong.
        if (groupMessageBean.getCreate_time() >= DateUtils.getZeroTime(0)) {
            //今天
            holder.messageDate.setText(context.getString(R.string.today) + DateUtils.getLongToDate(Long.valueOf(groupMessageBean.getCreate_time()), " HH:mm"));
        } else if (groupMessageBean.getCreate_time() > DateUtils.getZeroTime(-1)) {
            //昨天
            holder.messageDate.setText(context.getString(R.string.yesterday) + DateUtils.getLongToDate(Long.valueOf(groupMessageBean.getCreate_time()), " HH:mm"));
        } else {
            holder.messageDate.setText(DateUtils.getDateByLong(groupMessageBean.getCreate_time()));
        }

        // is_top is compared as the string "1". Calling equals on the literal means a null value
        // shows no badge instead of throwing.
        if ("1".equals(groupMessageBean.getIs_top())) {
            holder.need_pinned.setVisibility(View.VISIBLE);
        } else {
            holder.need_pinned.setVisibility(View.GONE);
        }

        // A status of "1" makes the title and tip bold and "2" makes them normal weight. Comparing
        // against the constant first keeps a null status from throwing.
        if ("1".equals(groupMessageBean.getStatus())) {
            holder.messageTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.messageTip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        } else if ("2".equals(groupMessageBean.getStatus())) {
            holder.messageTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.messageTip.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        }

        // A getSeleted of 1 turns every field and the badge red, text and background alike. Any
        // other value restores the gray defaults, so a reused row never keeps red from an earlier
        // selection.
        if (groupMessageBean.getSeleted() == 1){
            holder.messageDate.setTextColor(context.getResources().getColor(R.color.red));
            holder.messageTitle.setTextColor(context.getResources().getColor(R.color.red));
            holder.messageTip.setTextColor(context.getResources().getColor(R.color.red));
            holder.messageContent.setTextColor(context.getResources().getColor(R.color.red));
            holder.need_pinned.setTextColor(context.getResources().getColor(R.color.red));
            holder.need_pinned.setBackgroundResource(R.color.red);
        }else {
            holder.messageDate.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.messageTitle.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.messageTip.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.messageContent.setTextColor(context.getResources().getColor(R.color.primary_gray_text_color));
            holder.need_pinned.setTextColor(context.getResources().getColor(R.color.press_gray));
            holder.need_pinned.setBackgroundResource(R.color.primary_gray_text_color);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The fields are public, so code holding a ViewHolder can reach the row's views directly.
         */
        public LinearLayout adapterItem;
        public TextView messageDate;
        public TextView messageTitle;
        public TextView messageTip;
        public TextView messageContent;
        public TextView need_pinned;

        public ViewHolder(View itemView) {
            super(itemView);
            adapterItem = itemView.findViewById(R.id.meditation_adapter_message_item);
            messageTip = itemView.findViewById(R.id.message_tip);
            messageTitle = itemView.findViewById(R.id.message_title);
            messageContent = itemView.findViewById(R.id.message_content);
            need_pinned = itemView.findViewById(R.id.need_pinned);
            messageDate = itemView.findViewById(R.id.group_message_date);
        }
    }
}
