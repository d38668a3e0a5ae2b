/*
 * Shows one row per GroupMemberStatBean with a head image, a name, and a number followed by a unit
 * label, plus a selection mark. setSeletedModule turns the mark on or off for every row by
 * rebinding the whole list. Each bean's seleted value picks the checked or unchecked image.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupMemberStatBean;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;

public class GroupStatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<GroupMemberStatBean> result;

    private Context context;

    public GroupStatAdapter(Context context, List<GroupMemberStatBean> result) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context = context;

    }

    private String countStr;

    /**
     * Starts from the post_enter_count string and, when unit is non-empty, replaces the
     * practice_unit_bian text inside it with unit. A null or empty unit keeps the resource text as
     * it is. Each call overwrites countStr.
     */
    public void setUnit(String unit) {
        countStr = context.getResources().getString(R.string.post_enter_count);
        if (!TextUtils.isEmpty(unit)) {
            countStr = countStr.replace(context.getString(R.string.practice_unit_bian), unit);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.fragment_group_statistics_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Starts false, so marks stay hidden until setSeletedModule(true) is called.
     */
    private boolean isSeletedMoudle = false;

    /**
     * True shows the selection marks; the whole list rebinds so every row updates.
     */
    public void setSeletedModule(boolean selectionMode) {
        isSeletedMoudle = selectionMode;
        notifyDataSetChanged();
    }

    public boolean isSeletedMoudle() {
        return isSeletedMoudle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh = (ViewHolder) holder;
        final GroupMemberStatBean bean = result.get(position);
        // Mark visibility follows the shared mode flag, but its image is set on every bind. Rows
        // therefore already show the right checked state the moment the mode turns on.
        if (isSeletedMoudle == true) {
            vh.iv_edit.setVisibility(View.VISIBLE);
        } else {
            vh.iv_edit.setVisibility(View.GONE);
        }
        if (bean.getSeleted() == 1) {
            vh.iv_edit.setImageResource(R.drawable.icon_seleted);
        } else {
            vh.iv_edit.setImageResource(R.drawable.icon_unselected);
        }
        // Falls back to icon_headimg if the head image fails to load.
        GlideApp.with(context).load(bean.getHead_url()).error(R.drawable.icon_headimg).into(vh.headImg);
        vh.nickname.setText(bean.getFahao());
        // The number is joined directly to the practice_unit_bian string, with no separator
        // between them.
        vh.num.setText(bean.getNumber() + context.getString(R.string.practice_unit_bian));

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

        final AlwaysMarqueeTextView nickname;
        final ImageView headImg;
        final ImageView iv_edit;
        final TextView num, unreportNum;

        public ViewHolder(View view) {
            super(view);
            nickname = view.findViewById(R.id.group_stat_nickname);
            num = view.findViewById(R.id.group_stat_person_num);
            unreportNum = view.findViewById(R.id.unreport_day_num);
            headImg = view.findViewById(R.id.group_stat_headimg);
            iv_edit = view.findViewById(R.id.iv_edit);
        }
    }


}
