/*
 * Edits and posts a group message from inside GroupMessageActivity. The host first hands in the
 * group with setGroupBean, and the recipients plus a theme with setMemberList. Once the activity
 * is created, the fragment wires the add-recipient button, installs a quote-blocking filter on
 * both text fields and calls initData to fill the type, receiver and addressee labels. The host
 * later calls sendMessage, which checks the fields and posts them with Volley. On a success reply
 * it clears the form and asks the activity to switch items.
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
import com.belmelia.universe.entity.GrideAdapterBean;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MessageEditFragment extends Fragment {

    @BindView(R.id.iv_add_recipient)
    ImageView mAddRecipient;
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
    /**
     * Mode chosen by the host: 2 labels the message as a single SMS to the listed members and 1 as
     * a mass SMS; any other value leaves the labels untouched.
     */
    private int theme;
    private GroupMessageActivity context;
    private GroupBean mGroupBean;
    /**
     * Comma-joined member uids built by initData and sent as access_uid.
     */
    private String ids;
    private List<GrideAdapterBean> memberList;
    /**
     * Stays true until onActivityCreated runs, so setMemberList refreshes the labels only once the
     * views exist.
     */
    private boolean firstCreate = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (GroupMessageActivity) getActivity();
        mAddRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands control back to the activity so it can show the recipient chooser.
                context.setChooseItem(GroupMessageActivity.MESSAGE_CHOOSE_RECIPIENT);
            }
        });
        // Rejects any inserted chunk that contains a double quote: the whole chunk is dropped, so
        // pasting say "hi" inserts nothing, while text without quotes passes unchanged.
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
        messageTitle.setFilters(new InputFilter[]{inputFilter});
        // Cleared before initData so that later setMemberList calls refresh the labels directly;
        // initData here expects memberList to have been set already.
        firstCreate = false;
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_message_edit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns this so the host can chain the call when creating the fragment; the group id is read
     * only in sendMessage.
     */
    public MessageEditFragment setGroupBean(GroupBean groupBean) {
        this.mGroupBean = groupBean;
        return this;
    }

    public void setMemberList(List<GrideAdapterBean> data, int theme) {
        this.theme = theme;
        memberList = data;
        if (!firstCreate) {
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Builds both comma lists with a separator before every item but the first. For example, uids
     * 5 and 9 with names A and B give ids "5,9" and receiver text "A,B"; an empty list gives empty
     * strings.
     */
    private void initData() {

        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer idBuffer = new StringBuffer();
        for (int i = 0; i < memberList.size(); i++) {
            GrideAdapterBean bean = memberList.get(i);
            if (i == 0) {
                idBuffer.append(bean.getUid());
                stringBuffer.append(bean.getFahao());
            } else {
                idBuffer.append("," + bean.getUid());
                stringBuffer.append("," + bean.getFahao());
            }
        }

        ids = idBuffer.toString();

        if (theme == 2) {
            messageType.setText(R.string.meditation_single_sms);
            messageReceiver.setText(stringBuffer.toString());
            // With exactly one member, the addressee line puts that member's name into the
            // invited_name format; otherwise it shows a generic send-to-all text.
            if (memberList.size() == 1) {
                messageTo.setText(String.format(getString(R.string.invited_name), memberList.get(0).getFahao()));
            } else {
                messageTo.setText(R.string.message_send_all_to);
            }
        } else if (theme == 1) {
            messageType.setText(R.string.meditation_mass_sms);
            messageReceiver.setText(R.string.message_send_all);
            messageTo.setText(R.string.message_send_all_to);
        }
    }

    public void sendMessage() {

        // Content is checked before title, so with both blank only the content toast shows;
        // whitespace-only input counts as blank.
        if (TextUtils.isEmpty(messageContent.getText().toString().trim())) {
            T.showLong(context, R.string.message_content_not_null);
            return;
        } else if (TextUtils.isEmpty(messageTitle.getText().toString().trim())) {
            T.showLong(context, R.string.message_title_not_null);
            return;
        }

        // LinkedHashMap keeps the insertion order of the keys in the JSON body. The title is
        // trimmed but the content is sent as typed.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("title", messageTitle.getText().toString().trim());
        params.put("group_id", mGroupBean.getId());
        params.put("content", messageContent.getText().toString());
        params.put("theme", String.valueOf(theme));
        params.put("access_uid", ids);

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://service.example/group/message/send",
                JsonFilter.parseObject(new JSONObject(params).toString()), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.e("SEND_MESSAGE:" + jsonObject.toString());
                        // A reply that is not a success is only logged, and the form stays as it
                        // was.
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            messageTitle.setText("");
                            messageContent.setText("");
                            // The form is cleared first so the next message starts empty, then the
                            // activity switches to item 1.
                            context.setChooseItem(1, true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or server failure only shows a toast; the typed text is kept.
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });


    }
}
