/*
 * Shows one ArrayBean passed in the launching Intent under "arrayBean": its name as title, its
 * thumb as background and its posts as tabbed pages, plus a toolbar menu for managing it. onCreate
 * binds the views and calls initData, which each later refresh reuses to redraw from mArrayBean.
 * The menu can open an edit screen started for result 1002. An OK result from it triggers
 * requestData, which fetches the bean again, replaces mArrayBean and reruns initData. The disband
 * entry asks for confirmation, posts the access token and bean id, and leaves the screen on
 * success. Both requests go through the shared Volley singleton and report failures as toasts.
 */
package com.belmelia.universe.activity.meditations.array;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gxz.PagerSlidingTabStrip;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.ArrayBean;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;
import com.wonderkiln.blurkit.BlurLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArrayInfoActivity extends BaseActivity {
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.toolbar_menu)
    ImageView mToolbarMenu;
    @BindView(R.id.iv_bg)
    ImageView mInfoBg;
    @BindView(R.id.blurLayout)
    BlurLayout blurLayout;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.toolbar_title)
    SongTitleTextView mTitleText;
    /**
     * Holds this activity for use as the Context for Glide, dialogs and requests, including inside
     * anonymous listeners where this would mean the listener.
     */
    private ArrayInfoActivity mContext;
    private ArrayBean mArrayBean;
    private static final int REQUEST_COUNT = 20;

    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 0;
    private boolean isRefresh = false;
    /**
     * Created on the first menu tap and reused afterwards, so its item listeners are attached only
     * once.
     */
    private PopupWindow mPopupPerson;
    /**
     * Only one progress dialog is tracked; showProgressDialog dismisses the previous one before
     * replacing it.
     */
    private ProgressDialog progressDialog;
    private float movement = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_array_info);
        ButterKnife.bind(this);
        this.getAppManager().addActivity(this);
        // The bean must be present, because initData dereferences it without a null check.
        mArrayBean = getIntent().getParcelableExtra("arrayBean");
        mContext = this;
        mToolbarMenu.setVisibility(View.VISIBLE);
        initData();
    }

    /**
     * Rebuilds the title, background and pager from mArrayBean; it is called at creation and after
     * each successful refresh.
     */
    private void initData() {
        mTitleText.setText(mArrayBean.getT_name());
        GlideApp.with(mContext).load(mArrayBean.getThumb()).error(R.drawable.jgsdtemp).into(mInfoBg);
        List<MantraPostBean> posts = mArrayBean.getPosts();
        // With no posts the pager and tabs are left untouched, so a refresh that returns an empty
        // list keeps the earlier pages on screen.
        if (posts != null && posts.size() > 0) {
            // The cast requires getPosts to return an ArrayList; any other List type throws
            // ClassCastException here.
            ArrayPagerAdapter adapter = new ArrayPagerAdapter(mContext, mContext.getSupportFragmentManager(), (ArrayList<MantraPostBean>) posts, mArrayBean.getId());
            pager.setAdapter(adapter);
            // The strip builds its tabs from the pager's adapter, so the adapter has to be set
            // first.
            tabs.setViewPager(pager);
            pager.setCurrentItem(0);
            setTabsValue();
        }
    }

    private void setTabsValue() {
        // 设置强制占满一行
        tabs.setShouldExpand(true);
        // 设置每个tab的分隔线的色值
        tabs.setDividerColor(getResources().getColor(R.color.gray_30));
        // 设置tab分隔线的上下间距
        tabs.setDividerPaddingTopBottom(12);
        // 设置底部整体线的高度
        tabs.setUnderlineHeight(1);
        // 设置底部整体线的色值
        tabs.setUnderlineColor(getResources().getColor(R.color.black_31));
        // 设置底部indctor滑动条的高度
        tabs.setIndicatorHeight(4);
        // 设置底部indctor滑动条的色值
        tabs.setIndicatorColor(getResources().getColor(R.color.white));
        // 设置文字的大小
        tabs.setTextSize(14);
        // 设置被选中文字的色值
        tabs.setSelectedTextColor(getResources().getColor(R.color.white));
        // 设置未被选中文字的色值
        tabs.setTextColor(getResources().getColor(R.color.white_31));
        // 设置是否启用颜色渐变
        tabs.setFadeEnabled(true);
        // 设置缩放的大小范围
        tabs.setZoomMax(0.2f);
        // 设置tab 左右间距
        tabs.setTabPaddingLeftRight(4);
    }

    /**
     * Shows the toolbar menu popup at the top-right, 20 px in from the right and 50 dp (converted
     * by DensityUtil) below the top of the visible window frame, so it sits just under the
     * toolbar.
     */
    private void popUpPersonFlow() {
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int yOff = frame.top + DensityUtil.dip2px(mContext, 50);
        LayoutInflater inflater = mContext.getLayoutInflater();
        // A view is inflated on every call but used only when the popup is first created; later
        // calls reshow the existing popup with its original view.
        View popView = inflater.inflate(R.layout.array_menu_selector, null);
        if (mPopupPerson == null) {
            // The popup is focusable and gets a non-null background so that outside touches and
            // the back key dismiss it.
            mPopupPerson = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupPerson.setBackgroundDrawable(new ColorDrawable());
            mPopupPerson.setOutsideTouchable(true);
            mPopupPerson.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupPerson.showAtLocation(mToolbarMenu, Gravity.TOP | Gravity.RIGHT, 20, yOff);
            TextView dare = popView.findViewById(R.id.for_date);
            TextView group = popView.findViewById(R.id.array_manager);
            TextView msg = popView.findViewById(R.id.for_msg);
            TextView close = popView.findViewById(R.id.close_array);
            // This entry only closes the popup.
            dare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupPerson != null) {
                        mPopupPerson.dismiss();
                    }
                }
            });
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupPerson != null) {
                        mPopupPerson.dismiss();
                    }
                    Intent intent = new Intent(ArrayInfoActivity.this, ChangeArrayInfoActivity.class);
                    intent.putExtra("arrayId", mArrayBean.getId());
                    // Request code 1002 is matched in onActivityResult to reload the bean after
                    // editing.
                    startActivityForResult(intent, 1002);
                }
            });
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupPerson != null) {
                        mPopupPerson.dismiss();
                    }
                    List<GroupBean> groups = mArrayBean.getGroups();
                    // The message screen opens only when the bean has at least one group;
                    // otherwise a toast is shown and nothing is started.
                    if (groups != null && groups.size() > 0) {
                        Intent intent = new Intent(ArrayInfoActivity.this, ArrayMsgActivity.class);
                        intent.putExtra("arrayId", mArrayBean.getId());
                        startActivity(intent);
                    } else {
                        T.showLong(getApplicationContext(), "本组还没有成员群，邀请群管理员加入吧");
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupPerson != null) {
                        mPopupPerson.dismiss();
                    }
                    // Disbanding starts only from the confirm button; the cancel button just
                    // closes the dialog.
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_hint)
                            .content("确定要解散本组吗？")
                            .positiveText(R.string.confirm_true)
                            .negativeText(R.string.cancel_false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    closeArray();
                                }
                            })
                            .show();
                }
            });
        } else {
            mPopupPerson.showAtLocation(mToolbarMenu, Gravity.TOP | Gravity.RIGHT, 20, yOff);
        }
    }

    /**
     * Posts the disband request. The progress dialog shown first is hidden by whichever callback
     * runs.
     */
    private void closeArray() {
        showProgressDialog("");
        String url = "https://api.app-server.example/group/team/disband";
        // The body is built by replacing the TOKEN and ID placeholders in a JSON template, then
        // parsed into an object by JsonFilter.
        String request = "{\"access_token\":\"TOKEN\",\"id\":\"ID\"}".replace("TOKEN", Global.getG().getAToken())
                .replace("ID", mArrayBean.getId());
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(mContext,
                Request.Method.POST, url, JsonFilter.parseObject(request), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ARRAY_DISBAND:" + response.toString());
                // On a reply that is not a success, the progress dialog is closed, the server's
                // message is shown and the screen stays as it is.
                hideProgressDialog();
                if (JsonFilter.getIsSuccess(response)) {
                    // On success the activity leaves through exit, since the disbanded bean's
                    // screen no longer applies.
                    exit(ArrayInfoActivity.this);
                } else {
                    T.showLong(getApplicationContext(), JsonFilter.getString(response, "errmsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is likewise hidden and a generic connection
                // message is shown.
                hideProgressDialog();
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });

    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Reloads mArrayBean from the server without a progress dialog. A non-success reply changes
     * nothing and shows no message, while a network error shows a toast.
     */
    public void requestData() {
        String url = "https://api.app-server.example/group/team/info";
        String request = "{\"access_token\":\"TOKEN\",\"id\":\"ID\"}".replace("TOKEN", Global.getG().getAToken())
                .replace("ID", mArrayBean.getId());
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST, url, JsonFilter.parseObject(request), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ARRAY_INFO:" + response.toString());
                if (JsonFilter.getIsSuccess(response)) {
                    // fastjson parses the data field into a new ArrayBean that wholly replaces the
                    // old one; initData then redraws from it.
                    ArrayBean bean = JSON.parseObject(JsonFilter.getString(response, "data"), ArrayBean.class);
                    mArrayBean = bean;
                    initData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first and then exit on this activity; the toolbar back
        // view also routes here through onClick.
        super.onBackPressed();
        exit(ArrayInfoActivity.this);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any progress dialog already showing is replaced, so repeated calls do not stack dialogs.
     */
    public void showProgressDialog(String content) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(mContext)
                .content(content)
                .build();
        progressDialog.show(false);
    }

    /**
     * Both toolbar views share this handler; ArrayInfoActivity_ViewBinding attaches it to their
     * clicks.
     */
    @OnClick({R.id.back, R.id.toolbar_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.toolbar_menu:
                popUpPersonFlow();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen started with 1002 triggers a reload; any other
        // result leaves the current data.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            requestData();
        }
    }
}
