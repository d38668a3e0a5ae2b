/*
 * Reads the reported post id from the intent when created, then routes taps through doClick. back
 * closes the screen via AppManager, and tv_commint starts sendReport. sendReport needs a checked
 * radio button, then posts the token, the id, the button's label as the reason and the free note.
 * Only a reply that JSON reports as successful closes the screen.
 */
package com.belmelia.universe.activity.fellows;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Reports a post of the community feed (opened from the post menu with its id under
 * "warnDynamicId"): the user picks a reason, may add a note, and the report is sent to
 * circle/index/add-report. The screen closes once the server has taken it.
 */
public class WarnActivity extends BaseActivity {
    private String dynamicId;
    private RadioGroup mReasons;
    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn);
        AppManager.getInstance().addActivity(this);
        // Read once, so every report sent from this screen uses the same id.
        dynamicId = getIntent().getStringExtra("warnDynamicId");
        mReasons = findViewById(R.id.rg_reason);
        mContent = findViewById(R.id.edit_content);
    }

    public void doClick(View v) {
        // Any id not listed falls through the switch with no effect.
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_commint:
                sendReport();
                break;
        }
    }

    private void sendReport() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1) gives
        // null, which the check below catches before any request is made.
        RadioButton checked = findViewById(mReasons.getCheckedRadioButtonId());
        if (checked == null) {
            T.showShort(this, "请选择举报原因");
            return;
        }
        OkHttpUtils.post().url("https://api.example/circle/index/add-report")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("dynamic_id", dynamicId)
                .addParams("reason", checked.getText().toString())
                .addParams("content", mContent.getText().toString())
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast and leaves the screen open, so the
                        // user can submit again.
                        T.showShort(WarnActivity.this, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // When the reply is not a success and has an empty errmsg, nothing is
                            // shown and the screen stays open.
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                T.showShort(WarnActivity.this, "举报已提交");
                                AppManager.getInstance().finishActivity(WarnActivity.this);
                            } else if (!TextUtils.isEmpty(jsonObject.optString("errmsg"))) {
                                T.showShort(WarnActivity.this, jsonObject.optString("errmsg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged; no toast appears and the
                            // screen stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
