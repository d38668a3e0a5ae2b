/*
 * Shows breath music entries in a RecyclerView, one row per entry, each with a title, a background
 * image, a selection icon and a try-play label. onBindViewHolder reads the selected and playing
 * flags of the entry at that position to pick the icon and the label text. It then wires the two
 * clickable views to the listener given through setItemClickListener, passing the row position.
 * The adapter keeps the caller's list itself rather than a copy, so item count and row contents
 * always come from that list.
 */
package com.belmelia.universe.activity.practice.adapter;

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
import com.belmelia.universe.entity.BreathBean;

import java.util.List;

public class BreathMusicAdapter extends RecyclerView.Adapter<BreathMusicAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list, kept by reference; getItemCount and onBindViewHolder both read it.
     */
    private List<BreathBean> result;
    private LayoutInflater mLayoutInflater;
    private OnMusicItemClickListener mItemClickListener;

    public BreathMusicAdapter(Context context, List<BreathBean> result){
        this.context = context;
        this.result = result;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = mLayoutInflater.inflate(R.layout.music_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BreathBean bean = result.get(position);
        holder.mBgTitle.setText(bean.getTitle());
        // A selected entry shows the selected icon, any other entry the unselected one.
        if (bean.isIs_selected()) {
            holder.mIvSelector.setImageResource(R.drawable.icon_selected);
        } else {
            holder.mIvSelector.setImageResource(R.drawable.icon_unselect);
        }
        // A playing entry shows "||" on the try-play label, otherwise the try-play text.
        if (bean.isIs_playing()) {
            holder.mTvTryPlay.setText("||");
        } else {
            holder.mTvTryPlay.setText("试听");
        }
        // Loads the background from the entry's image url into the row, showing a fixed drawable
        // if loading fails.
        GlideApp.with(context).load(bean.getImg_url()).error(R.drawable.jgsdtemp).into(holder.mImgBg);
        // Listeners are set again on every bind and capture the position bound at that time, so a
        // recycled row reports its new position.
        holder.mTvTryPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so clicks before setItemClickListener
                // are ignored.
                if (mItemClickListener != null)
                    mItemClickListener.tryPlay(position);
            }
        });
        holder.mIvSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null)
                    mItemClickListener.selectedItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single music_item layout.
        return super.getItemViewType(position);
    }

    /**
     * Holds the four row views; ButterKnife.bind fills the annotated fields from the item view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_selector)
        ImageView mIvSelector;
        @BindView(R.id.img_bg)
        ImageView mImgBg;
        @BindView(R.id.bg_title)
        TextView mBgTitle;
        @BindView(R.id.tv_try_play)
        TextView mTvTryPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Can be called after rows are bound, since the click handlers read the field only when
     * clicked.
     */
    public void setItemClickListener(OnMusicItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface OnMusicItemClickListener {
        void tryPlay(int pos);
        void selectedItem(int pos);
    }
}
