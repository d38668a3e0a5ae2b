package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haozhang.lib.SlantedTextView;
import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.DensityUtil;

import java.util.List;

/**
 * Shows a list of groups, one row per GroupBean; an entry whose id parses to -1 is drawn as the
 * add-new entry instead of a group.
 */
public class MeditationHomeAdapter extends RecyclerView.Adapter<MeditationHomeAdapter.ViewHolder> {
    private Context context;
    private List<GroupBean> result;
    private LayoutInflater mLayoutInflater;
    private boolean showAdd = false;

    /**
     * When showAdd is false the add-to-home icon stays hidden on every row.
     */
    public MeditationHomeAdapter(Context context, List<GroupBean> result,boolean showAdd) {
        this.context = context;
        this.result = result;
        this.showAdd = showAdd;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        TextView groupContent;
        ImageView groupImg;
        ImageView addFavorate;
        TextView groupMessageNum;
        SlantedTextView tv_manager_tag;
        TextView newGroupType;
        LinearLayout meditationInfo, addMeditation;
        RelativeLayout adapterItem;

        public ViewHolder(View v) {
            super(v);
            groupName = v.findViewById(R.id.group_name);
            groupImg = v.findViewById(R.id.group_img);
            addFavorate = v.findViewById(R.id.add_favorate);
            groupMessageNum = v.findViewById(R.id.group_message_num);
            tv_manager_tag = v.findViewById(R.id.tv_manager_tag);
            groupContent = v.findViewById(R.id.group_course);
            newGroupType = v.findViewById(R.id.new_type);
            meditationInfo = v.findViewById(R.id.meditation_info);
            addMeditation = v.findViewById(R.id.ll_add_meditation);
            adapterItem = v.findViewById(R.id.meditation_adapter_item);
        }
    }

    @Override
    public MeditationHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.mine_meditation_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MeditationHomeAdapter.ViewHolder holder, final int position) {
        // The id must be a numeric string; Integer.parseInt throws NumberFormatException on null,
        // empty or non-numeric ids, and this runs for every row.
        GroupBean groupBean = result.get(position);
        //判断是否是添加入口

        if (Integer.parseInt(groupBean.getId()) == -1) {
            // The add entry never fills name, image or add icon, so a recycled holder keeps
            // whatever visibility and text a group row left on those views.
            holder.addMeditation.setVisibility(View.VISIBLE);
            holder.meditationInfo.setVisibility(View.GONE);
            holder.groupMessageNum.setVisibility(View.GONE);
            holder.tv_manager_tag.setVisibility(View.GONE);
        } else {
            holder.groupName.setText(groupBean.getGroup_name());
            // A null, empty or "0" unread count hides the badge; any other string, even "00" or a
            // negative one, is shown as is.
            if(TextUtils.isEmpty(groupBean.getUnread_count()) || "0".equals(groupBean.getUnread_count())){
                holder.groupMessageNum.setVisibility(View.GONE);
            }else{
                holder.groupMessageNum.setVisibility(View.VISIBLE);
                holder.groupMessageNum.setText(groupBean.getUnread_count());
            }

            // Every branch sets visibility both ways, because holders are reused and would
            // otherwise keep a previous row's badge or tag.
            if (groupBean.getIs_manager() == 1) {
                holder.tv_manager_tag.setText("管");
                holder.tv_manager_tag.setSlantedBackgroundColor(Color.RED);
                holder.tv_manager_tag.setVisibility(View.VISIBLE);
            }else {
                holder.tv_manager_tag.setVisibility(View.GONE);
            }

            if (groupBean.getGroup_version()>0){
                holder.newGroupType.setVisibility(View.VISIBLE);
            }else {
                holder.newGroupType.setVisibility(View.GONE);
            }
            // The format string takes people count first, then day number, in that order.
            String course = String.format(context.getResources().getString(R.string.meditation_group_content), groupBean.getPeople_count(), groupBean.getDay_num());
            holder.groupContent.setText(course);
            // Rounds all four corners by 8dp, converted to pixels for this screen's density.
            CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 8));
            transformation.setExceptCorner(false, false, false, false);
            // Memory cache is skipped, so each bind reloads the thumbnail from disk or network.
            GlideApp.with(context).load(groupBean.getThumb())
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.jgsdtemp)
                    .error(R.drawable.ic_logo)
                    .transform(transformation)
                    .into(holder.groupImg);
            if(showAdd && groupBean.getIs_show()==0){
                holder.addFavorate.setVisibility(View.VISIBLE);
            }else{
                holder.addFavorate.setVisibility(View.GONE);
            }
        }

        // Listeners are set on every row, including the add entry, and capture the bind-time
        // position; if items are inserted or removed without a full rebind, the callback can
        // report a stale index.
        holder.addFavorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddItemToHomeListener != null) {
                    mAddItemToHomeListener.onAdd(position);
                }
            }
        });

        holder.adapterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddItemToHomeListener != null) {
                    mAddItemToHomeListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Positions passed here are indexes into the list given to the constructor.
     */
    public interface AddItemToHomeListener {
        void onAdd(int pos);

        void onItemClick(int pos);
    }

    /**
     * May stay null; both click handlers then do nothing.
     */
    private AddItemToHomeListener mAddItemToHomeListener;

    public void setAddItemToHomeListener(AddItemToHomeListener addItemToHomeListener) {
        mAddItemToHomeListener = addItemToHomeListener;
    }

}
