/*
 * Shows a message passed in by the list and, on opening, sends one request that marks it read. The
 * endpoint and body depend on msgType, and the reply is not used: both the success and error
 * listeners are empty.
 */
package com.belmelia.universe.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.utils.JsonFilter;

/**
 * 消息详情：显示列表传来的内容与时间 (msgId, msgConten, msgDate, msgType)，打开即标记已读；
 * 返回 RESULT_OK，列表 (请求码 1001) 据此刷新。
 */
public class MessageInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_message_info);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.message_info_title);
        // msgId and msgDate are read as Serializable and turned into strings, so a missing extra
        // becomes the text "null".
        String msgId = String.valueOf(getIntent().getSerializableExtra("msgId"));
        int msgType = getIntent().getIntExtra("msgType", 0);
        ((TextView) findViewById(R.id.msg_content)).setText(getIntent().getStringExtra("msgConten"));
        ((TextView) findViewById(R.id.msg_date)).setText(String.valueOf(getIntent().getSerializableExtra("msgDate")));
        // Set before the request, so leaving the screen by any route reports RESULT_OK to the
        // caller even if the read request fails.
        setResult(RESULT_OK);
        // 论道消息 (msgType 4) 由 message-news-set 以 type 1 标记已读；系统消息由 msg-info 标记已读。
        String url;
        String params;
        if (msgType == 4) {
            url = Global.DAO_MSG_DELETE;
            params = "{\"access_token\":\"TOKEN\",\"id\":\"ID\",\"type\":\"1\"}"
                    .replace("TOKEN", Global.getG().getAToken()).replace("ID", msgId);
        } else {
            url = Global.SYSTEM_MSG_INFO;
            params = "{\"access_token\":\"TOKEN\",\"msg_id\":\"MSGID\"}"
                    .replace("TOKEN", Global.getG().getAToken()).replace("MSGID", msgId);
        }
        // Sent once per onCreate; the screen shows nothing different whatever the outcome.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, url,
                JsonFilter.parseObject(params), response -> {
                }, error -> {
                });
    }

    public void doClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
