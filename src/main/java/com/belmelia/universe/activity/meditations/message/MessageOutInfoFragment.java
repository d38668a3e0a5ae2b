/*
 * Shows the details of one message in the same layout as the received-message screen, but with no
 * accept or reply actions. The host must call setGroupMSG before onActivityCreated, because that
 * method always fills the views and then sends the info request. The request reads msg_id from the
 * bean, so a missing bean makes it throw. Each successful response replaces the bean and draws the
 * views again. A response that arrives after the view is gone is ignored. Deleting sends type "2"
 * and on success tells the host to show item 1.
 */
package com.belmelia.universe.activity.meditations.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupMessageBean;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

public class MessageOutInfoFragment extends Fragment {
    @BindView(R.id.tv_sms_title)
    TextView mSmsTitle;
    @BindView(R.id.tv_sms_editer)
    TextView mSmsEditer;
    @BindView(R.id.tv_sms_editer_date)
    TextView mSmsEditerDate;
    @BindView(R.id.tv_sms_recipient)
    TextView mSmsRecipient;
    @BindView(R.id.tv_sms_content)
    TextView mSmsContent;
    @BindView(R.id.tv_sms_editer_bottom)
    TextView mSmsEditerBottom;
    @BindView(R.id.tv_sms_editer_date_bottom)
    TextView mSmsEditerDateBottom;
    @BindView(R.id.tv_sms_receive_confirm)
    TextView mSmsReceiveConfirm;
    /**
     * Host activity cast in onActivityCreated. It is used as the request context and as the target
     * of the delete callback.
     */
    private GroupMessageActivity context;
    /**
     * Supplied by setGroupMSG and replaced by every successful info response.
     */
    private GroupMessageBean messageBean;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (GroupMessageActivity) getActivity();
        initData();
        // Unlike the received-message screen, this request has no null check on the bean, so
        // setGroupMSG must already have run.
        requestMessageInfo();
    }

    /**
     * Fills the views from the current bean and does nothing while it is null.
     */
    private void initData() {
        if (messageBean == null) {
            return;
        }

        mSmsTitle.setText(messageBean.getTitle());
        mSmsContent.setText(messageBean.getContent());
        mSmsEditer.setText(messageBean.getSend_user());
        mSmsEditerBottom.setText(messageBean.getSend_user());
        mSmsEditerDate.setText(DateUtils.getLongToDate(Long.valueOf(messageBean.getCreate_time()), "yyyy-MM-dd HH:mm"));
        mSmsEditerDateBottom.setText(DateUtils.getDateByLong(messageBean.getCreate_time()));
        // A value with no comma, or an empty value, is shown through invited_name. A value such as
        // "amy,bob" shows the send-to-all string.
        if (TextUtils.isEmpty(messageBean.getAccess_user()) || !messageBean.getAccess_user().contains(",")) {
            mSmsRecipient.setText(String.format(getString(R.string.invited_name), messageBean.getAccess_user()));
        } else {
            mSmsRecipient.setText(R.string.message_send_all_to);
        }
    }

    private void requestMessageInfo() {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://backend.example/group/message/info", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"msg_id\":MSGID}".replace("TOKEN", Global.getG().getAToken()).replace("MSGID", String.valueOf(messageBean.getMsg_id()))), response -> {
            // The response can arrive after the view has been destroyed. Without a view there is
            // nothing to draw, so the callback stops.
            if (getView() == null) return;
            if (JsonFilter.getIsSuccess(response)) {
                Logger.e("READ_MSG:" + response.toString());
                GroupMessageBean messageBean = JSON.parseObject(JsonFilter.getString(response, "data"), GroupMessageBean.class);
                this.messageBean = messageBean;
                initData();
            }
        }, error -> T.showLong(context, R.string.net_connection_erro));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The cached bean is drawn at once, so the screen is filled before the refresh reply
            // arrives.
            initData();
            requestMessageInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns this so that it can be chained when the host creates the fragment.
     */
    public MessageOutInfoFragment setGroupMSG(GroupMessageBean messageBean) {
        this.messageBean = messageBean;
        return this;
    }

    public void delteMSG() {
        // Type "2" is sent with msg_id, which is quoted as a JSON string. On success the host is
        // told to show item 1 with the flag set to true.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://backend.example/group/message/delete-msg", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"msg_id\":\"MSGID\",\"type\":\"TYPE\"}".replace("TOKEN", Global.getG().getAToken()).replace("MSGID", messageBean.getMsg_id()).replace("TYPE", "2")), response -> {
            Logger.e("DELETE_NOTICE:" + response.toString());
            if (JsonFilter.getIsSuccess(response)) {
                context.setChooseItem(1, true);
            }
        }, error -> T.showLong(context, R.string.net_connection_erro));
    }
}
