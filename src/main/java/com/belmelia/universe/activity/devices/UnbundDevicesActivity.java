/*
 * Lets the user look up devices by a typed ID and unbind a listed device after confirming in a
 * dialog. A search checks the text, stores it in searchWord and posts it with the access token to
 * a search endpoint. The returned array replaces the contents of deviceList, which the adapter
 * shows inside an LRecyclerView wrapper. Pull-to-refresh repeats the last search. Unbinding posts
 * the chosen row's device ID and user ID and removes that row on success. The progress dialog and
 * the isRefresh flag are set and cleared together, so only one search runs at a time.
 */
package com.belmelia.universe.activity.devices;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.adapter.SearchDeviceAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SearchDeviceBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * description：解绑设备
 */
public class UnbundDevicesActivity extends BaseActivity {

    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.search_toolbar_edit)
    EditText mSearchToolbarEdit;
    @BindView(R.id.search_toolbar)
    TextView mSearchToolbar;

    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;

    private ProgressDialog progressDialog;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * True from showProgressDialog until hideProgressDialog; requestData returns at once while it
     * is set, so refresh, the Enter key and the search button cannot stack requests.
     */
    private boolean isRefresh = false;

    /**
     * Last text taken by search(); pull-to-refresh resends this value, and an empty value makes
     * refresh finish without a request.
     */
    private String searchWord = "";

    /**
     * The list instance handed to the adapter; it is only changed in place (cleared, refilled, or
     * shortened by one), each time followed by notifyDataSetChanged.
     */
    private List<SearchDeviceBean> deviceList = new ArrayList<>();

    private SearchDeviceAdapter devicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbund_devices);
        // Fills the @BindView fields and hooks the @OnClick method; it must run after
        // setContentView so the views exist, and before mTitleText or any other bound field is
        // used.
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        mTitleText.setText(R.string.unbind_device);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        devicesAdapter = new SearchDeviceAdapter(this, deviceList);
        // The LRecyclerViewAdapter wraps the plain adapter; item changes are still reported
        // through devicesAdapter.notifyDataSetChanged.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(devicesAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a prior search there is nothing to reload, so the refresh indicator is
                // completed at once.
                if (!TextUtils.isEmpty(searchWord))
                    requestData();
                else
                    mRecyclerView.refreshComplete(0);
            }
        });

        mSearchToolbarEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Any other key is ignored, and returning false leaves every key to the EditText's
                // own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    //提交逻辑
                    search();
                }
                return false;
            }
        });

        // Rejects any typed or pasted chunk that contains a double quote by returning an empty
        // replacement, so the whole chunk is dropped, not just the quote; this keeps quotes out of
        // searchWord, which requestData splices into a JSON string literal.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The character class holds only the double quote, repeated.
                Pattern quote = Pattern.compile("[\"\"\"]");
                Matcher matcher = quote.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return source;
            }
        };
        mSearchToolbarEdit.setFilters(new InputFilter[]{inputFilter});

        // Called by the adapter with a row index; the row is read from deviceList at once and kept
        // in postData for the dialog callbacks.
        devicesAdapter.setOnBundDeviceListener(new SearchDeviceAdapter.OnBundDeviceListener() {
            @Override
            public void onUnbund(final int position) {
                final SearchDeviceBean postData = deviceList.get(position);
                //解绑
                new MaterialDialog.Builder(UnbundDevicesActivity.this)
                        .title(R.string.app_name)
                        .content("您确定要解绑设备：" + postData.getDev_id() + " 吗？")
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .cancelable(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // Builds the body by text substitution: TOKEN and DEVICE sit
                                // inside quotes and become strings, while UID has no quotes, so
                                // the user ID becomes a JSON number, e.g. uid 42 gives
                                // "userId":42.
                                String postDataStr = "{\"access_token\":\"TOKEN\",\"dev_id\":\"DEVICE\",\"userId\":UID}";
                                postDataStr = postDataStr
                                        .replace("TOKEN", Global.getG().getAToken())
                                        .replace("DEVICE", postData.getDev_id())
                                        .replace("UID", String.valueOf(postData.getUid()));

                                VolleySingleton.getVolleySingleton().addJsonObjectRequest
                                        (UnbundDevicesActivity.this, Request.Method.POST,
                                                "https://api.service.example/universe/index/manage-unbind", JsonFilter.parseObject(postDataStr), new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                Logger.e("UNBUND_DEVICE:" + jsonObject.toString());
                                                // On a failure response nothing changes and no
                                                // message is shown; only transport errors reach the
                                                // error listener below.
                                                if (JsonFilter.getIsSuccess(jsonObject)) {
                                                    T.showLong(getApplicationContext(), "解绑成功");

                                                    // Removes the unbound row by the index captured when
                                                    // the dialog opened, then redraws the list.
                                                    deviceList.remove(position);
                                                    devicesAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                T.showShort(getApplicationContext(), R.string.net_connection_erro);
                                            }
                                        });
                            }
                        }).show();

            }
        });
    }

    @OnClick({R.id.back, R.id.search_toolbar})
    public void onViewClicked(View view) {
        // Routes the two click targets that ButterKnife binds; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.search_toolbar:
                search();
                break;
            case R.id.back:
                exit();
                break;
        }
    }

    /**
     * Trims the field and requires at least four characters, e.g. "ab12" starts a request while
     * "abc" or blank input only shows a toast; searchWord is overwritten before the check.
     */
    private void search() {
        searchWord = mSearchToolbarEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(searchWord) && searchWord.length() > 3) {
            requestData();
        } else {
            T.showLong(getApplicationContext(), "请输入正确的设备号");
        }
    }

    private void requestData() {
        // Ignores the call while an earlier search still has its progress dialog up.
        if (isRefresh) {
            return;
        }
        // Sets isRefresh as well as showing the dialog; both response listeners below call
        // hideProgressDialog, which clears it again.
        showProgressDialog(this);

        String postDataStr = "{\"access_token\":\"TOKEN\",\"device_id\":\"DEVICE\"}";
        // TOKEN is replaced first, then DEVICE with the search text, which the input filter keeps
        // free of double quotes.
        postDataStr = postDataStr.replace("TOKEN", Global.getG().getAToken()).replace("DEVICE", searchWord);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://api.service.example/universe/index/search", JsonFilter.parseObject(postDataStr), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.e("SEARCH_DEVICES:" + jsonObject.toString());
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            String jsonStr = JsonFilter.getString(jsonObject, "data");
                            // fastjson parses the "data" field as an array of beans; old rows are
                            // cleared before new ones are added, so an empty result empties the
                            // list and shows a not-found toast.
                            List<SearchDeviceBean> list = JSON.parseArray(jsonStr, SearchDeviceBean.class);

                            deviceList.clear();
                            if (list != null && list.size() > 0) {
                                deviceList.addAll(list);
                            } else {
                                T.showLong(getApplicationContext(), "查无此设备，请确认设备号");
                            }
                            devicesAdapter.notifyDataSetChanged();
                        }
                        // Runs even when the server reports failure, so the pull-to-refresh
                        // spinner always stops; the error path calls it too.
                        mRecyclerView.refreshComplete(0);
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Matches the success path: it stops the refresh indicator and clears the
                        // busy state before telling the user the network failed.
                        mRecyclerView.refreshComplete(0);
                        hideProgressDialog();
                        T.showShort(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Dismisses any dialog still showing before building a new one, so this activity shows at most
     * one progress dialog, then marks a request as running.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
        isRefresh = true;
    }

    /**
     * Works even before any dialog was built; the reference is kept after dismissal, so later
     * calls dismiss the same dialog again, and isRefresh is cleared in every case.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isRefresh = false;
    }

    /**
     * Asks the app manager, with which onCreate registered this activity, to finish it; both the
     * back view and the system back key lead here.
     */
    private void exit() {
        getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then exit() also hands the activity to the app
        // manager.
        super.onBackPressed();
        exit();
    }
}
