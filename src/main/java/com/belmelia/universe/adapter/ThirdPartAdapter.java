/*
 * Shows a list of third-party entries, each with a name in a marquee text view and an icon loaded
 * by Glide into a circular image. The inflater is created once in the constructor and reused for
 * every row.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.CircleTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.ThirdPartBean;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;

public class ThirdPartAdapter extends RecyclerView.Adapter<ThirdPartAdapter.ViewHolder> {
    private Context context;
    private List<ThirdPartBean> result;
    private LayoutInflater mLayoutInflater;

    /**
     * The list is kept by reference, not copied, so later changes appear only after the adapter is
     * notified.
     */
    public ThirdPartAdapter(Context context, List<ThirdPartBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_third_part, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ThirdPartBean thirdPartBean = result.get(position);
        holder.third_part_name.setText(thirdPartBean.getName());
        // The icon is cropped by CircleTransform, and icon_headimg is shown if the load fails.
        GlideApp.with(context).load(thirdPartBean.getIcon()).transform(new CircleTransform(context)).error(R.drawable.icon_headimg).into(holder.third_part_icon);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Returns the default type, so every row uses the item_third_part layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AlwaysMarqueeTextView third_part_name;
        CircularImageView third_part_icon;

        public ViewHolder(View view) {
            super(view);
            third_part_name = view.findViewById(R.id.third_part_name);
            third_part_icon = view.findViewById(R.id.third_part_icon);
        }
    }
}
