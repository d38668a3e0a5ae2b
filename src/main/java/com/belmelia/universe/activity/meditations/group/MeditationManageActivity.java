/*
 * Shows a group's settings as a ViewPager with one page for ordinary members and two for managers,
 * chosen from the isGroupManager intent extra. The group detail is loaded with an OkHttp POST,
 * parsed into a GroupBean and handed to whichever fragments were created. It is loaded again on an
 * RxBus "upgradeCourse" event or an OK result for request 1001. Tab taps and page swipes both go
 * through setChooseItem, which keeps positionFragment in step with the page shown. Members can
 * quit the group through a confirm dialog and a Volley POST; on success a refresh event is posted
 * and the screen finishes with RESULT_OK.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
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
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.MeditationMineFragment;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class MeditationManageActivity extends BaseActivity {
    @BindView(R.id.back)
    LinearLayout backBtn;
    @BindView(R.id.title_bar_back)
    RelativeLayout titleBar;
    @BindView(R.id.title_paly_music)
    ImageView toolbar_menu;
    @BindView(R.id.meditation_image)
    TextView mMeditationImage;
    @BindView(R.id.meditation_function)
    TextView mMeditationFunction;
    @BindView(R.id.ll_manager_show)
    LinearLayout llShowManager;
    @BindView(R.id.tv_delete_group)
    TextView mDeleteGroup;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    private MeditationManageActivity context;
    private MeditationManageFragment mManageFragment;
    private MeditationFunctionManageFragment mFunctionManageFragment;
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    /**
     * Index of the current page; onBackPressed and onSwipeBackLayoutExecuted read it to decide
     * whether the first fragment must save.
     */
    private int positionFragment = 0;
    /**
     * Kept so onDestroy can unsubscribe; without that, bus events would keep calling requestData
     * after the activity is gone.
     */
    private Subscription rxSubscription;
    @BindView(R.id.title_bar_title)
    TextView titleText;
    private String groupId;
    private String group_version;
    private int isGroupManager;
    /**
     * Stays null until the first successful detail response, so getGroupBean returns null before
     * then.
     */
    private GroupBean mGroupBean;

    public GroupBean getGroupBean() {
        return mGroupBean;
    }

    public int getIsGroupManager() {
        return isGroupManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_meditation_manage);
        ButterKnife.bind(this);
        context = this;
        titleText.setText(R.string.meditation_manager_setting);
        fragmentManager = this.getSupportFragmentManager();
        fragmentList = new ArrayList<>();
        // The first page is always mManageFragment; only the manager branch appends a second page.
        mManageFragment = new MeditationManageFragment();
        fragmentList.add(mManageFragment);
        groupId = getIntent().getStringExtra("settingGroupId");
        group_version = getIntent().getStringExtra("group_version");
        // A missing extra defaults to 0 and is handled as an ordinary member.
        isGroupManager = getIntent().getIntExtra("isGroupManager", 0);
        if (isGroupManager == 0) {    //普通成员
            mDeleteGroup.setVisibility(View.VISIBLE);
            llShowManager.setVisibility(View.GONE);
        } else {  //管理者
            mFunctionManageFragment = new MeditationFunctionManageFragment();
            fragmentList.add(mFunctionManageFragment);
            mDeleteGroup.setVisibility(View.GONE);
            llShowManager.setVisibility(View.VISIBLE);
        }
        // getCount reads fragmentList, so the list is complete before the adapter is attached: one
        // page for members, two for managers.
        mViewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // Subscribes before the first request so a reload event that arrives during loading is not
        // missed.
        initRxSp();
        requestData();
        // Colors the first tab as selected on start.
        setChooseItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Routes swipes through setChooseItem so the tab colors and positionFragment
                // follow the page.
                setChooseItem(arg0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
        if ((rxSubscription != null) && (!rxSubscription.isUnsubscribed()))
            rxSubscription.unsubscribe();
    }

    private void initRxSp() {
        // Receives every RxTransmit on the default bus; only those whose getFromWhere is
        // "upgradeCourse" trigger a reload, and all others are ignored.
        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class)
                .subscribe(new Action1<RxTransmit>() {
                    public void call(RxTransmit r) {
                        if ("upgradeCourse".equals(r.getFromWhere())) {
                            requestData();
                        }
                    }
                });
    }

    /**
     * For index 0 or 1, shows that page and highlights its tab; any other index only clears both
     * tab colors.
     */
    private void setChooseItem(int index) {
        positionFragment = index;
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // Both tabs are reset first so that exactly one is highlighted after the switch.
        clearChoose();
        switch (index) {
            case 0:
                mViewPager.setCurrentItem(0);
                mMeditationImage
                        .setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                break;
            case 1:
                mViewPager.setCurrentItem(1);
                mMeditationFunction
                        .setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                break;
        }
    }

    /**
     * 切换时颜色还原
     */
    public void clearChoose() {
        mMeditationImage
                .setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
        mMeditationFunction
                .setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));

    }


    private void hideFragments(FragmentTransaction transaction) {
        if (mManageFragment != null) {
            transaction.hide(mManageFragment);
        }
        if (mFunctionManageFragment != null) {
            transaction.hide(mFunctionManageFragment);
        }

    }

    /**
     * Sends access_token and group_id, plus group_version unless it equals "0"; for example "3" is
     * sent and "0" is left out.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("group_id", groupId);
        if (!group_version.equals("0"))//----------提交group版本号
            params.put("group_version", group_version);
        // The request is asynchronous; its result arrives only in the callbacks below.
        OkHttpUtils.post()
                .url("https://api.meditation-app.example/group/index/detail")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows a toast and logs the message; mGroupBean and the
                        // fragments keep their earlier state.
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                        com.orhanobut.logger.Logger.e("GROUP_DETAIL:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_DETAIL:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply that is not a success leaves mGroupBean unchanged, and a
                            // malformed body only prints a stack trace.
                            if (JsonFilter.getIsSuccess(json)) {
                                // Parses the object under data.group with fastjson and pushes it
                                // to each fragment that exists; members have only mManageFragment.
                                mGroupBean = JSON.parseObject(JsonFilter.getString(json, "data", "group"), GroupBean.class);
                                if (mManageFragment != null)
                                    mManageFragment.setGroup(mGroupBean);
                                if (mFunctionManageFragment != null)
                                    mFunctionManageFragment.setGroup(mGroupBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK reloads the group; any other result is just passed
        // to super.
        if ((requestCode == 1001) && (resultCode == RESULT_OK)) {
            requestData();
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page back does not call exit; it calls mManageFragment.saveChange, so
        // leaving from that page depends on that method. On the second page exit(this) closes the
        // screen.
        if (positionFragment == 0)
            mManageFragment.saveChange();
        else
            exit(this);
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        super.onSwipeBackLayoutExecuted();
        // A swipe-back from the first page also saves, after super has handled the swipe.
        if (positionFragment == 0)
            mManageFragment.saveChange();
    }

    /**
     * Handles the title-bar back button the same way as the system back key; the title_paly_music
     * case does nothing.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.title_paly_music:
                break;
            default:
        }
    }

    /**
     * Finishes with RESULT_OK and an empty intent, which tells the caller the user has left the
     * group.
     */
    public void Group2List() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        exit(this);
    }

    @OnClick({R.id.meditation_image, R.id.meditation_function, R.id.tv_delete_group})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meditation_image:
                setChooseItem(0);
                break;
            case R.id.meditation_function:
                setChooseItem(1);
                break;
            case R.id.tv_delete_group:
                // exitGroup runs only when the positive button is pressed; cancel just closes the
                // dialog.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                        .title(R.string.dialog_hint)
                        .content(R.string.quit_group_tip)
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                exitGroup();
                            }
                        });
                builder.show();
                break;
        }

    }

    /**
     * Builds the body by text replacement: TOKEN sits inside quotes, but GROUD_ID is inserted
     * bare, so group 42 gives "group_id":42 as a JSON number.
     */
    private void exitGroup() {
        VolleySingleton.getVolleySingleton()
                .addJsonObjectRequest(
                        context,
                        Request.Method.POST,
                        "https://api.meditation-app.example/group/index/quit",
                        JsonFilter
                                .parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID}"
                                        .replace("TOKEN", Global.getG().getAToken())
                                        .replace("GROUD_ID", groupId)
                                ),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.e("QUIT_GROUP:" + response.toString());
                                if (JsonFilter.getIsSuccess(response)) {
                                    // Tells the list fragment to refresh before this screen
                                    // closes, so the group that was left disappears from it.
                                    RxBus.getDefault().post(new RxNotifyRefreshGroup(), MeditationMineFragment.TAG);
                                    Group2List();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error only a toast is shown, and the screen stays
                                // open.
                                T.showLong(context, R.string.net_connection_erro);
                            }
                        });
    }
}
