/*
 * Lists users asking to join a group and lets a manager accept or refuse each one. Tapping agree
 * or refuse posts an audit request that carries the access token, the group id, the user's uid and
 * status 1 or 3. On a successful reply, the row's buttons are replaced by a status text and the
 * result is stored in auditedStatus under the uid. onBindViewHolder reads that map, so a decided
 * row keeps its outcome after scrolling. A network error only shows a toast and leaves the row
 * undecided.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.UserBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupAuditAdapter extends RecyclerView.Adapter<GroupAuditAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<UserBean> result;
    /**
     * Sent as group_id in every audit request.
     */
    private String groupId;
    /**
     * Maps a uid to the status the server confirmed, 1 or 3; a uid with no entry is still
     * undecided. The map lives only in this adapter instance and is not written back to the
     * UserBean list.
     */
    private Map<String, Integer> auditedStatus = new HashMap<>();

    public GroupAuditAdapter(Context context, List<UserBean> result,String groupId) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.result = result;
        this.groupId = groupId;
    }

    @Override
    public GroupAuditAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_group_audit, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GroupAuditAdapter.ViewHolder holder, int position) {
        UserBean useData = result.get(position);

        // If the head URL cannot be loaded, Glide shows the default head image.
        GlideApp.with(mContext)
                .load(useData.getHead_url())
                .error(R.drawable.icon_headimg)
                .into(holder.headImg);
        holder.fahao.setText(useData.getFahao());

        // A null entry means undecided: both buttons show and the status text is hidden. Otherwise
        // the buttons hide and the status text shows the outcome, with any value other than 1
        // shown as the refused text.
        Integer audited = auditedStatus.get(useData.getUid());
        holder.auditAgree.setVisibility(audited == null ? View.VISIBLE : View.GONE);
        holder.auditRefuse.setVisibility(audited == null ? View.VISIBLE : View.GONE);
        holder.auditStatus.setVisibility(audited == null ? View.GONE : View.VISIBLE);
        if (audited != null) {
            holder.auditStatus.setText(audited == 1 ? "已加入共修群" : "已拒绝申请");
        }

        // Listeners are replaced on each bind, so they capture the uid of the row currently shown.
        holder.auditAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requsetAudit(holder,useData.getUid(),1);
            }
        });

        holder.auditRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requsetAudit(holder,useData.getUid(),3);
            }
        });
    }

    private void requsetAudit(GroupAuditAdapter.ViewHolder holder,String uid,int status) {
        // The request body is built by replacing placeholders in a JSON template with the token,
        // the group id, the uid and the status, and JsonFilter then parses it. With group 12, uid
        // 34 and status 3, the body has group_id 12, audit_uid 34 and status 3.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(mContext, Request.Method.POST, "https://api.app-server.example/group/manager/audit-user",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"audit_uid\":AUDIT_UID,\"status\":STATUS}".replace("TOKEN",Global.getG().getAToken()).replace("GROUD_ID",groupId).replace("AUDIT_UID",uid).replace("STATUS",String.valueOf(status))),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("GROUP_AUDIO:"+response.toString());
                // Only a reply that JsonFilter treats as a success changes the row. A failed reply
                // leaves both buttons in place.
                if (JsonFilter.getIsSuccess(response)) {
                    // The result is recorded so onBindViewHolder restores the row when a holder
                    // is reused.
                    auditedStatus.put(uid, status);
                    holder.auditRefuse.setVisibility(View.GONE);
                    holder.auditAgree.setVisibility(View.GONE);
                    holder.auditStatus.setVisibility(View.VISIBLE);

                    // The two listeners only ever pass 1 or 3, so one of these branches sets the
                    // text.
                    if (status==1) {
                        holder.auditStatus.setText("已加入共修群");
                    } else if (status==3) {
                        holder.auditStatus.setText("已拒绝申请");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error toast is shown; auditedStatus and the row stay as they were.
                T.showLong(mContext, R.string.net_connection_erro);
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.headImg)
        ImageView headImg;

        @BindView(R.id.fahao)
        TextView fahao;

        @BindView(R.id.tv_audit_status)
        TextView auditStatus;

        @BindView(R.id.audit_agree)
        TextView auditAgree;

        @BindView(R.id.audit_refuse)
        TextView auditRefuse;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
