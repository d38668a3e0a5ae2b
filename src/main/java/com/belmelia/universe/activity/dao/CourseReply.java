/*
 * Base callback for form POSTs: post adds the access token and any extra name, value pairs and
 * sends the request with this object as its handler. Replies are logged under the tag and parsed
 * as JSON; a success reply goes to the subclass's onSuccess, any other reply shows its errmsg, and
 * a failed request shows a network error.
 */
package com.belmelia.universe.activity.dao;

import android.app.Activity;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程页的一次请求：带上用户 token 的 POST；回复按 tag 记日志，成功交给 onSuccess，不成功提示 errmsg，
 * 请求失败提示网络错误。
 */
public abstract class CourseReply extends StringCallback {
    private final Activity activity;
    private final String tag;

    public CourseReply(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    /** POSTs url with access_token and the given name, value pairs, answering to this reply. */
    public void post(String url, String... params) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url(url)
                .addParams("access_token", Global.getG().getAToken());
        // Pairs are read two at a time, and an odd last value has no partner and is dropped; ("a",
        // "1", "b") sends only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        builder.build().execute(this);
    }

    /**
     * Runs only for replies the success check accepts; a JSONException it throws is caught and
     * printed below.
     */
    protected abstract void onSuccess(JSONObject jsonObject) throws JSONException;

    @Override
    public void onError(Call call, Exception e, int id) {
        T.showShort(activity, R.string.net_connection_erro);
    }

    @Override
    public void onResponse(String response, int id) {
        Logger.e(tag + "   " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (JsonFilter.getIsSuccess(jsonObject)) {
                onSuccess(jsonObject);
            } else {
                T.showShort(activity, JsonFilter.getString(jsonObject, "errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
