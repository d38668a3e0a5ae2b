/*
 * Shows the day's shared-practice figures and offers them as a picture to share. onCreate queues
 * two requests: a POST carrying the access token fills the date line and the image, and a GET puts
 * the day's count into tv_sign. One second after a successful POST, the screen is captured into a
 * bitmap and opened in a ShareSignIn popup, and only then can a tap on the image reopen it. The
 * popup is dropped in onPause, so a later opening builds a new one from a fresh capture; its back
 * action asks for confirmation before finishing through AppManager.
 */
package com.belmelia.universe.activity.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.ShareSignIn;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SutraBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 签到活动页面
 */
public class SignInPlatformActivity extends BaseActivity
{
   /**
    * These three views are looked up by hand in onCreate instead of being bound. The response
    * handlers write into them, so they must be assigned before any reply is handled.
    */
   ImageView mIvImg;
    TextView tv_sign;
    TextView  mTodayDate;
    @BindView(R.id.course_list)
    LinearLayout mCourseLists;

    private ProgressDialog progressDialog;

    private List<SutraBean> sutraList = new ArrayList<SutraBean>();
    @BindView(R.id.all_screen)
    ScrollView mAllScreen;
    private ShareSignIn sharePopupWindow;
    /**
     * Becomes true only inside the delayed task after a successful share-data reply. Until then,
     * taps on the image do not open the popup.
     */
    private boolean clickEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_sign_in_platform);
        ButterKnife.bind(this);

        // Both requests are queued before the manual lookups below. Their handlers use mTodayDate,
        // mIvImg and tv_sign.
        requestAllSutra();
        requestAllSutraNum();
        mIvImg = findViewById(R.id.iv_img);
        tv_sign = findViewById(R.id.tv_sign);
        mTodayDate = findViewById(R.id.today_date);
        mIvImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap is ignored while the popup is already on screen or before the data has
                // loaded, so two popups are never stacked.
                if ((sharePopupWindow == null || !sharePopupWindow.isShowing()) && clickEnable)
                {
                    showPopWindow();
                }
            }
        });
    }

    /**
     * Captures the scroll view on every call, but the bitmap is used only when a new popup is
     * built. A popup kept from an earlier call shows its first capture. This page passes true and
     * an exit listener; the yearly page passes false and none.
     */
    private void showPopWindow()
    {
        Bitmap bm = getScrollViewBitmap(mAllScreen);
        if (sharePopupWindow == null)
        {
            sharePopupWindow = new ShareSignIn(SignInPlatformActivity.this,true, bm, new ShareSignIn.OnActivityExitListener() {
                @Override
                public void onBack() {
                    // The popup's back action asks first. Only the positive button finishes the
                    // activity; cancelling leaves the page open.
                    new MaterialDialog.Builder(SignInPlatformActivity.this)
                            .title(R.string.dialog_hint)
                            .content("确定要离开此页面吗？")
                            .positiveText(R.string.confirm_true)
                            .negativeText(R.string.cancel_false)
                            .onPositive(new MaterialDialog.SingleButtonCallback()
                            {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                                {
                                    exit();
                                }
                            })
                            .show();
                }
            });
        }

        // The delayed call can arrive after the user has begun leaving, so no popup is attached to
        // a finishing activity.
        if (!isFinishing())
        {
            sharePopupWindow.showAtLocation(mAllScreen, Gravity.TOP, 0, 0);
        }
    }


    /**
     * Any dialog still held is hidden before a new one is built, so repeated calls leave at most
     * one spinner visible.
     */
    public void showProgressDialog(Context context)
    {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created. The reference is kept after dismissing.
     */
    public void hideProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Clearing the field here makes the next showPopWindow create a new popup with a fresh
        // capture of the screen.
        if (sharePopupWindow != null && sharePopupWindow.isShowing())
        {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
    }

    /**
     * 请求共修分享数据，成功后显示分享弹窗
     */
    private void requestAllSutra()
    {
        // The spinner covers only this request; the count request runs without one.
        showProgressDialog(SignInPlatformActivity.this);
        // The access token from Global is spliced into the JSON body by text replacement before
        // the body is parsed.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, "https://api.sutra.example/separate/device/general-share", JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken())), new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        hideProgressDialog();
                        Logger.e("SUTRAS_SIGN:" + response.toString());
                        // For a reply that JsonFilter does not mark as successful, only the
                        // spinner is hidden. The views stay empty and clickEnable stays false, so
                        // the image never opens the popup.
                        if (JsonFilter.getIsSuccess(response))
                        {
                            // data.date is put in front of a fixed label. If data.img_url fails to
                            // load, the image falls back to the app logo.
                            mTodayDate.setText(JsonFilter.getString(response , "data" , "date") + "星河APP当下共修数据");
                            GlideApp.with(SignInPlatformActivity.this).load(JsonFilter.getString(response , "data" , "img_url")).error(R.drawable.ic_logo).into(mIvImg);
                            // After one second the popup opens by itself with the screen as it is
                            // at that moment. An image that Glide is still loading may be missing
                            // from the capture.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            clickEnable = true;
                                            showPopWindow();
                                        }
                                    });
                                }
                            },1000);

                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        hideProgressDialog();
                        // On a network failure the spinner is closed and a long toast is shown.
                        // clickEnable stays false.
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }
    /**
     * Fetches the day's count with a GET. The reply body is parsed into a map, and its data entry
     * is shown as it is in tv_sign.
     */
    private  void requestAllSutraNum(){
        VolleySingleton.getVolleySingleton().useGetMethod(getApplicationContext(),0,"http://count.sutra.example/searchTodayNum",new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
               Map<String ,String> response =  com.alibaba.fastjson.JSONObject.parseObject(data, Map.class);
               String todayNum = response.get("data");
                tv_sign.setText(todayNum);

            }
        });

    }

    /**
     * Adds up the heights of the scroll view's children, so the bitmap is as tall as the whole
     * content and not only the visible part; the width is the view's own. Example: one child 2400
     * px tall in a 1080 px wide view gives a 1080×2400 bitmap. If the view has not been laid out
     * yet, a zero width or height makes Bitmap.createBitmap throw IllegalArgumentException. The
     * white fill gives transparent areas a background before the view draws itself.
     */
    private Bitmap getScrollViewBitmap(ScrollView scrollView) {
        int h=0;
        for (int i=0;i<scrollView.getChildCount();i++){
            h+= scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap= Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
    /**
     * 手机返回键退出
     */
    private void exit()
    {
        // Both the back key and the popup's confirmed back action end here. The activity was
        // registered with AppManager in onCreate.
        AppManager.getInstance().finishActivity(SignInPlatformActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exit();
            // Back is consumed here, so it finishes the activity without the confirmation shown by
            // the popup.
            return true;// 不执行父类点击事件
        }

        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses a popup that is still on screen so that its window does not outlive the
        // activity.
        if (sharePopupWindow != null && sharePopupWindow.isShowing())
        {
            sharePopupWindow.dismiss();
        }
    }
}
