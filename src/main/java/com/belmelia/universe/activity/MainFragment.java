/*
 * Runs the main screen: a header whose first tab shows the connected Bluetooth device, a
 * server-fed image banner, and a ViewPager of a home page and a personal-practice page, with tab
 * colours and underlines following the selected page. onActivityCreated casts the host to
 * MainActivity and reads the access token before the banner request and pager setup use them.
 * Banner taps open an activity, a web page or a mini program, or start a group-joining chain. In
 * that chain joinGroup stores the server reply in mInGroupEntity, which checkEnterCeremony,
 * checkPost and addGroup then read. Other public methods pass device, sync and refresh events from
 * the host on to the child pages.
 */
package com.belmelia.universe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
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
import com.google.android.material.appbar.AppBarLayout;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.activity.devices.DeviceControlDialogFragment;
import com.belmelia.universe.activity.meditations.MeditationMineFragment;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.activity.meditations.monlam.MonlamActivity;
import com.belmelia.universe.activity.mine.DedicationActivity;
import com.belmelia.universe.activity.mine.SignInAllSutraActivity;
import com.belmelia.universe.activity.mine.SignInYearSutraActivity;
import com.belmelia.universe.activity.player.PlayerActivity;
import com.belmelia.universe.activity.search.MainSearchActivity;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.activity.webview.WebviewSystemActivity;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.InGroupEntity;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.entity.SQShop;
import com.belmelia.universe.entity.SQUserDevice;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.OnlyImageDialog;
import com.belmelia.universe.view.banner.BannerBean;
import com.belmelia.universe.view.banner.BannerGoodsHolderView;
import com.belmelia.universe.view.banner.CBViewHolderCreator;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.belmelia.universe.view.banner.OnBannerItemClickListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    @BindView(R.id.iv_tab_img)
    ImageView mIvTabImg;
    @BindView(R.id.tv_tab1)
    TextView mTvTab1;
    @BindView(R.id.tv_tab2)
    TextView mTvTab2;
    @BindView(R.id.tv_tab3)
    TextView mTvTab3;

    @BindView(R.id.tv_botline1)
    TextView mTvBotline1;
    @BindView(R.id.tv_botline2)
    TextView mTvBotline2;
    @BindView(R.id.tv_botline3)
    TextView mTvBotline3;
    @BindView(R.id.search_view)
    TextView mSearchView;

    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.banner)
    ConvenientBanner mBanner;

    @BindView(R.id.iv_music)
    ImageView mIvGoPlayer;
    @BindView(R.id.iv_sign)
    ImageView mSignAll;
    @BindView(R.id.setting)
    ConstraintLayout mSettings;

    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Pages in pager order: index 0 is the home fragment and index 1 the personal-practice
     * fragment. The adapter and the tab clicks rely on this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();//持有的全部frgment
    MainHomeFragment homeFragment;
    PersonalPracticeFragment mPersonalPracticeFragment;
    /**
     * Null until onActivityCreated runs. The cast there means the fragment only works inside a
     * MainActivity, whose progress dialog, saved devices and fragment manager are used throughout.
     */
    MainActivity context;

    /**
     * Holds the index of the last page reported by onPageSelected.
     */
    private int currentTabPosition = 0;
    private BannerGoodsHolderView mHolderView = new BannerGoodsHolderView();
    /**
     * The banner is given this same list instance, so getBannerContent refills it in place with
     * clear and addAll instead of replacing the reference.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Set only by a successful joinGroup reply. checkEnterCeremony, checkPost and addGroup all
     * read it, so they must run after that reply has arrived.
     */
    private InGroupEntity mInGroupEntity;
    /**
     * Read once in onActivityCreated, with an empty string as the default when none is stored.
     * checkPost and addGroup take their token from Global instead.
     */
    private String accessToken;

    /**
     * Null until the devices icon is first tapped. Each tap creates a new dialog and overwrites
     * this reference, so the refresh methods reach only the latest one.
     */
    private DeviceControlDialogFragment mDevicesPopupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_main, container, false);
        // Binds every @BindView field and the @OnClick handler to the inflated layout. No bound
        // view may be touched before this call.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context and accessToken must be set first, because getBannerContent and initView both
        // use them right away.
        context = (MainActivity) getActivity();
        accessToken = SPPrivateUtils.getString(getActivity(), "accessToken", "");

        // The banner request is sent before initView builds the pager. Its reply arrives later
        // through the Volley listener and only then fills the banner.
        getBannerContent();

        initView();
        // The search field opens the search screen with no extras, unlike the banner route that
        // passes a chosen type and a word.
        mSearchView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MainSearchActivity.class);
            startActivity(intent);
        });
    }

    /**
     * The header label is always refreshed. The new device list goes to the device dialog only if
     * one was created and is currently shown as a dialog.
     */
    public void refreshDevList(ArrayList<SQUserDevice> devList) {
        //不可以删除，刷新bar的显示的文字与图片
        upgradeTabShow();

        if (mDevicesPopupWindow != null) {
            if (mDevicesPopupWindow.getShowsDialog()) {
                mDevicesPopupWindow.refreshDeviceList(devList);
            }
        }
    }

    //连接成功后那个标题栏的设备的变化的显示的文字与颜色
    private void upgradeTabShow() {
        // With a Bluetooth device present, each saved device whose dev_id equals the device's name
        // updates the first tab. If none match, the tab keeps whatever text it had before.
        if (SQDeviceControl.getInstance().getBleDevice() != null) {
            List<SQUserDevice> list = context.getSavedDevices();
            for (int i = 0; i < list.size(); i++) {
                SQUserDevice sqDevice = list.get(i);

                if (sqDevice.getDev_id().equals(SQDeviceControl.getInstance().getBleDevice().getName())) {
                    // An empty name or the literal text "null" falls back to the dev_id. For
                    // example, a name of "null" with dev_id "SQN01" shows "SQN01".
                    if (!TextUtils.isEmpty(sqDevice.getDevice_name()) && !sqDevice.getDevice_name().equals("null")) {
                        mTvTab1.setText(sqDevice.getDevice_name());
                    } else {
                        mTvTab1.setText(sqDevice.getDev_id());
                    }
                    mIvTabImg.setVisibility(View.VISIBLE);
                    // Loads the device colour value as an image. If that load fails, ids starting
                    // with "SQN" get the clip icon and all others get the generic Bluetooth icon.
                    GlideApp.with(context)
                            .load(sqDevice.getDevice_color())
                            .error(sqDevice.getDev_id().startsWith("SQN") ? R.drawable.icon_ble_clip : R.drawable.icon_ble)
                            .into(mIvTabImg);
                }
            }
        } else {
            // With no Bluetooth device the first tab goes back to its default label and the device
            // image is hidden.
            mTvTab1.setText("三千计数");
            mIvTabImg.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as refreshDevList: refresh the header, then tell the device dialog only when it
     * exists and is shown.
     */
    public void refreshSelected() {
        upgradeTabShow();
        if (mDevicesPopupWindow != null) {
            if (mDevicesPopupWindow.getShowsDialog()) {
                mDevicesPopupWindow.refreshSelected();
            }
        }
    }

    private void initView() {
        mTvTab1.setText("三千计数");
        // Pages are created once here. The delegating methods below guard against null because
        // they may be called before this runs.
        homeFragment = new MainHomeFragment();
        fragments.add(homeFragment);
        mPersonalPracticeFragment = new PersonalPracticeFragment(context);
        fragments.add(mPersonalPracticeFragment);

        FragmentManager manager = context.getSupportFragmentManager();
        // The adapter uses the host activity's fragment manager. Only the visible page is moved to
        // the resumed state, and the others stay started.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // super is not called, so a page scrolled out of range is not detached and keeps its
            // state.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                //禁用销毁
            }
        };
        pager.setAdapter(mAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The selected tab turns black and gets its underline, and the other two turn gray.
            // Position 0 or 1 pick the first two tabs, and any other index selects the third.
            @Override
            public void onPageSelected(int position) {
                currentTabPosition = position;
                if (position == 0) {
                    mTvTab1.setTextColor(Color.BLACK);
                    mTvTab2.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvTab3.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvBotline1.setVisibility(View.VISIBLE);
                    mTvBotline2.setVisibility(View.GONE);
                    mTvBotline3.setVisibility(View.GONE);
                } else if (position == 1) {
                    mTvTab2.setTextColor(Color.BLACK);
                    mTvTab1.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvTab3.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvBotline2.setVisibility(View.VISIBLE);
                    mTvBotline1.setVisibility(View.GONE);
                    mTvBotline3.setVisibility(View.GONE);
                } else {
                    mTvTab3.setTextColor(Color.BLACK);
                    mTvTab2.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvTab1.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvBotline3.setVisibility(View.VISIBLE);
                    mTvBotline2.setVisibility(View.GONE);
                    mTvBotline1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Banner auto-rotation runs only while the fragment is resumed. It stops here and restarts in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null)
            mBanner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts rotation with a 6000 ms interval. This is the same value setBannerData uses
        // when it starts rotation after new data arrives.
        if (mBanner != null)
            mBanner.startTurning(6 * 1000);
    }

    /**
     * One handler serves every listed view id and dispatches on the id of the tapped view.
     */
    @OnClick({R.id.iv_devices, R.id.iv_sign, R.id.iv_music, R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3,
            R.id.iv_calendar, R.id.iv_dedication, R.id.upload_img, R.id.upload_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_calendar: {
                // A new calendar dialog is created on each tap and shown under the tag
                // "foliFragment".
                FoLiFragment foLiFragment = new FoLiFragment();
                foLiFragment.show(context.getSupportFragmentManager(), "foliFragment");
                break;
            }
            case R.id.iv_dedication: {
                Intent intent = new Intent(context, DedicationActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_devices: {
                // A new dialog replaces any earlier one, so refreshDevList and refreshSelected
                // then work on this instance.
                mDevicesPopupWindow = new DeviceControlDialogFragment(context);
                mDevicesPopupWindow.show(context.getSupportFragmentManager(), "deviceControlframent");
                break;
            }
            case R.id.iv_music: {
                // Starts the player at the playlist's current position only if it is above 0. A
                // position of 0 or less, or any exception while reading it, gives 0. For example,
                // 3 passes 3 and -1 passes 0.
                int startIndex = 0;
                try {
                    int position = BaseApplication.getInstance().getPlaylistManager().getCurrentPosition();
                    if (position > 0)
                        startIndex = position;
                } catch (Exception ignored) {
                }

                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("CurrentPartItem", startIndex);
                startActivity(intent);

                break;
            }
            // Sends the sign-in request. The activity is opened only from that request's reply,
            // not directly.
            case R.id.iv_sign: {
                //签到姿祖
                requestAllSutra();
            }

            break;

            case R.id.tv_tab1: {
                //三千计数
                pager.setCurrentItem(0, true);
                break;
            }
            case R.id.tv_tab2: {
                //个人修行
                pager.setCurrentItem(1, true);
                break;
            }
            case R.id.tv_tab3: {
                //个人记录
                pager.setCurrentItem(2, true);
                break;
            }
            // Both upload views sync without forcing the home list and app bar back to the top.
            case R.id.upload_img:
            case R.id.upload_text:
                clickSyncBtn(false);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable progress dialog and hides it in both callbacks. A successful reply
     * opens the all-sutra sign-in screen, a reply marked unsuccessful closes quietly, and a
     * network error shows a long toast.
     */
    private void requestAllSutra() {
        context.showProgressDialog("", false);

        String urlGetSutraList = "https://api.counter.example/separate/device/general-share";
        // The token is put into the JSON template by plain text replacement of the placeholder
        // "TOKEN".
        String param = "{\"access_token\":\"TOKEN\"}".replace("TOKEN", accessToken);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, urlGetSutraList,
                JsonFilter.parseObject(param), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        context.hideProgressDialog();
                        Logger.e("SUTRAS_SIGN:" + response.toString());
                        if (!JsonFilter.getIsSuccess(response)) {
                            return;
                        }
                        context.startActivity(new Intent(context, SignInAllSutraActivity.class));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        context.hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });

    }

    /**
     * Every page's holder comes from the single mHolderView field. The two indicator drawables are
     * passed in the order the banner expects for its dots.
     */
    private void setBannerData() {
        mBanner.setPages(new CBViewHolderCreator<BannerGoodsHolderView>() {
            @Override
            public BannerGoodsHolderView createHolder() {
                return mHolderView;
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable.shape_circle_cccccc, R.drawable.shape_circle_white});
        mBanner.setOnItemClickListener(new OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes bannerList, which setPages was given as the data
                // source.
                if (bannerList != null && bannerList.size() > 0) {
                    BannerBean bannerBean = bannerList.get(position);
                    // An is_appoint of 1 opens the yearly sign-in screen before the clickable flag
                    // is even checked.
                    if (bannerBean.getIs_appoint() == 1) {
                        context.startActivity(new Intent(context, SignInYearSutraActivity.class));
                    } else {

                        // Every other route requires clickable to be exactly 1. Any other value
                        // ignores the tap.
                        if (bannerBean.getClickable() != 1) return;//无法点击


                        //跳转微信小程
                        if (bannerBean.getJump_type() == 1) {
                            final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                            // The request uses the banner's wx_username as the target and
                            // imageVisited as the page path, and always opens the release build.
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = bannerBean.getWx_username(); //拉起的小程序的username
                            req.path = bannerBean.getImageVisited(); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                            wxApi.sendReq(req);
                        } else if (!TextUtils.isEmpty(bannerBean.getImageVisited())) {
                            //跳转外部链接
                            SQShop sqShop = new SQShop();
                            // The banner title and link are wrapped in an SQShop only so
                            // goWebViewActivity can read them.
                            sqShop.setTitle(bannerBean.getImageTitle());
                            sqShop.setLink(bannerBean.getImageVisited());
                            goWebViewActivity(sqShop);
                        } else {
                            if (bannerBean.getRoute_type().equals("1")) {
                                //跳转课程
                                Intent intent = new Intent(context, CourseDetailActivity.class);
                                // The banner's tag_id is passed as the course id.
                                intent.putExtra("CourseId", bannerBean.getTag_id());
                                startActivity(intent);
                            } else if (bannerBean.getRoute_type().equals("0")) {
                                //跳转群
                                joinGroup(bannerBean.getGroup_id());
                            } else if (bannerBean.getRoute_type().equals("2")) {
                                //跳转经分类
                                Intent intent = new Intent(context, MainSearchActivity.class);
                                // ChosenType 4, together with the banner title as the search word,
                                // opens the search screen on that category.
                                intent.putExtra("ChosenType", 4);
                                intent.putExtra("SearchWord", bannerBean.getImageTitle());
                                startActivity(intent);
                            }

                        }
                    }


                }
            }
        });

        // Looping, dots and swiping are turned on only for more than one item. For example, 1 item
        // stays static, while 3 items loop and start rotating unless rotation is already running.
        if (bannerList.size() > 1) {
            mBanner.setCanLoop(true).setPointViewVisible(true)
                    .setManualPageable(true);

            if (!mBanner.isTurning()) {
                mBanner.startTurning(6 * 1000);
            }
        } else {
            mBanner.setCanLoop(false).setPointViewVisible(false)
                    .setManualPageable(false);
        }
    }

    /**
     * Posts the token and version 2. A reply marked unsuccessful is ignored with no message, and a
     * network error shows a short toast.
     */
    public void getBannerContent() {

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST, "https://api.counter.example/post/index/new-calendar",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"version\":\"VERSION\"}".replace
                        ("TOKEN", accessToken).replace("VERSION", String.valueOf(2))),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!JsonFilter.getIsSuccess(response)) {
                            return;
                        }
                        // The reply is logged only after the success check passes.
                        Logger.e("HOME_CALENDAR:" + response.toString());

                        // The local list has the same name as the field, so the field is reached
                        // through MainFragment.this. The items are read from data.items.
                        List<BannerBean> bannerList = JSON.parseArray(JsonFilter.getString(response, "data", "items"), BannerBean.class);
                        // A null or empty result leaves the current banner pages unchanged instead
                        // of clearing them.
                        if (bannerList != null && bannerList.size() > 0) {
                            MainFragment.this.bannerList.clear();
                            MainFragment.this.bannerList.addAll(bannerList);
                            setBannerData();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * On API 28 and above the system-webview activity is used, and below that WebViewActivity. The
     * title is passed under the key "SQShop".
     */
    private void goWebViewActivity(SQShop shopEntity) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent = new Intent(context, WebviewSystemActivity.class);
        } else
            intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", shopEntity.getLink());
        intent.putExtra("SQShop", shopEntity.getTitle());
        startActivity(intent);
    }

    /**
     * When is_homepage is 1, the group path runs directly. Otherwise the user first confirms
     * adding a course, and the group path runs only after that add request succeeds.
     */
    private void checkEnterCeremony() {

        if (mInGroupEntity.getIs_homepage() == 1) {  //加入群
            // An is_group of 1 opens the group screen directly: GroupMainActivity when
            // group_version is positive, otherwise MonlamActivity with the group and post ids.
            if (mInGroupEntity.getIs_group() == 1) { //加入过群
                if (mInGroupEntity.getGroup_version() > 0) {
                    Intent intent = new Intent(context, GroupMainActivity.class);
                    GroupBean groupBean = new GroupBean();
                    groupBean.setId(mInGroupEntity.getGroup_id());
                    groupBean.setGroup_version(mInGroupEntity.getGroup_version());
                    intent.putExtra("GroupBean", (Parcelable) groupBean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MonlamActivity.class);
                    intent.putExtra("group_id", mInGroupEntity.getGroup_id());
                    intent.putExtra("post_id", mInGroupEntity.getPost_id());
                    startActivity(intent);
                }
            } else {
                //加入新群
                if (mInGroupEntity.getGroup_version() > 0) {
                    addGroup();
                } else {
                    checkPost();
                }
            }
        } else {//加入课程
            // Puts the entity's title into the confirm-dialog text.
            String content = String.format(getString(R.string.add_course2_list), mInGroupEntity.getTitle());
            new MaterialDialog.Builder(context)
                    .title(R.string.app_name)
                    .content(content)
                    .positiveText(R.string.confirm_true)
                    .negativeText(R.string.cancel_false)
                    .cancelable(false)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            context.showProgressDialog("", false);
                            // Sends type 1, flag 0 and sequence 0 with the entity's post id. Each
                            // value goes in by text replacement of its placeholder.
                            String param = "{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\",\"type\":\"TYPE\"}".replace("TOKEN", accessToken)
                                    .replace("TYPE", String.valueOf(1)).replace("FLAG", String.valueOf(0)).replace("POSITION", String.valueOf(0)).
                                            replace("ID", mInGroupEntity.getPost_id());

                            VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                                    Request.Method.POST, "https://api.counter.example/post/device/add",
                                    JsonFilter.parseObject(param),
                                    new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Logger.e("ADD_POST:" + response.toString());
                                            // On a failed reply the progress dialog is hidden
                                            // before returning.
                                            if (!JsonFilter.getIsSuccess(response)) {
                                                context.hideProgressDialog();
                                                return;
                                            }
                                            // The home course list is refreshed before any
                                            // navigation, so the added course shows up on return.
                                            if (homeFragment != null)
                                                homeFragment.refteshCourseList();


                                            //添加群
                                            context.hideProgressDialog();
                                            // After the course is added, this repeats the same
                                            // group decision tree used when is_homepage is 1.
                                            if (mInGroupEntity.getIs_group() == 1) { //加入过群
                                                if (mInGroupEntity.getGroup_version() > 0) {
                                                    Intent intent = new Intent(context, GroupMainActivity.class);
                                                    GroupBean groupBean = new GroupBean();
                                                    groupBean.setId(mInGroupEntity.getGroup_id());
                                                    groupBean.setGroup_version(mInGroupEntity.getGroup_version());
                                                    intent.putExtra("GroupBean", (Parcelable) groupBean);
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(context, MonlamActivity.class);
                                                    intent.putExtra("group_id", mInGroupEntity.getGroup_id());
                                                    intent.putExtra("post_id", mInGroupEntity.getPost_id());

                                                    startActivity(intent);
                                                }
                                            } else {
                                                //加入新群
                                                if (mInGroupEntity.getGroup_version() > 0) {
                                                    addGroup();
                                                } else {
                                                    checkPost();
                                                }
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A network error only hides the dialog and shows no
                                            // message.
                                            context.hideProgressDialog();
                                        }
                                    });
                        }
                    })
                    .show();
        }
    }

    /**
     * Asks the server to check the entity's post for the group. Only a successful reply goes on to
     * addGroup, and a reply marked unsuccessful stops silently.
     */
    private void checkPost() {

        context.showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("post_id", mInGroupEntity.getPost_id());
        OkHttpUtils
                .post()
                .url("https://api.counter.example/group/setting/check-post")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        context.hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_CHECK_POST:" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The dialog is hidden once the reply parses as JSON; a parse failure
                            // hides it in the catch below.
                            context.hideProgressDialog();
                            if (!JsonFilter.getIsSuccess(jsonObject)) {
                                return;
                            }
                            addGroup();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            context.hideProgressDialog();
                            T.showLong(context, R.string.net_connection_erro);
                        }
                    }
                });
    }

    /**
     * Joins the group using the entity's post id and group id. No progress dialog is shown, and a
     * reply marked unsuccessful returns with no message.
     */
    private void addGroup() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("posts", mInGroupEntity.getPost_id());
        params.put("group_id", mInGroupEntity.getGroup_id());
        // gposts is sent only for a positive group_version, the same condition that decides
        // between GroupMainActivity and MonlamActivity in the reply.
        if (mInGroupEntity.getGroup_version() > 0) //加入新群
            params.put("gposts", mInGroupEntity.getGpost_id());
        OkHttpUtils
                .post()
                .url("https://api.counter.example/group/index/join-group")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showLong(context, R.string.net_connection_erro);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_CHECK_POST:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!JsonFilter.getIsSuccess(jsonObject)) {
                                return;
                            }
                            if (mInGroupEntity.getGroup_version() > 0) {
                                Intent intent = new Intent(context, GroupMainActivity.class);
                                GroupBean groupBean = new GroupBean();
                                groupBean.setId(mInGroupEntity.getGroup_id());
                                groupBean.setGroup_version(mInGroupEntity.getGroup_version());
                                intent.putExtra("GroupBean", (Parcelable) groupBean);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, MonlamActivity.class);
                                intent.putExtra("group_id", mInGroupEntity.getGroup_id());
                                intent.putExtra("post_id", mInGroupEntity.getPost_id());
                                startActivity(intent);
                            }

                            // After navigating, group listeners registered under
                            // MeditationMineFragment.TAG are told to refresh.
                            RxBus.getDefault().post(new RxNotifyRefreshGroup(), MeditationMineFragment.TAG);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows a progress dialog and asks the server for the group's ceremony details. A successful
     * reply is stored in mInGroupEntity before any later step reads it.
     */
    private void joinGroup(String mGroup_id) {

        context.showProgressDialog();

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST, "https://api.counter.example/group/index/ceremony",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID}".replace
                        ("TOKEN", accessToken).replace("GROUD_ID", mGroup_id)),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // On a failed reply the progress dialog shown above is hidden before returning.
                        if (!JsonFilter.getIsSuccess(response)) {
                            context.hideProgressDialog();
                            return;
                        }
                        context.hideProgressDialog();
                        Logger.e("IN_GROUP:" + response.toString());
                        mInGroupEntity = JSON.parseObject(JsonFilter.getString(response, "data"), InGroupEntity.class);
                        // An is_group of 0 first shows the entity's image in a dialog, and only
                        // its join button continues to checkEnterCeremony. Any other value
                        // continues at once.
                        if (mInGroupEntity.getIs_group() == 0) { //加入新群
                            OnlyImageDialog dialog = new OnlyImageDialog(context, mInGroupEntity.getImageUrl(),
                                    new OnlyImageDialog.OnJoinClickListener() {
                                        @Override
                                        public void joinClick() {
                                            checkEnterCeremony();
                                        }
                                    });
                            dialog.show();
                        } else
                            checkEnterCeremony();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showShort(context, R.string.net_connection_erro);
                        context.hideProgressDialog();
                        Logger.e("IN_GROUP:" + error.getMessage());
                    }
                });
    }


    /**
     * With isforceGo, the home list is scrolled to the top and the app bar is expanded before
     * syncing. The banner is then fetched again, and the home page and Bluetooth state decide how
     * far the sync goes.
     */
    public void clickSyncBtn(boolean isforceGo) {
        if (isforceGo) {
            if (homeFragment != null)
                homeFragment.setView2Top();

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                // The offset is reset and the bar expanded only when it is not already 0, so an
                // expanded bar is left alone.
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                    mAppBarLayout.setExpanded(true, true);
                }
            }
        }
        // The second argument makes this progress dialog cancelable, unlike the request dialogs
        // elsewhere in this class.
        context.showProgressDialog("正在上报数据，请稍后……", true);
        getBannerContent();//重新获取HOME信息
        // If the home page reports it cannot refresh now, the method stops here, before the time
        // check, the sync and the Bluetooth check.
        if (!homeFragment.isCanDropRefresh()) return;

        // If DateUtils reports a zero time for argument 1 or for argument 0, the sync is skipped.
        // A "try later" toast is shown and only the course list is refreshed.
        if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
            T.showShort(context, R.string.try_later_on);
            if (homeFragment != null)
                homeFragment.refteshCourseList();
            return;
        }
        // A full reload sync, which syncPostInfo skips when the pager shows item 2.
        syncPostInfo(true);


        // A Bluetooth check starts only when no device is connected and no scan is already
        // running.
        if (BleManager.getInstance().getConnectedDevice() == null) {
            if (!SQDeviceControl.getInstance().isScan()) {//本次启动不要重复扫描
                context.checkBluetooth();
            }
        }
    }


    /**
     * Passes the request on to the personal-practice page if it exists.
     */
    public void requestPersonData() {//刷新个人记录
        if (mPersonalPracticeFragment != null)
            mPersonalPracticeFragment.requestData();
    }

    /**
     * Forwards the host's hidden-state change to the home page, which is not told on its own
     * because it lives inside the pager.
     */
    public void homeChangeHiden(boolean hidden) {
        if (homeFragment != null)
            homeFragment.onHiddenChanged(hidden);
    }

    public void notifyChangedOk() {
        if (homeFragment != null)
            homeFragment.notifyChangedOk();
    }

    public void goPostMainFragment(int selectedPost) {
        if (homeFragment != null)
            homeFragment.goPostMainFragment(selectedPost);
    }

    //是否必须要update
    public boolean isGoPostMainRefresh() {
        if (homeFragment != null)
            return homeFragment.isGoPostMainRefresh();
        return true;
    }

    /**
     * Does nothing without a home page or when the pager's current item is 2. Otherwise the home
     * page syncs, with isAllReload choosing full or partial reload.
     */
    public void syncPostInfo(boolean isAllReload) {
        if (homeFragment == null || pager.getCurrentItem() == 2) return;
        homeFragment.syncPostInfo(isAllReload);


    }

    /**
     * Tab 0 syncs without a full reload when neither DateUtils check reports a zero time, and
     * otherwise refreshes the course list. Tab 1 reloads the personal page, and any other id does
     * nothing.
     */
    public void requestData(int selectedTabId) {


        if (selectedTabId == 0) {
            if (homeFragment != null) {
                if (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) && !DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                    syncPostInfo(false);
                } else {
                    homeFragment.refteshCourseList();
                }

            }
        } else if (selectedTabId == 1) {
            if (mPersonalPracticeFragment != null)
                mPersonalPracticeFragment.requestData();
        }
    }
}
