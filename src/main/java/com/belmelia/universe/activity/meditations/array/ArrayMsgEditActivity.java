/*
 * Lets the user write a titled notice to the managers of the groups picked on the previous screen
 * and posts it to the server. onCreate shows the sender's fahao or nickname, today's date and the
 * chosen groups in a horizontal list, and blocks double quotes in both text fields. On send, the
 * title and body must be non-blank; the groups' manager uids are joined with commas, and
 * sendNotice posts them with the array id. A successful send sets RESULT_OK and closes the screen.
 */
package com.belmelia.universe.activity.meditations.array;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrayMsgEditActivity extends BaseActivity {

    public static final String TAG = "ArrayMsgEditActivity";
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.tv_array_manager)
    TextView mTvArrayManager;
    @BindView(R.id.tv_msg_date)
    TextView mTvMsgDate;
    @BindView(R.id.et_input_notice)
    EditText mEditNotice;
    @BindView(R.id.edit_notice_title)
    EditText mEditNoticeTitle;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerView;

    private MsgEditItemAdapter postAdapter;
    private Context context = null;
    /**
     * Filled once from the "seletedGroups" extra and shared by reference with MsgEditItemAdapter.
     */
    List<GroupBean> seletedGroup = new ArrayList<>();
    /**
     * Kept as received; sendNotice converts it with idValue before posting.
     */
    String arrayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_array_msg_edit);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        context = this;
        mTitleText.setText(R.string.meditation_group_message_edit);
        // A non-empty fahao wins over the nickname; if both are empty, the label keeps the text
        // from its layout.
        if (!TextUtils.isEmpty(Global.getG().getSQUser().getFahao())) {
            mTvArrayManager.setText(Global.getG().getSQUser().getFahao());
        } else if (!TextUtils.isEmpty(Global.getG().getSQUser().getNickname())) {
            mTvArrayManager.setText(Global.getG().getSQUser().getNickname());
        }
        mTvMsgDate.setText(DateUtils.getDateByLong(System.currentTimeMillis()));
        List<GroupBean> groupBeans = getIntent().getParcelableArrayListExtra("seletedGroups");
        arrayId = getIntent().getStringExtra("arrayId");
        // A missing or empty extra leaves the list empty, and a send then posts an empty users
        // string.
        if(groupBeans != null && groupBeans.size() > 0){
            seletedGroup.addAll(groupBeans);
        }
        postAdapter = new MsgEditItemAdapter(context, seletedGroup);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(postAdapter);
        // Rejects input containing double quotes
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern emoji = Pattern.compile("[\"\"]");
                Matcher emojiMatcher = emoji.matcher(source.toString());
                // A match empties the whole inserted chunk, so pasting a"b inserts nothing rather
                // than ab; otherwise the source is kept unchanged.
                if (emojiMatcher.find()) {
                    return "";
                }
                return source;
            }
        };
        // setFilters replaces any filters the fields had from their layout, such as a maxLength.
        mEditNotice.setFilters(new InputFilter[ ]{filter});
        mEditNoticeTitle.setFilters(new InputFilter[ ]{filter});
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick({R.id.back, R.id.tv_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_send:
                // Both checks trim first, so a title made only of spaces counts as empty and stops
                // the send with a toast.
                if(TextUtils.isEmpty(mEditNoticeTitle.getText().toString().trim())){
                    T.showLong(getApplicationContext(), R.string.input_notify_title);
                    break;
                }
                if(TextUtils.isEmpty(mEditNotice.getText().toString().trim())){
                    T.showLong(getApplicationContext(), R.string.input_notify_content);
                    break;
                }
                // Joins the uids with commas and adds none before the first, in seletedGroup
                // order; uids 12, 34, 56 give "12,34,56".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < seletedGroup.size(); i++) {
                    if(i == 0){
                        stringBuffer.append(seletedGroup.get(i).getManager_uid());
                    } else {
                        stringBuffer.append("," + seletedGroup.get(i).getManager_uid());
                    }
                }
                sendNotice(stringBuffer.toString());
                break;
        }
    }

    /**
     * A numeric id goes into the JSON as a number, so "42" becomes 42, while text Long cannot
     * parse, such as "a1" or a value beyond the long range, stays a string. A null id comes back
     * as null, and JSONObject.put then leaves the "id" key out.
     */
    private static Object idValue(String id) {
        try {
            return Long.valueOf(id);
        } catch (NumberFormatException e) {
            return id;
        }
    }

    private void sendNotice(String userIds) {
        String url = "https://api.example/group/team/communicate";
        JSONObject object = new JSONObject();
        try {
            object.put("access_token", Global.getG().getAToken());
            object.put("id", idValue(arrayId));
            object.put("users", userIds);
            // Title and body are sent trimmed, the same way onClick checked them for emptiness.
            object.put("title", mEditNoticeTitle.getText().toString().trim());
            object.put("brief", mEditNotice.getText().toString().trim());
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST,
                url,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ARRAY_INFO:" + response.toString());
                        // After a reply that is not a success, nothing is shown and the screen
                        // stays open so the user can send again.
                        if (JsonFilter.getIsSuccess(response)) {
                            T.showLong(getApplicationContext(), R.string.send_success);
                            // The result is set before onBackPressed so that ArrayMsgActivity
                            // receives RESULT_OK and closes too.
                            setResult(RESULT_OK);
                            onBackPressed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }
}
