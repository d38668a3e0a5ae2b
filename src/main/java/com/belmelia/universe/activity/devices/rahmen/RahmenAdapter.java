/*
 * Adapts a list of RahmenBean items to grid rows, each an image with a duration label. Each bind
 * either shows a fixed add drawable for an entry whose url is "add" or loads the url through
 * Glide, falling back to an error drawable. The onlyPhoto flag, fixed at construction, decides
 * whether the duration label is shown. The adapter keeps the caller's list as passed, so changes
 * to that list appear after a notify call.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.RahmenBean;

import java.util.List;

public class RahmenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RahmenBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * When true, every row hides its duration label.
     */
    private boolean onlyPhoto;

    public RahmenAdapter(Context context, List<RahmenBean> result, boolean onlyPhoto) {
        this.context = context;
        this.result = result;
        this.onlyPhoto = onlyPhoto;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout is used for every viewType; attachToRoot is false because
        // RecyclerView attaches rows itself.
        View view = mLayoutInflater.inflate(R.layout.rhamen_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RahmenBean rahmenBean = result.get(position);
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        final ViewHolder viewHolder = (ViewHolder) holder;
        // An entry whose url is exactly "add" shows the add drawable instead of loading anything.
        if (rahmenBean.getUrl().equals("add")) {
            viewHolder.mIvPhoto.setImageResource(R.drawable.add_fav_meditation);
        } else {
            // Glide cancels any earlier request on the same recycled ImageView, so a reused row
            // does not end up showing another position's image.
            GlideApp.with(context).load(rahmenBean.getUrl())
                    .error(R.drawable.jgsdtemp)
                    .into(viewHolder.mIvPhoto);
        }
        // Visibility is set in both branches because rows are recycled and would otherwise keep
        // their last state.
        if (onlyPhoto) {
            viewHolder.mTvDuration.setVisibility(View.GONE);
        } else {
            viewHolder.mTvDuration.setVisibility(View.VISIBLE);
            viewHolder.mTvDuration.setText(rahmenBean.getDuration());
        }

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        ImageView mIvPhoto;
        @BindView(R.id.tv_duration)
        TextView mTvDuration;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
