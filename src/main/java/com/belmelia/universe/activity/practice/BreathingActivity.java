/*
 * Hosts a breathing-practice screen that swaps four fragments inside one container: a main page, a
 * settings page, a music picker and a countdown page. On creation it reads an id from the
 * launching intent, shows the main page and posts a request whose success fills the shared
 * BreathBean. The fragments read that bean through getBreathBean, and changeZazen sends it back.
 * Every page switch goes through the private setChooseItem, which hides each created fragment,
 * adds or shows the chosen one and records its index. onBackPressed uses that index to close,
 * return to the main page, pass the event to the music picker, or confirm leaving the countdown.
 */
package com.belmelia.universe.activity.practice;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.SignInActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.BreathBean;
import com.belmelia.universe.utils.AppUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观呼吸
 */
public class BreathingActivity extends BaseActivity {

    /**
     * Taken from the intent extra "zazenHpid" and may be null or empty, in which case
     * requestSingle returns without sending anything.
     */
    private String hpid;
    private ProgressDialog progressDialog;
    /**
     * Index of the page last chosen by setChooseItem, 0 to 3; onBackPressed branches on it.
     */
    private int positionFragment;
    /**
     * Each page fragment is created on its first selection and then reused through hide and show,
     * so a null field means that page has never been opened.
     */
    private BreathMainFragment mMainFragment;
    private BreathSettingFragment mSettingFragment;
    private BreathChooseMusicFragment mChooseMusicFragment;
    private BreathingFragment mBreathingFragment;
    private FragmentManager fragmentManager;
    /**
     * Null until the info request returns a success response; changeZazen and the countdown
     * fragment read its fields directly, so they depend on it having loaded.
     */
    private BreathBean mBreathBean;

    public BreathBean getBreathBean() {
        return mBreathBean;
    }

    public String getHpid() {
        return hpid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_breathing);
        ButterKnife.bind(this);
        hpid = getIntent().getStringExtra("zazenHpid");
        fragmentManager = getSupportFragmentManager();
        removeRestoredPages(savedInstanceState, R.id.breath_main);
        // The info request below is asynchronous, so the main page appears before mBreathBean is
        // set.
        setChooseItem(0);//默认第一页
        getZazenInfo();
        checkSDCardPermission();
    }

    /**
     * Stops as soon as the write-permission check with request code 12 returns false; read
     * permission, with code 13, is checked only when that first check returns true.
     */
    private void checkSDCardPermission() {
        if (!AppUtils.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 12)) {
            return;
        }
        if (!AppUtils.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 13)) {

        }
    }

    /**
     * 切页:0主页，1设置页，2选音乐，3倒计时页
     */
    public void setChooseItem(int position) {
        // All public overloads feed the private three-argument form; this one passes no background
        // name and a time of 0.
        setChooseItem(position, null, 0);
    }

    /**
     * Used to open the countdown page; the time is in minutes, since the fragment multiplies it by
     * 60 and ticks once per second.
     */
    public void setChooseItem(int position, int selectedTime) {
        setChooseItem(position, null, selectedTime);
    }

    /**
     * The name only reaches an already created settings page; it is ignored for every other
     * position.
     */
    public void setChooseItem(int position, String refreshSelectedBg) {
        setChooseItem(position, refreshSelectedBg, 0);
    }

    private void setChooseItem(int position, @Nullable String refreshSelectedBg, int selectedTime) {
        // Recorded before the transaction is built, so onBackPressed sees the new page even though
        // the commit is carried out later.
        this.positionFragment = position;
        FragmentTransaction tx = fragmentManager.beginTransaction();
        // All four pages share the breath_main container, so hiding every existing one first
        // leaves only the chosen page visible.
        hideFragments(tx);
        // A position outside 0 to 3 adds nothing and leaves every page hidden.
        switch (position) {
            case 0:
                //首页
                if (mMainFragment == null) {
                    mMainFragment = new BreathMainFragment();
                    tx.add(R.id.breath_main, mMainFragment);
                } else {
                    tx.show(mMainFragment);
                }
                break;
            case 1:
                //设置界面
                if (mSettingFragment == null) {
                    mSettingFragment = new BreathSettingFragment();
                    tx.add(R.id.breath_main, mSettingFragment);
                } else {
                    // Only an existing settings fragment is refreshed; a fragment created on this
                    // call is added without the name.
                    if (!TextUtils.isEmpty(refreshSelectedBg)) {
                        mSettingFragment.refreshSelectedBg(refreshSelectedBg);
                    }
                    tx.show(mSettingFragment);
                }
                break;
            case 2:
                //选择音乐界面
                if (mChooseMusicFragment == null) {
                    mChooseMusicFragment = new BreathChooseMusicFragment();
                    tx.add(R.id.breath_main, mChooseMusicFragment);
                } else {
                    tx.show(mChooseMusicFragment);
                }
                break;
            case 3:
                if (mBreathingFragment == null) {
                    mBreathingFragment = new BreathingFragment();
                    // A new countdown fragment only stores the time here and starts itself once
                    // its activity is created; an existing one is restarted explicitly, because
                    // showing a hidden fragment does not rerun its creation callbacks.
                    mBreathingFragment.setSelectedTime(selectedTime);
                    tx.add(R.id.breath_main, mBreathingFragment);
                } else {
                    mBreathingFragment.setSelectedTime(selectedTime).startPlay();
                    tx.show(mBreathingFragment);
                }
        }
        // 事务提交允许状态丢失
        tx.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction tx) {
        if (mMainFragment != null) {
            tx.hide(mMainFragment);
        }
        if (mSettingFragment != null) {
            tx.hide(mSettingFragment);
        }
        if (mChooseMusicFragment != null) {
            tx.hide(mChooseMusicFragment);
        }
        if (mBreathingFragment != null) {
            tx.hide(mBreathingFragment);
        }
    }

    /**
     * 获取禅修数据
     */
    private void getZazenInfo() {
        // The token is spliced into a JSON template by text replacement, and the result is parsed
        // into the request body.
        String accessToken = Global.getG().getAToken();
        String postdata = "{\"access_token\":\"TOKEN\"}";
        postdata = postdata.replace("TOKEN", accessToken);
        JSONObject paramsjson = JsonFilter.parseObject(postdata);

        Response.Listener<JSONObject> mStringListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ZAZEN_INFO:" + response.toString());
                // When the response reports failure, mBreathBean keeps its previous value, which
                // is null on the first load.
                if (JsonFilter.getIsSuccess(response)) {
                    //获取json中的data字段
                    String zazenData = JsonFilter.getString(response, "data");
                    //转成BreathBean对象
                    mBreathBean = JSON.parseObject(zazenData, BreathBean.class);
                }

            }
        };

        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        //进行网络访问
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST, "https://api.app.example/separate/index/get-chan", paramsjson,
                mStringListener, mErrorListener);
    }

    public void showProgressDialog(String msg) {
        // Each call builds a new dialog and overwrites the field, so hideProgressDialog dismisses
        // only the most recent one.
        progressDialog = new ProgressDialog.Builder(this).content(msg).build();
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 修改观呼吸设置
     */
    public void changeZazen(final boolean isRefresh) {
        // Sends the four current settings held in mBreathBean as form fields, so the bean must
        // already be loaded. When isRefresh is true, a successful save reloads the info, replacing
        // mBreathBean with the server's copy.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("music_id", String.valueOf(mBreathBean.getMusic_id()));
        params.put("is_play", String.valueOf(mBreathBean.getIs_play()));
        params.put("is_open", String.valueOf(mBreathBean.getIs_open()));
        params.put("is_bright", String.valueOf(mBreathBean.getIs_bright()));
        OkHttpUtils.post()
                .url("https://api.app.example/separate/index/set-chan")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; mBreathBean still holds the values
                        // that were sent.
                        Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("SET_ZAZEN_INFO   " + response);
                        // A body that is not JSON is only logged, and a JSON body that reports
                        // failure shows no message.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                T.showLong(getApplicationContext(), "设置成功");
                                if (isRefresh) {
                                    getZazenInfo();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // On the main page the activity closes; the settings page returns to the main page; the
        // music page handles the event itself.
        if (positionFragment == 0) {
            super.onBackPressed();
            exit(this);
        } else if (positionFragment == 2) {
            mChooseMusicFragment.onback();
        } else if (positionFragment == 1) {
            setChooseItem(0);
        } else if (positionFragment == 3) {
            // Leaving the countdown needs confirmation: only the positive button resets the
            // session and returns to the main page, while cancel keeps it running.
            new MaterialDialog.Builder(this)
                    .positiveText(R.string.confirm_true)
                    .title("观呼吸提醒")
                    .negativeText(R.string.cancel)
                    .content("观呼吸时间将被复位，确定离开吗？")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            mBreathingFragment.resetZazen();
                            setChooseItem(0);
                        }
                    })
                    .show();
        }
    }

    /**
     * 请求单支观呼吸
     */
    public void requestSingle() {
        // The progress dialog covers the whole request and is hidden on both the success and the
        // error path.
        if (TextUtils.isEmpty(hpid)) {
            return;
        }
        showProgressDialog("加载中...");
        // Both the token and hpid are spliced into the template by text replacement before it is
        // parsed.
        JSONObject paramsjson = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", hpid));
        Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                Logger.e("SINGLE_SUTRA_SIGN:" + response.toString());
                // Only a success response opens SignInActivity, passing the same id under
                // "postHpid".
                if (JsonFilter.getIsSuccess(response)) {
                    Intent intent = new Intent(BreathingActivity.this, SignInActivity.class);
                    intent.putExtra("postHpid", hpid);
                    startActivity(intent);
                }
            }
        };

        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        };
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://api.app.example/separate/device/single-share", paramsjson, mListener, mErrorListener);
    }
}
