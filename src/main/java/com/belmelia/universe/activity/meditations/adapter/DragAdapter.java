/*
 * Shows a reorderable set of picked LocalMedia pictures, where an item whose real path is the
 * literal "add" acts as an add button instead of a picture. Drag moves arrive through onItemMove,
 * which reorders the list in place and tells the RecyclerView. Holders highlight themselves while
 * dragged through OnDragVHListener. Adding and deleting pictures are not done here; they are
 * passed to the OnDeleteOrAddPicListener that the host sets.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.OnDragVHListener;
import com.belmelia.universe.adapter.OnItemMoveListener;

import java.util.List;

public class DragAdapter extends RecyclerView.Adapter<DragAdapter.DragViewHolder> implements OnItemMoveListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<LocalMedia> mItems;

    /**
     * Optional. Every use checks it for null, so with no listener set, add taps and delete
     * requests do nothing.
     */
    OnDeleteOrAddPicListener mOnDeleteOrAddPicListener;

    public DragAdapter(Context context, List<LocalMedia> items) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = items;
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_drag, viewGroup, false);
        return new DragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DragViewHolder viewHolder, int position) {
        LocalMedia media = mItems.get(position);
        if (media.getRealPath().equals("add")){
            viewHolder.iv_item_drag.setImageResource(R.drawable.ic_add_class);
            // The click listener is set only on the add row and cleared for picture rows, so a
            // recycled holder later bound to a picture does not keep it.
            viewHolder.iv_item_drag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDeleteOrAddPicListener!=null){
                        mOnDeleteOrAddPicListener.addPic2Activity();
                    }
                }
            });
        }else{
            viewHolder.iv_item_drag.setOnClickListener(null);
            // Glide loads the picture from its file path and shows the logo drawable if loading
            // fails.
            GlideApp.with(mContext)
                        .load(media.getRealPath())
                        .error(R.drawable.ic_logo)
                        .into(viewHolder.iv_item_drag);
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition shifts the items in between. Moving 0 to 2 in
        // [A,B,C] removes A to give [B,C], then inserts it at 2 to give [B,C,A]. notifyItemMoved
        // then animates only that move instead of rebinding the whole list.
        LocalMedia localMedia = mItems.get(fromPosition);
        mItems.remove(fromPosition);
        mItems.add(toPosition, localMedia);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Does not change mItems or notify the RecyclerView. It only forwards the position, so the
     * removal and the matching notify are left to the listener.
     */
    public void notifyItemDelete(int position){
        if (mOnDeleteOrAddPicListener!=null){
            mOnDeleteOrAddPicListener.deletePosition(position);
        }
    }

    class DragViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        ImageView iv_item_drag;
        public DragViewHolder(View itemView) {
            super(itemView);
            iv_item_drag = itemView.findViewById(R.id.iv_item_drag);
        }

        @Override
        public void onItemSelected() {
            // Light grey marks the holder being dragged. onItemFinish resets it to 0, which is a
            // fully transparent color.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemFinish() {
            itemView.setBackgroundColor(0);
        }
    }

    public interface OnDeleteOrAddPicListener{
        void deletePosition(int position);
        void addPic2Activity();
    }

    public void setOnDeleteOrAddPicListener(OnDeleteOrAddPicListener onDeleteOrAddPicListener) {
        mOnDeleteOrAddPicListener = onDeleteOrAddPicListener;
    }

}
