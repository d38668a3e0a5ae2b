/*
 * Fills a RecyclerView with scripture rows from a caller-owned list of ScriptureBean, inflating
 * one row per entry with views bound through the nested ViewHolder. Each bind sets the title, the
 * remark and an optional user count, and styles the add button by the bean's is_exist flag. It
 * also shows either a network image loaded by VolleySingleton or the title's first character as a
 * placeholder. A tap on the add button of a row not yet added passes that row's position to the
 * listener set through setScriptureItemClicktListener. The adapter never changes the bean itself.
 */
package com.belmelia.universe.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.utils.DensityUtil;

import java.util.List;

public class ScriptureListAdapter extends RecyclerView.Adapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied, and read live by getItemCount and binding, so the caller must
     * notify the adapter after changing the list.
     */
    private List<ScriptureBean> scriptureList;
    private Context mContext;
    /**
     * May stay null, in which case add-button taps do nothing.
     */
    private ScriptureListItemClickListener mListener;

    public ScriptureListAdapter(List<ScriptureBean> scriptureList, Context context) {
        this.scriptureList = scriptureList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the root's layout params are resolved.
        View view = mLayoutInflater.inflate(R.layout.adapter_scripture_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ScriptureBean bean = scriptureList.get(position);
        viewHolder.mTvTitle.setText(bean.getTitle());
        viewHolder.mTvRemark.setText(bean.getRemark());
        // An empty count leaves this text view untouched.
        if (!TextUtils.isEmpty(bean.getUser_count())) {
            viewHolder.mTvUserCount.setText("同修师兄：" + bean.getUser_count());
        }
        // is_exist 0 means not yet added and gets the blue outlined button; any other value gets
        // the grey already-added style, and the click handler below then ignores taps.
        if (bean.getIs_exist() == 0) {
            viewHolder.mTvAdd.setText("添加");
            viewHolder.mTvAdd.setBackgroundResource(R.drawable.shape_corner_empty_blue1_store);
            viewHolder.mTvAdd.setTextColor(Color.parseColor("#04A2FF"));
        } else {
            viewHolder.mTvAdd.setText("已添加");
            viewHolder.mTvAdd.setBackgroundResource(R.drawable.shape_corner_empy_content_grey_store);
            viewHolder.mTvAdd.setTextColor(Color.parseColor("#A9A9A9"));
        }
        // Without an image URL the placeholder letter is used. For example, the title 《Heart
        // Sutra》 yields "H", because a leading 《 or double quote is skipped in favour of the
        // second character.
        if (TextUtils.isEmpty(bean.getSmall_url())) {
            viewHolder.mIvSmallUrl.setVisibility(View.GONE);
            viewHolder.mTvFirstWord.setVisibility(View.VISIBLE);
            String bkText = bean.getTitle().substring(0, 1);
            if(bkText.equals("《")||bkText.equals("\"")){
                bkText=bean.getTitle().substring(1, 2);
            }
            viewHolder.mTvFirstWord.setText(bkText);
        } else {
            // Both visibilities are set in each branch because a recycled holder may last have
            // shown the other mode.
            viewHolder.mTvFirstWord.setVisibility(View.GONE);
            viewHolder.mIvSmallUrl.setVisibility(View.VISIBLE);
            // Loads the image into the view at 50dp square, with the icon_headimg drawable passed
            // as the default resource.
            VolleySingleton.getVolleySingleton().addBitmapRequest(bean.getSmall_url(),
                    viewHolder.mIvSmallUrl, DensityUtil.dip2px(50), DensityUtil.dip2px(50),
                    R.drawable.icon_headimg);
        }

        // Each bind installs a new listener that captures this bind's bean and position, so it
        // reports the position the row had when it was bound.
        viewHolder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_exist is read at tap time, so a bean that becomes added after binding no
                // longer reports taps.
                if (bean.getIs_exist() == 0 && mListener != null) {
                    mListener.addUserList(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return scriptureList.size();
    }

    /**
     * 供外界调用设置监听器的方法
     */
    public void setScriptureItemClicktListener(ScriptureListItemClickListener scriptureItemClicktListener) {
        this.mListener = scriptureItemClicktListener;
    }

    /**
     * Receives the adapter position of a row whose add button was tapped while its bean's is_exist
     * was 0.
     */
    public interface ScriptureListItemClickListener {
        void addUserList(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_small_url)
        ImageView mIvSmallUrl;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_remark)
        TextView mTvRemark;
        @BindView(R.id.tv_user_count)
        TextView mTvUserCount;
        @BindView(R.id.tv_add)
        TextView mTvAdd;
       @BindView(R.id.tv_first_word)
        TextView mTvFirstWord;
        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated
            // ScriptureListAdapter$ViewHolder_ViewBinding; the returned Unbinder is discarded, so
            // the fields stay set for the holder's whole life.
            ButterKnife.bind(this, view);
        }
    }
}
