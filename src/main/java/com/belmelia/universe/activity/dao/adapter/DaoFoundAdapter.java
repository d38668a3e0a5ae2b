/*
 * Shows GuruBean items in a RecyclerView as list rows or grid cells, chosen by one adapter-wide
 * type field. getItemViewType returns that field for every position, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder reads the same field to cast the holder. It then fills
 * name and introduction and loads the head image with Glide. Both holders look up their views with
 * findViewById.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GuruBean;
import com.belmelia.universe.view.ResizableImageView;

import java.util.List;

public class DaoFoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GuruBean> result;
    private LayoutInflater mLayoutInflater;
    /**
     * 0 means list rows and 1 means grid cells. Any other value gives no holder.
     */
    private int type =0;


    @Override
    public int getItemViewType(int position) {
        // All positions share the current type, so a mode change affects every row at once.
        return type;//这里决定使用哪种模式
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder built here must match the type read later in onBindViewHolder, or the cast
        // there would not hold.
        if (viewType == 0) {
            View inflate = mLayoutInflater.inflate(R.layout.dao_found_item, parent, false);
            return  new ListViewHolder(inflate);
        } else if (viewType==1){
            View inflate = mLayoutInflater.inflate(R.layout.meditation_found_grid_item, parent, false);
            return  new GridViewHolder(inflate);
        }
        return null;
    }

    public DaoFoundAdapter(Context context, List<GuruBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = LayoutInflater.from(context);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GuruBean guruBean = result.get(position);
        // Both modes show the same name and introduction text. They differ only in layout and in
        // the fallback image used on load failure: icon_headimg for rows and jgsdtemp for grid
        // cells.
        if (type == 0){
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            listViewHolder.guruName.setText(guruBean.getFahao());
            listViewHolder.guruInfo.setText(guruBean.getIntroduce());
            GlideApp.with(context)
                    .load(guruBean.getHead_url())
                    .error(R.drawable.icon_headimg)
                    .into(listViewHolder.guruHeader);

        }else if (type == 1){
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            gridViewHolder.groupName.setText(guruBean.getFahao());
            gridViewHolder.groupContent.setText(guruBean.getIntroduce());
            GlideApp.with(context)
                    .load(guruBean.getHead_url())
                    .error(R.drawable.jgsdtemp)
                    .into(gridViewHolder.group_img);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Stores the mode without refreshing, so the caller must rebind the list for the change to
     * show.
     */
    public void setType(int type){
        this.type = type;
    }
    /**
     * Views come from findViewById, so an id missing from the layout leaves that field null.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder{
        TextView groupName;
        TextView groupContent;
        ResizableImageView group_img;
        public GridViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.group_name);
            group_img = itemView.findViewById(R.id.group_img);
            groupContent = itemView.findViewById(R.id.group_content);
        }
    }


    public static class ListViewHolder extends RecyclerView.ViewHolder{
        TextView guruName;
        TextView guruInfo;
        ImageView guruHeader;
        public ListViewHolder(View itemView) {
            super(itemView);
            guruName = itemView.findViewById(R.id.tv_guru_name);
            guruHeader = itemView.findViewById(R.id.guru_header);
            guruInfo = itemView.findViewById(R.id.tv_guru_info);
        }
    }

}
