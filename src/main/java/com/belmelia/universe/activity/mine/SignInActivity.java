/*
 * Sign-in screen for one practice. onCreate binds the views and asks the server for today's
 * summary of the practice named by postHpid, showing a progress dialog until the answer comes. A
 * successful reply fills the date, the title, today's and total counts with their unit, and the
 * image, and it keeps the title as shareTitle. The share button does nothing until that title is
 * set. Back first closes an open share popup and otherwise leaves the screen.
 */
package com.belmelia.universe.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import org.json.JSONObject;

/**
 * 单支功课签到: today's count of one practice (extra "postHpid"), as the server sums it, with a
 * share of the sign-in page. The callers open it only when the practice has a count today.
 */
public class SignInActivity extends BaseActivity {

    /**
     * Practice id from the caller; without it the screen closes before any request is sent.
     */
    private String hpid;
    private TextView dateText;
    private TextView titleText;
    private TextView dayText;
    private TextView totalText;
    private ImageView signImg;
    private LinearLayout rootLayout;
    private ProgressDialog progressDialog;
    private SharePopupWindow sharePopupWindow;
    /**
     * Title from the last successful reply. It stays empty until then, which keeps the share
     * button from opening the popup.
     */
    private String shareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_sign_in);
        hpid = getIntent().getStringExtra("postHpid");
        rootLayout = findViewById(R.id.ll_sign_in);
        dateText = findViewById(R.id.today_date);
        titleText = findViewById(R.id.sign_in_post_title);
        dayText = findViewById(R.id.sign_in_day_num);
        totalText = findViewById(R.id.sign_in_total_num);
        signImg = findViewById(R.id.iv_img);
        ((TextView) findViewById(R.id.tv_center_theme)).setText(R.string.sign_in_title);
        requestSign();
    }

    private void requestSign() {
        // A missing or empty id closes the screen without showing the dialog or sending anything.
        if (TextUtils.isEmpty(hpid)) {
            exit(this);
            return;
        }
        // Both listeners dismiss the dialog, so it goes away on success, on refusal and on network
        // error alike.
        progressDialog = new ProgressDialog.Builder(this).content(getString(R.string.content_loading)).build();
        progressDialog.show();
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://api.practice.example/separate/device/single-share",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}"
                        .replace("TOKEN", Global.getG().getAToken()).replace("HPID", hpid)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("SINGLE_SUTRA_SIGN:" + response.toString());
                        progressDialog.dismiss();
                        if (JsonFilter.getIsSuccess(response)) {
                            // One unit string serves both count lines; for example, day_num 3 and
                            // total_num 108 are shown with the same unit.
                            String unit = JsonFilter.getString(response, "data", "unit");
                            shareTitle = JsonFilter.getString(response, "data", "title");
                            dateText.setText(JsonFilter.getString(response, "data", "date"));
                            titleText.setText(shareTitle);
                            dayText.setText(getString(R.string.sign_in_today, JsonFilter.getLong(response, "data", "day_num"), unit));
                            totalText.setText(getString(R.string.sign_in_total, JsonFilter.getLong(response, "data", "total_num"), unit));
                            // When the image URL is missing or fails to load, Glide shows the app
                            // logo instead.
                            GlideApp.with(SignInActivity.this).load(JsonFilter.getString(response, "data", "img_url"))
                                    .error(R.drawable.ic_logo).into(signImg);
                        } else {
                            // A refused request shows the server's errmsg and leaves the fields
                            // empty, so shareTitle stays unset and sharing stays off.
                            T.showLong(getApplicationContext(), JsonFilter.getString(response, "errmsg"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves the screen blank, and nothing asks again.
                        progressDialog.dismiss();
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_sign:
                // No sharing before a successful reply, since the popup needs the title.
                if (TextUtils.isEmpty(shareTitle)) return;
                // Every tap builds a new popup for the single-share page of this hpid, using the
                // title from the server.
                sharePopupWindow = new SharePopupWindow(this,
                        "https://home.practice.example/site/single-share?hpid=" + hpid, shareTitle);
                sharePopupWindow.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open share popup first; a second back then leaves the screen.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else {
            exit(this);
        }
    }
}
