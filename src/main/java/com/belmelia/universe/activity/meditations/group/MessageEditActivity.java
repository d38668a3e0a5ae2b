/*
 * Composes a message to group members chosen elsewhere and posts it to the server. initData turns
 * the parceled member list into a comma-joined uid string and picks the theme: 2, with the
 * receiver's name, for exactly one member, and 1, with the send-to-all texts, otherwise. Both text
 * fields reject any input chunk that contains a double quote. sendMessage requires non-empty
 * content and title, sends them escaped together with the uids and theme, and leaves the screen on
 * a successful reply.
 */
package com.belmelia.universe.activity.meditations.group;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupMemberStatBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MessageEditActivity extends BaseActivity {


    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.iv_add_recipient)
    ImageView mIvAddRecipient;
    @BindView(R.id.message_title)
    EditText mMessageTitle;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.tv_send_confirm)
    TextView sendConfirm;
    @BindView(R.id.message_type)
    TextView mMessageType;
    @BindView(R.id.message_receiver)
    TextView mMessageReceiver;
    @BindView(R.id.message_to)
    TextView mMessageTo;
    @BindView(R.id.message_content)
    EditText mMessageContent;
    @BindView(R.id.message_reply_title)
    TextView mMessageReplyTitle;
    private String groupId;
    /**
     * Replaced in initData by the "seletedMember2Send" extra; its order sets the order of the
     * uids.
     */
    private List<GroupMemberStatBean> seletedList = new ArrayList<>();
    /**
     * Comma-joined uids of the recipients, sent as access_uid.
     */
    private String ids;
    /**
     * 2 for a single recipient and 1 for none or several; sent as text in the theme field.
     */
    private int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_message_edit);
        ButterKnife.bind(this);
        mTitleText.setText(R.string.meditation_group_message_edit);
        initData();
        // 避免输入""系列字符
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // The character class matches a double quote, so any inserted chunk containing one
                // is discarded whole. Typing a quote inserts nothing, and pasting  say "hi"
                // inserts nothing at all, not just the quotes.
                String speChat = "[\"\"]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                else return source;
            }
        };
        // Each field gets its own filter array holding the same filter instance; the filter keeps
        // no state between calls, so one instance serves both.
        mMessageTitle.setFilters(new InputFilter[]{inputFilter});// 设置输入过滤
        mMessageContent.setFilters(new InputFilter[]{inputFilter});// 设置输入过滤
    }
    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        seletedList = getIntent().getParcelableArrayListExtra("seletedMember2Send");
        final StringBuffer stringBuffer = new StringBuffer();
        final StringBuffer stringBuffer1 = new StringBuffer();
        // Uids and display names are joined side by side: members with uids 5 and 9 give ids
        // "5,9", and an empty list leaves ids empty.
        for (int i = 0; i < seletedList.size(); i++) {
            GroupMemberStatBean managerBean = seletedList.get(i);
            if (i == 0) {
                stringBuffer.append(managerBean.getUid());
                stringBuffer1.append(managerBean.getFahao());
            } else {
                stringBuffer.append("," + managerBean.getUid());
                stringBuffer1.append("," + managerBean.getFahao());
            }
        }
        ids = stringBuffer.toString();
        // Exactly one recipient makes a single message showing that member's name. Zero or several
        // recipients fall into the mass branch with theme 1.
        if (seletedList.size() == 1) {
            mMessageType.setText(R.string.meditation_single_sms);
            mMessageReceiver.setText(stringBuffer1.toString());
            mMessageTo.setText(String.format(getString(R.string.invited_name), seletedList.get(0).getFahao()));
            theme = 2;
        } else {
            mMessageType.setText(R.string.meditation_mass_sms);
            mMessageReceiver.setText(R.string.message_send_all);
            mMessageTo.setText(R.string.message_send_all_to);
            theme = 1;
        }
    }

    @OnClick({R.id.back, R.id.tv_send_confirm})
    public void onViewClicked(View view) {
        // Routes back and send taps by id.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_send_confirm:
                sendMessage();
                break;
        }
    }

    /**
     * Content is checked before title, so when both are empty the content message is the one
     * shown.
     */
    public void sendMessage() {
        if (TextUtils.isEmpty(mMessageContent.getText().toString().trim())) {
            T.showLong(getApplicationContext(), R.string.message_content_not_null);
            return;
        }
        if (TextUtils.isEmpty(mMessageTitle.getText().toString().trim())) {
            T.showLong(getApplicationContext(), R.string.message_title_not_null);
            return;
        }
        // The title is trimmed, but the content keeps its surrounding whitespace. Both go through
        // JsonFilter.escape before being placed in their quoted fields, while the token, group id,
        // theme and uids are inserted as they are.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST,
                "https://service.example/group/message/send",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"title\":\"TITLE\",\"group_id\":\"GROUD_ID\",\"content\":\"CONTENT\",\"theme\":\"THEME\",\"access_uid\":\"ACCESS_UID\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("GROUD_ID", groupId)
                        .replace("TITLE", JsonFilter.escape(mMessageTitle.getText().toString().trim()))
                        .replace("CONTENT", JsonFilter.escape(mMessageContent.getText().toString()))
                        .replace("THEME", String.valueOf(theme))
                        .replace("ACCESS_UID", ids)
                ),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a successful reply closes the screen; otherwise the typed text
                        // stays and no notice is shown.
                        Logger.e("SEND_MESSAGE:" + response.toString());
                        // 解析成功后：
                        if (JsonFilter.getIsSuccess(response)) {
                            // 直接关闭发短信页面，并返回。
                            onBackPressed();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The typed title and content stay in their fields.
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // exit from BaseActivity runs before the default back handling finishes the activity.
        exit(this);
        super.onBackPressed();
    }
}
