/*
 * Shows a ranked list of practice entries, each row with an avatar, rank, count, dharma name and
 * like count. A row's like button sends a like to the server. onBindViewHolder fills each row from
 * an SQPostEnter. A tap calls addLikeCount, which posts the access token and the entry's hpid
 * through VolleySingleton, and on success increments the entry's like count and rebinds that row.
 * setUnit rewrites the count pattern and only affects rows bound after the call.
 */
package com.belmelia.universe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.CircleTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostEnter;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 *功课拜入
 */
public class PostEnterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<SQPostEnter> result;
    /**
     * Count pattern from post_enter_count; setUnit may rewrite it, and it is formatted with a long
     * on each bind.
     */
    private String countStr;

    public PostEnterItemAdapter(Context context, List<SQPostEnter> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context=context;
        countStr=context.getResources().getString(R.string.post_enter_count);
    }

    /**
     * Replaces the default unit text (practice_unit_bian) inside the count pattern with the given
     * unit, and leaves the pattern alone for null or empty input. countStr is edited in place, so
     * a later call searches the already-edited pattern, not the resource text.
     */
    public void setUnit(String unit){
        if(!TextUtils.isEmpty(unit)){
            countStr=countStr.replace(context.getString(R.string.practice_unit_bian),unit);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_post_enter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the like-button listener created below can read the holder's current
        // position when tapped.
        final ViewHolder mHolder= (ViewHolder) holder;
        SQPostEnter sqPostEnter=result.get(position);

        //头像
        GlideApp.with(context)
                .load(sqPostEnter.getHead_url())
                .transform(new CircleTransform(context))
                .error(R.drawable.icon_headimg)
                .into(mHolder.headImg);

        //排名
        mHolder.rank.setText(String.valueOf(position+1));

        //数量
        long total=sqPostEnter.getDay_num();
        // The shown count is the larger of day_num and total_num; for example, day 30 with total
        // 120 shows 120, and day 50 with total 0 shows 50.
        if(sqPostEnter.getTotal_num()>total){
            total=sqPostEnter.getTotal_num();
        }
        // The pattern's placeholder receives a long, and Locale.getDefault() decides how its
        // digits are written.
        mHolder.count.setText(String.format(Locale.getDefault(), countStr,total));

        //法号
        mHolder.nickname.setText(sqPostEnter.getFahao());

        //点赞按钮
        mHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and one is subtracted, so a holder at adapter
                // position 4 likes result.get(3).
                addLikeCount(mHolder.getAdapterPosition()-1);
            }
        });

        //点赞数
        mHolder.likeNum.setText(String.valueOf(sqPostEnter.getAlike_counts()));
    }

    /**
     * Both the index and the entry are captured for the response callback: the increment lands on
     * that entry object, and the row at postPosition is redrawn.
     */
    private void addLikeCount(final int postPosition) {
        final SQPostEnter sqPostEnter=result.get(postPosition);
        // The JSON body is built from a template by substituting the current access token from
        // Global and the entry's hpid, then parsed by JsonFilter. Only a success listener is
        // supplied here.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.server.example/post/index/click-alike", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}".replace("TOKEN",Global.getG().getAToken()).replace("HPID",sqPostEnter.getHpid())), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ADD_POST_ENTER_LIKE:" + response.toString());

                // The count changes only when JsonFilter reports success; otherwise the response
                // is just logged.
                if(JsonFilter.getIsSuccess(response)){

                    sqPostEnter.addAlike_counts();

                    // Rebinding the row makes likeNum show the incremented count held on the
                    // entry.
                    notifyItemChanged(postPosition);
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final TextView count;
        final AlwaysMarqueeTextView nickname;
        final AlwaysMarqueeTextView likeNum;
        final ImageView headImg;
        final ImageView likeBtn;

        public ViewHolder(View view) {
            super(view);
            rank= view.findViewById(R.id.post_enter_rank);
            count= view.findViewById(R.id.post_enter_count);
            nickname= view.findViewById(R.id.post_enter_nickname);
            likeNum=view.findViewById(R.id.post_enter_like_num);
            headImg= view.findViewById(R.id.post_enter_headimg);
            likeBtn= view.findViewById(R.id.post_enter_like_btn);
        }
    }
}
