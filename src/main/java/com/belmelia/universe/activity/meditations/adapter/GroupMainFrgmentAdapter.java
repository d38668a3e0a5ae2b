/*
 * Shows one row per group member, with avatar, name, counts, join time, a progress bar toward a
 * shared task target and a like button. The progress needs setTaskTarget to be called with a
 * positive target before rows are bound; with the default of 0, every bar stays empty. Tapping
 * like posts to one of two endpoints chosen by isNew. Only when the reply reports success does it
 * add one to the member's like count, in the bean and on screen.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupMemberStatBean;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.AlwaysMarqueeTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMainFrgmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<GroupMemberStatBean> result;
    private String countStr;
    /**
     * 0 means no target is known, and no progress is calculated.
     */
    private long task_target = 0;
    private String groupId;
    private long gpostId;
    private boolean isNew;

    /**
     * This form leaves groupId unset and isNew false, so likes from these rows always go through
     * the hpid-based request.
     */
    public GroupMainFrgmentAdapter(Context context, List<GroupMemberStatBean> result) {
        mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context = context;
    }

    public GroupMainFrgmentAdapter(Context context, List<GroupMemberStatBean> result, String groupId,
                                   long gpostId, boolean isNew) {
        mLayoutInflater = LayoutInflater.from(context);
        this.result = result;
        this.context = context;
        this.groupId = groupId;
        this.gpostId = gpostId;
        this.isNew = isNew;
    }

    public void setUnit(String unit) {
        countStr = context.getResources().getString(R.string.post_enter_count);
        if (!TextUtils.isEmpty(unit)) {
            countStr = countStr.replace(context.getString(R.string.practice_unit_bian),
                    unit);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.fragment_group_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        GroupMemberStatBean sqPost = result.get(position);

        // The drawable, maximum and progress are reset on every bind, because a recycled holder
        // may still carry the green fill or the value of a member shown earlier.
        mHolder.mSeekBarCompat.setProgressDrawable(context.getDrawable(R.drawable.progress_horizontal_task));
        mHolder.mSeekBarCompat.setMax(100);
        mHolder.mSeekBarCompat.setProgress(0);
        if (task_target > 0) {
            // Progress is the member's total as a percentage of the target, truncated. A total of
            // 250 against a target of 1000 gives 25. A total above the target gives more than 100,
            // which the bar caps at its maximum.
            int task = (int) (sqPost.getTotal_num() * 1f / task_target * 1.0f * 100);
            mHolder.mSeekBarCompat.setProgress(task);
            // Reaching the target swaps the task drawable for a plain green fill.
            if (task >= 100) {
                mHolder.mSeekBarCompat.setProgressDrawable(new ColorDrawable(
                        context.getResources().getColor(R.color.green)));
            }
        }

        GlideApp.with(context).load(sqPost.getHead_url()).error(R.drawable.
                icon_headimg).into(mHolder.headImg);
        mHolder.nickname.setText(sqPost.getFahao());
        mHolder.group_num.setText(String.format(context.getString
                (R.string.group_main_item_num), sqPost.getDay_num(), sqPost.getTotal_num()));
        mHolder.add_group_time.setText(DateUtils.getDateByLong(sqPost.getAdd_time()));
        mHolder.post_enter_like_num.setText(String.valueOf(sqPost.getAlike_counts()));
        mHolder.post_enter_like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New-style groups send form parameters naming the group, the group post and the
                // member being liked. The other path identifies the entry by its hpid in a JSON
                // body.
                if (isNew) {
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token", Global.getG().getAToken());
                    map.put("group_id", groupId);
                    map.put("gpost_id", String.valueOf(gpostId));
                    map.put("click_user", String.valueOf(sqPost.getUid()));
                    OkHttpUtils.post().url("https://api.example/group/index/group-click-post").params(map).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure only shows a message; the count is not changed.
                            T.showLong(context, R.string.net_connection_erro);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.e("GROUP_ZAN_USER:" + response);
                            try {
                                JSONObject result = new JSONObject(response);
                                // The count is raised locally by one rather than re-read from the
                                // server, and only on success.
                                if (JsonFilter.getIsSuccess(result)) {
                                    sqPost.setAlike_counts(sqPost.getAlike_counts() + 1);
                                    mHolder.post_enter_like_num.setText(String.valueOf(sqPost.getAlike_counts()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // The JSON body is built by putting the access token and hpid into a text
                    // template and parsing it with JsonFilter.
                    VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.
                            Method.POST, "https://api.example/post/index/click-alike", JsonFilter.
                            parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}".
                            replace("TOKEN", Global.getG().getAToken()).replace
                                    ("HPID", sqPost.getHpid())), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("ADD_POST_ENTER_LIKE:" + response.toString());
                            // As on the other path, one is added to the stored count only when
                            // JsonFilter reports success.
                            if (JsonFilter.getIsSuccess(response)) {
                                sqPost.setAlike_counts(sqPost.getAlike_counts() + 1);
                                mHolder.post_enter_like_num.setText(String.valueOf(sqPost.getAlike_counts()));
                            }
                        }
                    });
                }

            }
        });
    }


    /**
     * This takes effect on rows bound after the call. Rows already on screen keep their old bar
     * until they are bound again.
     */
    public void setTaskTarget(long task_target) {
        this.task_target = task_target;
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
     * Static, so holders keep no reference to the adapter. Its views are found by id once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView headImg;
        final ImageView post_enter_like_btn;
        final AlwaysMarqueeTextView nickname;
        final TextView group_num;
        final TextView post_enter_like_num;
        final TextView add_group_time;
        final ProgressBar mSeekBarCompat;

        public ViewHolder(View view) {
            super(view);
            nickname = view.findViewById(R.id.group_stat_nickname);
            group_num = view.findViewById(R.id.group_num);
            post_enter_like_num = view.findViewById(R.id.post_enter_like_num);
            add_group_time = view.findViewById(R.id.add_group_time);
            headImg = view.findViewById(R.id.group_stat_headimg);
            post_enter_like_btn = view.findViewById(R.id.post_enter_like_btn);
            mSeekBarCompat = view.findViewById(R.id.task_progress);
        }
    }
}
