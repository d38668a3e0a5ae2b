/*
 * Shows the user's yearly practice summary and lets it be shared as a picture. onCreate binds the
 * views, sets the title, attaches a SignYearAdapter over sutraList and sends one request that
 * carries the access token. Its reply fills the head image, name, description, date and list. One
 * second after a successful reply, the share row is made visible and the scroll content is
 * captured into a ShareSignIn popup, which opens by itself. Taps on the share row reopen it, and
 * onPause discards it so the next opening takes a fresh capture.
 */
package com.belmelia.universe.activity.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.orhanobut.logger.Logger;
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
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignInYearSutraActivity extends BaseActivity
{
    @BindView(R.id.all_screen)
    NestedScrollView mAllScreen;
    @BindView(R.id.app_hint_zan)
    LinearLayout mLlShare;
    @BindView(R.id.top_title_big)
    SongTitleTextView mTitleText;

    @BindView(R.id.iv_top)
    ImageView mIvTop;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.user_head)
    CircularImageView mUserHead;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    private ProgressDialog progressDialog;

    /**
     * The adapter holds this same list. Items are only appended here, followed by
     * notifyDataSetChanged, and the list is never cleared.
     */
    private List<SutraBean> sutraList = new ArrayList<SutraBean>();
    private ShareSignIn sharePopupWindow;
    private SignYearAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_sign_in_year);
        ButterKnife.bind(this);

        mTitleText.setText("我的年度修行");
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given sutraList itself, so appending to the field and then notifying is
        // enough to update the list.
        mAdapter = new SignYearAdapter(this, sutraList);
        mRecycler.setAdapter(mAdapter);
        requestAllSutra();

    }

    /**
     * Uses the same capture-and-show steps as the platform page, but the popup gets false and no
     * exit listener. An existing popup keeps the capture it was built with.
     */
    private void showPopWindow()
    {
        Bitmap bm = getScrollViewBitmap(mAllScreen);
        if (sharePopupWindow == null)
        {
            sharePopupWindow = new ShareSignIn(SignInYearSutraActivity.this,false ,bm,null);
        }
        // The popup is not attached if the activity is already finishing when the delayed call
        // arrives.
        if (!isFinishing())
        {
            sharePopupWindow.showAtLocation(mAllScreen, Gravity.TOP, 0, 0);
        }
    }


    /**
     * Any held dialog is hidden first, so at most one spinner is visible.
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
        // Clearing the field here makes the next showPopWindow build a new popup from a fresh
        // capture.
        if (sharePopupWindow != null && sharePopupWindow.isShowing())
        {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
    }

    /**
     * 请求年度修行数据，成功后显示分享弹窗
     */
    private void requestAllSutra()
    {
        showProgressDialog(SignInYearSutraActivity.this);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, "https://api.sutra.example/separate/device/year-share", JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken())), new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        hideProgressDialog();
                        Logger.e("SUTRAS_SIGN:" + response.toString());
                        if (JsonFilter.getIsSuccess(response))
                        {

                            String head_url = JsonFilter.getString(response , "data" , "head_url");
                            // The avatar is requested only for a non-empty URL, at 200×200, with
                            // icon_headimg passed as the default image. Otherwise the layout's own
                            // image stays.
                            if(!TextUtils.isEmpty(head_url)){
                                VolleySingleton.getVolleySingleton().addBitmapRequest(head_url,mUserHead, 200 , 200 , R.drawable.icon_headimg);
                            }
                            mUserName.setText(JsonFilter.getString(response , "data" , "fahao"));
                            mTvDesc.setText(JsonFilter.getString(response , "data" , "description"));
                            mTvDate.setText(JsonFilter.getString(response , "data" , "date"));
                            // data.item is JSON array text that is parsed into SutraBean objects.
                            // A null or empty result leaves the list and the adapter untouched.
                            List<SutraBean> temp = JSON.parseArray(JsonFilter.getString(response, "data", "item"), SutraBean.class);
                            if(temp != null && temp.size() > 0){
                                sutraList.addAll(temp);
                                mAdapter.notifyDataSetChanged();
                            }

                            // After one second the share row is revealed and the popup opens with
                            // a capture of the screen as it is then. An avatar still loading may
                            // be missing from it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLlShare.setVisibility(View.VISIBLE);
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
                        // The share row is not revealed.
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }


    /**
     * Sizes the bitmap to the summed height of the children, so the capture covers the whole
     * scroll content. A view with zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private Bitmap getScrollViewBitmap(NestedScrollView scrollView) {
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
        AppManager.getInstance().finishActivity(SignInYearSutraActivity.this);
    }

    /**
     * Back finishes the activity directly, without confirmation. The method reports every key
     * event, back or not, as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exit();
        }
        return true;// 不执行父类点击事件
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses a popup still on screen so its window does not outlive the activity.
        if (sharePopupWindow != null && sharePopupWindow.isShowing())
        {
            sharePopupWindow.dismiss();
        }
    }


    /**
     * The binding class routes both the top back control and the share row here. Back finishes the
     * page; the share row reopens the popup unless it is already showing. The share row is made
     * visible only after a successful reply.
     */
    @OnClick({R.id.back, R.id.app_hint_zan})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                exit();
                break;
            case R.id.app_hint_zan:
                if(sharePopupWindow == null || !sharePopupWindow.isShowing()){
                    showPopWindow();
                }
                break;
        }
    }
}
