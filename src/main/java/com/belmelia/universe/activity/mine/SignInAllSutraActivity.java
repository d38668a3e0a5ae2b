/*
 * Builds a shareable card of all the user's scripture practice. onCreate wires the list and the
 * buttons and requests the totals. The reply fills the head image, the names, the date and the
 * sutra list, and then shows the share button after a delay. Tapping that button draws the whole
 * scroll view's content into one bitmap and opens the ShareSignIn popup with it. onPause closes
 * the popup and drops it.
 */
package com.belmelia.universe.activity.mine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.adapter.SignYearAdapter;
import com.belmelia.universe.adapter.ShareSignIn;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SutraBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The share card of all the user's scripture practice, opened from the home screen's sign button
 * once general-share has answered: the same card as SignInYearSutraActivity (its layout too), with
 * the totals of every sutra read from general-share; shared through the ShareSignIn popup.
 */
public class SignInAllSutraActivity extends BaseActivity {
    private NestedScrollView mAllScreen;
    private View mLlShare;
    private ImageView mUserHead;
    /**
     * The adapter holds this same list, so the card is updated by adding to it and then notifying.
     */
    private final List<SutraBean> sutraList = new ArrayList<>();
    private SignYearAdapter mAdapter;
    private ShareSignIn sharePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_sign_in_year);
        mAllScreen = findViewById(R.id.all_screen);
        mLlShare = findViewById(R.id.app_hint_zan);
        mUserHead = findViewById(R.id.user_head);
        ((TextView) findViewById(R.id.top_title_big)).setText("我的修行");
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SignYearAdapter(this, sutraList);
        recycler.setAdapter(mAdapter);
        findViewById(R.id.back).setOnClickListener(v -> AppManager.getInstance().finishActivity(this));
        mLlShare.setOnClickListener(v -> {
            // A new popup opens only when none is showing, so repeated taps don't stack them.
            if (sharePopupWindow == null || !sharePopupWindow.isShowing()) showPopWindow();
        });
        requestAllSutra();
    }

    private void requestAllSutra() {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://api.counter.example/separate/device/general-share",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A refused reply does nothing: the card stays empty and the share button
                        // stays hidden.
                        if (!JsonFilter.getIsSuccess(response)) return;
                        String headUrl = JsonFilter.getString(response, "data", "head_url");
                        if (!TextUtils.isEmpty(headUrl)) {
                            // The head image is requested only when the server sent a URL.
                            VolleySingleton.getVolleySingleton().addBitmapRequest(headUrl, mUserHead, 200, 200, R.drawable.icon_headimg);
                        }
                        ((TextView) findViewById(R.id.user_name)).setText(JsonFilter.getString(response, "data", "fahao"));
                        ((TextView) findViewById(R.id.tv_desc)).setText(JsonFilter.getString(response, "data", "description"));
                        ((TextView) findViewById(R.id.tv_date)).setText(JsonFilter.getString(response, "data", "date"));
                        List<SutraBean> temp = JSON.parseArray(JsonFilter.getString(response, "data", "item"), SutraBean.class);
                        // An empty or unparsable item list leaves the card without rows, but the
                        // share button still appears.
                        if (temp != null && temp.size() > 0) {
                            sutraList.addAll(temp);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The share button shows once the card has its data laid out.
                        new Handler().postDelayed(() -> mLlShare.setVisibility(View.VISIBLE), 1000);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }

    private void showPopWindow() {
        int h = 0;
        // The height is the sum of the scroll view's children, so the bitmap covers the full
        // content, not just the visible part; a 1800-pixel child on a 1200-pixel screen gives an
        // 1800-pixel bitmap.
        for (int i = 0; i < mAllScreen.getChildCount(); i++) {
            h += mAllScreen.getChildAt(i).getHeight();
        }
        // Math.max keeps both sides at least 1, since createBitmap rejects a width or height of 0,
        // as before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(mAllScreen.getWidth(), 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is painted white first, so transparent parts of the layout come out white in
        // the shared image.
        canvas.drawColor(Color.WHITE);
        mAllScreen.draw(canvas);
        // A popup is built only when none exists; onPause clears the field, so a share after a
        // pause builds a new one.
        if (sharePopupWindow == null) {
            sharePopupWindow = new ShareSignIn(this, false, bitmap, null);
        }
        // No popup is shown on an activity that is already finishing.
        if (!isFinishing()) {
            sharePopupWindow.showAtLocation(mAllScreen, Gravity.TOP, 0, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes and forgets the popup, so coming back draws the card again on
        // the next share.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
    }
}
