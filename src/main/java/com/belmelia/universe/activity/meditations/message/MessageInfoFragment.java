/*
 * Shows one received group message, lets the user accept an invitation it carries, and can ask the
 * host to reply to it or delete it. The host activity must pass the message through setGroupMSG
 * before onActivityCreated runs. onActivityCreated then fills the views from that bean, asks the
 * server for the full message and draws the views again from the reply. A tap on the confirm label
 * sends the acceptance; on success it posts a refresh event and opens a two-button dialog whose
 * choices leave the screen or go back. All network calls use the host activity as their context
 * and show a toast on a network error.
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
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.MeditationMineFragment;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupMessageBean;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.CustomDialog;

public class MessageInfoFragment extends Fragment {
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
     * Host activity, set by a cast in onActivityCreated. The fragment must sit in a
     * GroupMessageActivity, because the requests, the dialog and all navigation go through it.
     */
    private GroupMessageActivity context;
    /**
     * Set by setGroupMSG, then replaced by the bean parsed from each successful info response.
     */
    private GroupMessageBean messageBean;
    /**
     * Built once in onActivityCreated and shown only after a successful invitation confirm.
     */
    private CustomDialog mCustomDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (GroupMessageActivity) getActivity();
        initData();
        // The request reads msg_id from the bean, so it is only sent when a message was given.
        if (messageBean != null) {
            requestMessageInfo();
        }

        mCustomDialog = new CustomDialog(context, R.layout.dialog_two_selector_layout, R.id.tv_dialog_text, R.string.meditation_group_receive_appoint_describe, new int[]{R.id.begin_manage, R.id.still_read});
        mCustomDialog.setOnCenterItemClickListener((dialog, view) -> {
            switch (view.getId()) {
                case R.id.begin_manage:
                    // "Begin manage" closes the host and sends an RxTransmit only to subscribers
                    // registered under GroupMainActivity.TAG.
                    context.exit(context);
                    RxBus.getDefault().post(new RxTransmit("MessageInfoFragment"), GroupMainActivity.TAG);
                    break;
                case R.id.still_read:
                    context.onBackPressed();
                    break;
            }
        });
    }

    /**
     * Fills every view from messageBean and does nothing while it is null. It runs once with the
     * bean from the host and again after each successful info response.
     */
    private void initData() {
        if (messageBean == null) {
            return;
        }

        // theme 4: invitation accepted, theme 5: invitation no longer valid
        if (messageBean.getTheme() == 4) {
            mSmsReceiveConfirm.setVisibility(View.VISIBLE);
            mSmsReceiveConfirm.setText(R.string.meditation_accepted_invitation);
        } else if (messageBean.getTheme() == 5) {
            mSmsReceiveConfirm.setVisibility(View.VISIBLE);
            mSmsReceiveConfirm.setText(R.string.lose_efficacy);
        }else {
            mSmsReceiveConfirm.setVisibility(View.GONE);
        }

        mSmsTitle.setText(messageBean.getTitle());
        mSmsContent.setText(messageBean.getContent());
        mSmsEditer.setText(messageBean.getSend_user());
        mSmsEditerBottom.setText(messageBean.getSend_user());
        // create_time must be a numeric string, or Long.valueOf throws NumberFormatException. The
        // top date uses the explicit pattern, while the bottom one is formatted by
        // DateUtils.getDateByLong.
        mSmsEditerDate.setText(DateUtils.getLongToDate(Long.valueOf(messageBean.getCreate_time()), "yyyy-MM-dd HH:mm"));
        mSmsEditerDateBottom.setText(DateUtils.getDateByLong(messageBean.getCreate_time()));
        // An empty or single-name access_user, such as "amy", goes into the invited_name format. A
        // comma-separated list, such as "amy,bob", shows the send-to-all string instead.
        if (TextUtils.isEmpty(messageBean.getAccess_user()) || !messageBean.getAccess_user().contains(",")) {
            mSmsRecipient.setText(String.format(getString(R.string.invited_name), messageBean.getAccess_user()));
        } else {
            mSmsRecipient.setText(R.string.message_send_all_to);
        }
    }

    /**
     * Fills the token and msg_id into the JSON template and posts it. A successful reply's "data"
     * object becomes the new bean and the views are redrawn. A failed reply leaves the old bean in
     * place.
     */
    private void requestMessageInfo() {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://backend.example/group/message/info", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"msg_id\":MSGID}".replace("TOKEN", Global.getG().getAToken()).replace("MSGID", String.valueOf(messageBean.getMsg_id()))), response -> {
            if (JsonFilter.getIsSuccess(response)) {
                Logger.e("READ_MSG:" + response.toString());
                GroupMessageBean messageBean = JSON.parseObject(JsonFilter.getString(response, "data"), GroupMessageBean.class);
                // The local variable shadows the field, so the field is assigned through this.
                this.messageBean = messageBean;
                initData();
            }
        }, error -> T.showLong(context, R.string.net_connection_erro));
    }

    /**
     * Each time the fragment is shown again, it fetches the message again so the views hold the
     * server's current state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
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
     * Returns this so the host can create and configure the fragment in one expression.
     */
    public MessageInfoFragment setGroupMSG(GroupMessageBean messageBean) {
        this.messageBean = messageBean;
        return this;
    }

    public void replyMSG() {
        // The host switches to the reply editor and receives the current message as the one being
        // answered.
        context.setChooseItem(GroupMessageActivity.MESSAGE_EDIT_REPLY, messageBean);
    }

    public void receivedConfirm() {
        // In this body msg_id is inserted without a String.valueOf wrapper. getMsg_id must
        // therefore return a String here.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://backend.example/group/index/do-invitation", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"msg_id\":MSGID}".replace("TOKEN", Global.getG().getAToken()).replace("MSGID", messageBean.getMsg_id())), response -> {
            Logger.e("DO_MANAGER:" + response.toString());
            if (JsonFilter.getIsSuccess(response)) {
                // Subscribers under MeditationMineFragment.TAG are told to reload their group data
                // before the dialog appears.
                RxBus.getDefault().post(new RxNotifyRefreshGroup(), MeditationMineFragment.TAG);
                mCustomDialog.show();
            }
        }, error -> T.showLong(context, R.string.net_connection_erro));
    }

    /**
     * The binding class wires this method to the confirm label through a debouncing listener.
     */
    @OnClick({R.id.tv_sms_receive_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sms_receive_confirm:
                receivedConfirm();
                break;
        }
    }

    public void delteMSG() {
        // Type "1" is sent with the delete request, and msg_id is quoted as a JSON string. On
        // success the host is told to show item 0 with the flag set to true.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://backend.example/group/message/delete-msg", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"msg_id\":\"MSGID\",\"type\":\"TYPE\"}".replace("TOKEN", Global.getG().getAToken()).replace("MSGID", messageBean.getMsg_id()).replace("TYPE", "1")), response -> {
            Logger.e("DELETE_NOTICE:" + response.toString());
            if (JsonFilter.getIsSuccess(response)) {
                context.setChooseItem(0, true);
            }
        }, error -> T.showLong(context, R.string.net_connection_erro));
    }
}
