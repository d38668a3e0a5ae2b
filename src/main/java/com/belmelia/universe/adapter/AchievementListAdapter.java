/*
 * Shows one image per achievement, loaded by Glide from each entry's URL with the app logo as
 * placeholder.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQAchievement;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder casts to its own ViewHolder, the only
 * type onCreateViewHolder returns.
 */
public class AchievementListAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<SQAchievement.DataBean> achievementList;

    private LayoutInflater mLayoutInflater;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView achievement;

        public ViewHolder(View view) {
            super(view);
            achievement = view.findViewById(R.id.iv_achievement);
        }
    }

    public AchievementListAdapter(List<SQAchievement.DataBean> achievementList, Context context) {
        this.achievementList = achievementList;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.achievement_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Row i shows entry i of the list, which is held by reference, so changes to it appear
        // only after the owner notifies the adapter.
        SQAchievement.DataBean info = achievementList.get(position);

        GlideApp.with(mContext).load(info.getUrl()).placeholder(R.drawable.ic_logo).into(viewHolder.achievement);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return achievementList.size();
    }
}
