/*
 * Writes a reply to one received group message, reusing the message-edit layout. The host supplies
 * the message with setGroupMessage. When the activity is created, the fragment hides the recipient
 * button and title editor and shows the original title. initData then fills the labels from the
 * message and installs the quote filter on the content field. Each time the fragment is shown
 * again, initData runs anew. replyMessage posts the content against the message id and switches
 * the activity to item 0 on success.
 */
package com.belmelia.universe.activity.meditations.message;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupMessageBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MessageEditReplyFragment extends Fragment {

    @BindView(R.id.iv_add_recipient)
    ImageView mAddRecipient;
    @BindView(R.id.message_reply_title)
    TextView messageReplyTitle;
    @BindView(R.id.message_receiver)
    TextView messageReceiver;
    @BindView(R.id.message_type)
    TextView messageType;
    @BindView(R.id.message_title)
    EditText messageTitle;
    @BindView(R.id.message_content)
    EditText messageContent;
    @BindView(R.id.message_to)
    TextView messageTo;
    private GroupMessageActivity context;
    /**
     * Message being replied to; it must be set before the fragment's activity is created, since
     * initData reads it then.
     */
    private GroupMessageBean mGroupMessageBean;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (GroupMessageActivity) getActivity();
        // Replies go to the original sender only, so recipient picking and a new title are hidden
        // and the original title is shown read-only.
        mAddRecipient.setVisibility(View.GONE);
        messageReplyTitle.setVisibility(View.VISIBLE);
        messageTitle.setVisibility(View.GONE);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_message_edit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void initData() {
        messageType.setText(R.string.comment_reply);
        messageReplyTitle.setText(mGroupMessageBean.getTitle());
        messageReceiver.setText(mGroupMessageBean.getSend_user());
        // The addressee line puts the sender's name into the invited_name format.
        messageTo.setText(String.format(getString(R.string.invited_name),mGroupMessageBean.getSend_user()));
        // Same rule as the send screen: any inserted chunk containing a double quote is dropped
        // whole. Only the content field gets it, because the title editor is hidden here.
        InputFilter inputFilter = new InputFilter() {
            String speChat = "[\"\"]";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                } else {
                    return source;
                }
            }
        };

        messageContent.setFilters(new InputFilter[]{inputFilter});
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again refills the labels, so a message passed in through
        // setGroupMessage while the fragment was hidden gets displayed.
        if (!hidden) {
            initData();
        }
    }

    public void replyMessage() {
        // Only content is required, and whitespace-only text counts as empty; no title is sent.
        if (TextUtils.isEmpty(messageContent.getText().toString().trim())) {
            T.showLong(context, R.string.message_content_not_null);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("msg_id", mGroupMessageBean.getMsg_id());
        params.put("content", messageContent.getText().toString());
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://service.example/group/message/reply",
                JsonFilter.parseObject(new JSONObject(params).toString()), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.e("REPLY_MESSAGE:" + jsonObject.toString());
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            // On a success reply the activity switches to item 0 and the typed
                            // content is not cleared; a reply that is not a success is only
                            // logged.
                            context.setChooseItem(0, true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Returns this for chaining; the labels update on the next initData, not here.
     */
    public MessageEditReplyFragment setGroupMessage(GroupMessageBean groupMessageBean) {
        this.mGroupMessageBean = groupMessageBean;
        return this;
    }
}
