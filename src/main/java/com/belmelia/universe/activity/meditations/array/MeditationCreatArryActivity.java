/*
 * Lets the user create a practice team from a name and a description. createArray checks both
 * fields and posts them with the access token to Global.ARRAY_CREATE. On success it keeps the
 * returned ArrayBean and shows ArrayBuiltDialog for it, and that dialog in turn calls
 * copyAndPaste. Both ways out set RESULT_OK, so the caller tells them apart only by the resultInfo
 * extra.
 */
package com.belmelia.universe.activity.meditations.array;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.ArrayBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a practice team (array) with group/team/add; the built dialog shows the team's code, and
 * copying it ends the screen with RESULT_OK and the new id in "resultInfo" ("ERRO" when left
 * without creating).
 */
public class MeditationCreatArryActivity extends BaseActivity {
    private EditText mArrayName;
    private EditText mArrayDesc;
    /**
     * Null until a create request succeeds. copyAndPaste reads its id and is reached only through
     * the dialog, which is shown after this field is set.
     */
    private ArrayBean mArrayBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meditation_creat_array);
        getAppManager().addActivity(this);
        ((SongTitleTextView) findViewById(R.id.title_text)).setText(R.string.create_array);
        mArrayName = findViewById(R.id.edit_array_name);
        mArrayDesc = findViewById(R.id.edit_array_desc);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_create).setOnClickListener(v -> createArray());
    }

    private void createArray() {
        String name = mArrayName.getText().toString().trim();
        String desc = mArrayDesc.getText().toString().trim();
        // Both values are trimmed first, so blank or space-only input in either field stops here
        // and no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(desc)) {
            T.showShort(getApplicationContext(), R.string.please_complete_info);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("access_token", Global.getG().getAToken());
            object.put("t_name", name);
            object.put("desc", desc);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                Global.ARRAY_CREATE, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ARRAY_ADD:" + response.toString());
                if (JsonFilter.getIsSuccess(response)) {
                    mArrayBean = JSON.parseObject(JsonFilter.getString(response, "data"), ArrayBean.class);
                    // The dialog receives the parsed bean. On a non-success reply the server's
                    // errmsg is shown and the screen stays open for another try.
                    new ArrayBuiltDialog(MeditationCreatArryActivity.this, mArrayBean).show();
                } else {
                    T.showShort(getApplicationContext(), JsonFilter.getString(response, "errmsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });
    }

    /**
     * Called by ArrayBuiltDialog once the team code has been copied.
     */
    public void copyAndPaste() {
        T.showLong(getApplicationContext(), "复制成功");
        Intent intent = new Intent();
        intent.putExtra("resultInfo", mArrayBean.getId());
        // Uses finish rather than onBackPressed, so the "ERRO" result written there does not
        // replace the new id.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("resultInfo", "ERRO");
        // setResult has to come before super.onBackPressed, which finishes the activity and
        // delivers the result set at that moment.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        exit(this);
    }
}
