/*
 * Hosts the app's bottom-tab screen. It swaps lazily created fragments inside one frame layout,
 * recolors the five tab buttons, and drives the Bluetooth counter device through the
 * SQDeviceControl singleton, whose events it receives as an OnBleStepListener. Start-up runs in
 * two stages: onCreate shows a privacy dialog when no consent is stored, builds the tab views and
 * requests the user profile, and the first profile response or error then runs firstLoadMain once
 * to register the Bluetooth receiver, start device control, check permissions and subscribe to bus
 * events. Unread counts, theme color, the saved device list and the current page index are fields
 * shared by the network callbacks, tab code and lifecycle methods.
 */
package com.belmelia.universe.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.microquation.linkedme.android.LinkedME;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.index.AddPracticeListFragment;
import com.belmelia.universe.activity.index.PersonPracticeListFragment;
import com.belmelia.universe.activity.index.PostListFragment;
import com.belmelia.universe.activity.webview.WebviewSystemActivity;
import com.belmelia.universe.ble.OnBleStepListener;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.sqnota.ClipOTAUtil;
import com.belmelia.universe.ble.sqnota.DeviceControlActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.RxFragmentHide;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.entity.SQUserDevice;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.service.BLEUtils;
import com.belmelia.universe.utils.AppUtils;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.FirmWareProgressDialog;
import com.belmelia.universe.view.PrivateTintDialog;
import com.belmelia.universe.view.ProgressDialog;
import com.phy.ota.sdk.OTASDKUtils;
import com.phy.ota.sdk.firware.UpdateFirewareCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * positionFragment holds the visible page: 0 to 4 are the bottom tabs (home, practice, shop, me,
 * dao) and INDEX_LIST_FRAGMENT, PERSON_PRACTICE and ADD_PERSON_PRACTICE are sub-pages shown
 * without a highlighted tab.
 */
public class MainActivity extends BaseActivity implements OnBleStepListener {

    public static final String TAG = "MainActivity";
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Set to this in onCreate and cleared in onDestroy; color lookups, dialog builders and the
     * gesture callbacks read it, so they depend on running between those two calls.
     */
    private MainActivity context;

    @BindView(R.id.main_framelayout)
    FrameLayout frameLayout;

    @BindView(R.id.amain_tab_index_layout)
    LinearLayout indexLayout;
    @BindView(R.id.amain_tab_index_image)
    ImageView indexImage;
    @BindView(R.id.amain_tab_index_text)
    TextView indexText;

    @BindView(R.id.amain_tab_practice_layout)
    LinearLayout practiceLayout;
    @BindView(R.id.amain_tab_practice_image)
    ImageView practiceImage;
    @BindView(R.id.amain_tab_practice_text)
    TextView practiceText;

    @BindView(R.id.amain_tab_shop_layout)
    LinearLayout shopLayout;
    @BindView(R.id.amain_tab_shop_image)
    ImageView shopImage;
    @BindView(R.id.amain_tab_shop_text)
    TextView shopText;

    @BindView(R.id.amain_tab_dao_layout)
    LinearLayout daoLayout;
    @BindView(R.id.amain_tab_dao_image)
    ImageView daoImage;
    @BindView(R.id.amain_tab_dao_text)
    TextView daoText;


    @BindView(R.id.amain_tab_set_layout)
    LinearLayout setLayout;
    @BindView(R.id.amain_tab_set_image)
    ImageView setImage;
    @BindView(R.id.amain_tab_set_text)
    TextView setText;

    /**
     * Badges that requestMsg shows only for a positive unread count, with the text capped at "9+".
     */
    @BindView(R.id.tv_unread_msg)
    TextView mUnreadMsg;
    @BindView(R.id.tv_unreaddao_msg)
    TextView mTvUnreaddaoMsg;
    @BindView(R.id.main_tab_ll)
    LinearLayout mainTabLl;

    /**
     * Each page fragment below stays null until its page is first chosen in setChooseItem; the
     * instance is then kept, added once and only shown or hidden afterwards.
     */
    private FragmentManager fragmentManager;
    private MainFragment mainFragment;
    private MainFellowsFragment mainFellowsFragment;
    private ShopFragment mainShopFragment;
    private MainSettingFragment mainSettingFragment;
    private PostListFragment indexListFragment;
    private AddPracticeListFragment addPracticeListFragment;
    private PersonPracticeListFragment practiceListFragment;
    private MainDaoFragment mDaoFragment;
    /**
     * Kept so onDestroy can unsubscribe from the RxBus stream opened in firstLoadMain.
     */
    private Subscription rxSubscription2;

    /**
     * Starts at 0, so initView's setChooseItem call opens the home tab first.
     */
    private int positionFragment = 0;
    public static final int INDEX_LIST_FRAGMENT = 10;
    public static final int PERSON_PRACTICE = 13;
    public static final int ADD_PERSON_PRACTICE = 14;
    /**
     * Request codes handed to AppUtils.checkSelfPermission for the write and read storage checks
     * in checkSDCardPermission.
     */
    public static final int RC_MAINACTIVUTY_PERMISSION = 12;
    public static final int RC_READ_PERMISSION = 13;
    /**
     * The value 3 selects the "sertar" icon set and theme text color for the selected tab; every
     * other value uses the default icons and black text. Read from preferences with default 1.
     */
    private int colorChooseId = 1;
    /**
     * Last counts received from the message endpoint; both stay 0 until a successful requestMsg
     * response.
     */
    private int unReadMsgNum = 0;
    private int unReadDaoMsgNum = 0;

    /**
     * A GestureDetector is used instead of a click listener so single and double taps can be told
     * apart: onSingleTapConfirmed fires only when no second tap follows, so a double tap never
     * also switches tabs.
     */
    GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (positionFragment != 0) {
                // A single tap from any other page opens home; tapping home while already on it
                // does nothing here.
                setChooseItem(0);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap only acts when home is already showing, where it starts a sync; from
            // another page a quick double tap changes nothing.
            if (positionFragment == 0) {
                if (mainFragment != null) {
                    mainFragment.clickSyncBtn(true);
                }
            }
            return super.onDoubleTap(e);
        }

    });

    /**
     * Same tap handling as the home detector, applied to the dao tab (index 4), where a double tap
     * refreshes the dao page.
     */
    GestureDetector daoGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (positionFragment != 4) {
                setChooseItem(4);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (positionFragment == 4) {
                if (mDaoFragment != null) {
                    mDaoFragment.refresh();
                }
            }
            return super.onDoubleTap(e);
        }

    });

    /**
     * Same tap handling for the shop tab (index 2), where a double tap refreshes the shop page.
     */
    GestureDetector shopGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (positionFragment != 2) {
                setChooseItem(2);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (positionFragment == 2) {
                if (mainShopFragment != null) {
                    mainShopFragment.refresh();
                }
            }
            return super.onDoubleTap(e);
        }

    });

    /**
     * True from onCreate until firstLoadMain finishes; while it is true, profile callbacks trigger
     * firstLoadMain and onResume skips its refresh block.
     */
    private boolean firstLoad;
    /**
     * Set in onStop when a device scan was running, so onResume can restart it through
     * checkBluetooth.
     */
    private boolean needScan = false;
    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;

    /**
     * Filled from the profile response in getUserInfo; cleared and refilled in place on each
     * successful response.
     */
    private List<SQUserDevice> savedDevices;
    private SQPostDao sqPostDao;
    private ProgressDialog progressDialog;
    private ProgressDialog syncDialog;
    private ProgressDialog upgradeDialog;

    /**
     * Returns the live list, so callers see later refills made by getUserInfo.
     */
    public List<SQUserDevice> getSavedDevices() {
        return savedDevices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_main);
        // Binding must happen before clearChoose, which writes to the bound tab views.
        ButterKnife.bind(this);
        // Assigned before clearChoose because it resolves colors through this field.
        context = this;
        savedDevices = new ArrayList<>();
        // Read before clearChoose so the unselected icons match the stored theme.
        colorChooseId = SPPrivateUtils.getInt(getApplicationContext(), "colorChoosed", 1);
        clearChoose();
        // When the privacy flag is not stored, the consent dialog is shown; only clickCommint
        // stores true, and clickCancel exits the app, so the dialog returns on every launch until
        // consent is given.
        boolean isFirstUser = SPPrivateUtils.getBoolean(getApplicationContext(), "AgreePrivacy", false);
        if (!isFirstUser) {
            new PrivateTintDialog(this, new PrivateTintDialog.OnPrivateStatusListener() {
                @Override
                public void clickAgree() {
                    //协议
                    Intent intent1 = new Intent(MainActivity.this.context, WebviewSystemActivity.class);
                    // Opens the privacy policy page in the in-app web view; the "SQShop" extra
                    // carries the page title.
                    intent1.putExtra("web_url", "https://home.app.example/privacy.html");
                    intent1.putExtra("SQShop", getString(R.string.privacy_policy));
                    startActivity(intent1);
                }

                @Override
                public void clickAgreeUser() {
                    //协议
                    Intent intent1 = new Intent(MainActivity.this.context, WebviewSystemActivity.class);
                    // Opens the user agreement page the same way, with the title passed in the
                    // "SQShop" extra.
                    intent1.putExtra("web_url", "https://home.app.example/agreed.html");
                    intent1.putExtra("SQShop", "用户协议");
                    startActivity(intent1);
                }

                @Override
                public void clickCommint() {
                    SPPrivateUtils.put(MainActivity.this.getApplicationContext(), "AgreePrivacy", true);
                }

                @Override
                public void clickCancel() {
                    exit(MainActivity.this.context);
                }
            }).show();
        }
        // The token read here is the one stored onto the parsed user in the response; getUserInfo
        // reads the stored token again itself for the request body.
        final String accessToken = SPPrivateUtils.getString(getApplicationContext(), "accessToken", "");
        // Set before the request so whichever callback arrives first runs firstLoadMain.
        firstLoad = true;
        // The request is asynchronous; its callbacks run later, once the fragment manager and tab
        // views below are set up.
        getUserInfo(accessToken);
        fragmentManager = getSupportFragmentManager();
        removeRestoredPages(savedInstanceState, R.id.main_framelayout);
        // initView attaches the tab listeners and opens page positionFragment, which is 0 here.
        initView();
    }

    public void replaceBottomTheme() {
        // Rereads the stored theme, resets every tab to unselected and highlights only the current
        // one; fragments are not touched. Example: theme 3 with positionFragment 2 gives the shop
        // tab the sertar pressed icon and theme_sertar_text color. For sub-page codes 10, 13 or 14
        // no tab is highlighted.
        colorChooseId = SPPrivateUtils.getInt(context, "colorChoosed", 1);
        clearChoose();
        if (colorChooseId == 3) {
            if (positionFragment == 0) {
                indexImage.setImageResource(R.drawable.main_icon_index_sertar_press);
                indexText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
            } else if (positionFragment == 1) {
                practiceImage.setImageResource(R.drawable.main_icon_practice_sertar_press);
                practiceText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
            } else if (positionFragment == 2) {
                shopImage.setImageResource(R.drawable.main_icon_shop_sertar_press);
                shopText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
            } else if (positionFragment == 3) {
                setImage.setImageResource(R.drawable.post_icon_me_sertar_press);
                setText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
            } else if (positionFragment == 4) {
                daoImage.setImageResource(R.drawable.main_icon_dao_sertar_press);
                daoText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
            }
        } else {
            if (positionFragment == 0) {
                indexImage.setImageResource(R.drawable.main_icon_index_press);
                indexText.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if (positionFragment == 1) {
                practiceImage.setImageResource(R.drawable.main_icon_practice_press);
                practiceText.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if (positionFragment == 2) {
                shopImage.setImageResource(R.drawable.main_icon_shop_press);
                shopText.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if (positionFragment == 3) {
                setImage.setImageResource(R.drawable.post_icon_me_press);
                setText.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if (positionFragment == 4) {
                daoImage.setImageResource(R.drawable.main_icon_dao_press);
                daoText.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
    }

    private void firstLoadMain() {
        // Registration happens only here, which is why onDestroy wraps the unregister call in a
        // try block.
        regiestBroast();
        // Device control is initialized and given this listener before checkBluetooth, because
        // checkBluetooth can lead straight to setScanRule and startScan through
        // onPermissionGranted.
        SQDeviceControl.getInstance().init(getApplication());
        SQDeviceControl.getInstance().setOnBleStepListener(this);
        // Sends the app version report only if both storage permission checks pass.
        checkSDCardPermission();
        checkBluetooth();
        // Hides the quick playback control whenever a fragment posts a hide event; events with
        // isHide false are ignored.
        rxSubscription2 = RxBus.getDefault().toObservable(RxFragmentHide.class).subscribe(new Action1<RxFragmentHide>() {
            @Override
            public void call(RxFragmentHide rxFragmentHide) {
                if (rxFragmentHide.isHide()) {
                    MainActivity.this.showQuickControl(false);
                }
            }
        });
        // Cleared here so later profile responses do not run this method again and onResume starts
        // doing its own refresh.
        firstLoad = false;
        // requestMsg dereferences Global's user directly; any exception, such as a missing user
        // after a failed profile request, is swallowed so start-up continues.
        try {
            requestMsg();
        } catch (Exception e) {
        }
        // Users with is_third equal to 1 get a different label on the shop tab; onResume repeats
        // this choice.
        if (Global.getG().getSQUser() != null) {
            if (Global.getG().getSQUser().getIs_third() == 1) {
                shopText.setText(R.string.practice_zhunti_news);
            } else {
                shopText.setText(R.string.fell_language);
            }
        }
        // 0 (the default) enables the main launcher component through switchIcon(2), 1 enables the
        // alternate one; any other stored value leaves the launcher components unchanged.
        int isShowNewIcon = SPPrivateUtils.getInt(getApplicationContext(), "isShowNewIcon", 0);
        if (isShowNewIcon == 0) {
            switchIcon(2);
        } else if (isShowNewIcon == 1) {
            switchIcon(1);
        }
    }

    /**
     * 获取当前用户信息
     */
    public void getUserInfo(final String accessToken) {
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton();
        // The placeholder TOKEN is replaced by the stored token from preferences, not by the
        // accessToken argument; the argument is only written onto the parsed user.
        String tokenStr = "{\"access_token\":\"TOKEN\"}";
        JSONObject jsonObject = JsonFilter.parseObject(tokenStr.replace("TOKEN", SPPrivateUtils.getString(getApplicationContext(), "accessToken", "")));
        volleySingleton.addJsonObjectRequest(context, Request.Method.POST, "https://api.app.example/universe/index/info", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("GETUSERINFO:" + response.toString());
                // On success the user and device list are parsed from data and data.dev, the user
                // is persisted under "SQUser", and Global's cached user is cleared and then
                // fetched again.
                if (JsonFilter.getIsSuccess(response)) {
                    SQUser squser = JSON.parseObject(JsonFilter.getString(response, "data"), SQUser.class);
                    List<SQUserDevice> devList = JSON.parseArray(JsonFilter.getString(response, "data", "dev"), SQUserDevice.class);
                    squser.setAccess_token(accessToken);
                    squser.initDev(devList);
                    SPObject.saveObject(getApplicationContext(), "SQUser", squser);
                    Global.getG().clearSQUser();
                    Global.getG().getSQUser();
                    // Integer.parseInt throws NumberFormatException when skin_color is absent or
                    // not numeric; in that case the remaining steps of this callback do not run.
                    int colorChoosed = Integer.parseInt(JsonFilter.getString(response, "data", "skin_color"));
                    SPPrivateUtils.put(context, "colorChoosed", colorChoosed);
                    // A null device list leaves the previous saved devices in place instead of
                    // emptying them.
                    if (devList != null) {
                        savedDevices.clear();
                        savedDevices.addAll(devList);
                    }
                    if (mainFragment != null) {
                        mainFragment.refreshDevList((ArrayList<SQUserDevice>) devList);
                    }
                }
                // Both the success path and the error path end by running firstLoadMain while
                // firstLoad is true, so start-up finishes even when the profile request fails or
                // reports an error.
                if (firstLoad) {
                    firstLoadMain();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(context, R.string.net_connection_erro);
                if (firstLoad) {
                    firstLoadMain();
                }
            }
        });
    }

    public int getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public int getUnReadDaoMsgNum() {
        return unReadDaoMsgNum;
    }

    private void requestMsg() {
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton();
        // The template is filled by text replacement. Example: with token abc the body becomes
        // {"access_token":"abc","start_page":"0","per-page":10,"type":"1"}, because PAGE sits
        // outside quotes and JSON.toJSONString(1) yields the bare text 1 placed inside quotes.
        String tokenStr = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"per-page\":PAGE,\"type\":\"TYPE\"}";
        JSONObject jsonObject = JsonFilter.parseObject(tokenStr.replace("TOKEN", Global.getG().getSQUser().getAccess_token())
                .replace("START", String.valueOf(0))
                .replace("PAGE", JSON.toJSONString(10))
                .replace("TYPE", JSON.toJSONString(1)));
        volleySingleton.addJsonObjectRequest(context, Request.Method.POST, "https://api.app.example/universe/user/message", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("GET_SYSTEM_MSG:" + response.toString());
                            // Both counts come from data._meta: unread_total feeds the me-tab
                            // badge and unread_lundao the dao-tab badge.
                            int totalUnread = JsonFilter.getInt(response, "data", "_meta", "unread_total");
                            int unreadDao = JsonFilter.getInt(response, "data", "_meta", "unread_lundao");
                            unReadMsgNum = totalUnread;
                            unReadDaoMsgNum = unreadDao;
                            // Example: 12 unread shows "9+", 3 shows "3", 0 hides the badge.
                            if (unReadMsgNum > 0) {
                                mUnreadMsg.setVisibility(View.VISIBLE);
                                mUnreadMsg.setText(unReadMsgNum > 9 ? "9+" : String.valueOf(unReadMsgNum));
                            } else {
                                mUnreadMsg.setVisibility(View.GONE);
                            }
                            if (unReadDaoMsgNum > 0) {
                                mTvUnreaddaoMsg.setVisibility(View.VISIBLE);
                                mTvUnreaddaoMsg.setText(unReadDaoMsgNum > 9 ? "9+" : String.valueOf(unReadDaoMsgNum));
                            } else {
                                mTvUnreaddaoMsg.setVisibility(View.GONE);
                            }
                            // The counts are stored before the me and dao pages are notified, so
                            // reads of getUnReadMsgNum or getUnReadDaoMsgNum from there get the
                            // new values.
                            if (mainSettingFragment != null) {
                                mainSettingFragment.refreshMyMsg();
                            }
                            if (mDaoFragment != null) {
                                mDaoFragment.refreshUnReadMsg();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });
    }

    private void pushAPPVersion() {
        try {
            VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton();
            // Reports the app's version code, the device model and the fixed type 2 to the server
            // with the current token.
            String tokenStr = "{\"access_token\":\"TOKEN\",\"version\": \"VERSION\",\"type\":2,\"phone_model\": \"PHONE\"}";
            JSONObject jsonObject = JsonFilter.parseObject(tokenStr.replace("PHONE", android.os.Build.MODEL)
                    .replace("VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "")
                    .replace("TOKEN", Global.getG().getAToken()));
            volleySingleton.addJsonObjectRequest(this, Request.Method.POST, "https://api.app.example/universe/index/version", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.e("PUT_APP_VERSION: " + response);
                    try {
                        // errcode 10003 shows a non-cancelable dialog whose confirm button exits
                        // the whole app; 10004 shows the same kind of dialog but confirming only
                        // closes it. Other codes show nothing.
                        if (response.getInt("errcode") == 10003) {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title(R.string.app_name)
                                    .content(response.getString("errmsg"))
                                    .positiveText(R.string.confirm_true)
                                    .cancelable(false)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            getAppManager().appExit();
                                        }
                                    }).show();
                        }
                        if (response.getInt("errcode") == 10004) {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title(R.string.app_name)
                                    .content(response.getString("errmsg"))
                                    .positiveText(R.string.confirm_true)
                                    .cancelable(false)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                        }
                                    }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        hideBackBtn();
        // Home, dao and shop route raw touches through their gesture detectors to separate single
        // from double taps; practice and me use plain click listeners.
        indexLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        practiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionFragment != 1) {
                    setChooseItem(1);
                }
            }
        });
        daoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return daoGestureDetector.onTouchEvent(event);
            }
        });
        shopLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return shopGestureDetector.onTouchEvent(event);
            }
        });
        // Opens the initial page before the me-tab listener is set; order does not matter here
        // since no touch can arrive during initView.
        setChooseItem(positionFragment);
        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionFragment != 3) {
                    setChooseItem(3);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the location settings screen: the scan starts only if GPS is now on and
        // the user has a bound device id.
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            if (checkGPSIsOpen()) {
                if (!TextUtils.isEmpty(Global.getG().getSQUser().getDev_id())) {
                    SQDeviceControl.getInstance().setScanRule();
                    SQDeviceControl.getInstance().startScan();
                }
            }
        }
        // Request code 6 returns from a device detail screen; the home page's BLE device is
        // reconciled with the device connected there.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                if (mainFragment != null) {
                    SQDeviceControl.getInstance().setJump2Device(false);
                    BleDevice connectedDevice = data.getParcelableExtra("connectedDevice");
                    if (SQDeviceControl.getInstance().getBleDevice() == null) {
                        //首页为空，详情页不为空，赋值，其他情况不用管
                        if (connectedDevice != null) {
                            SQDeviceControl.getInstance().setBleDevice(connectedDevice);
                        }
                    } else {
                        //首页不为空，如果详情页为空，代表已经切绑， 首页如果不为空，和详情页不同，需要切绑
                        if (connectedDevice == null) {
                            SQDeviceControl.getInstance().setBleDeviceNull();
                        } else if (!SQDeviceControl.getInstance().getBleDevice().getMac().equals(connectedDevice.getMac())) {
                            SQDeviceControl.getInstance().notifyBle(true);
                        }
                    }
                    // Home content is shown again after the detail screen closes, whatever the
                    // reconciliation branch.
                    mainFragment.homeChangeHiden(false);
                }
            }
        }
        // Passes a successful result from the post-main screen on to the home page.
        if (requestCode == MainHomeFragment.MAIN_TO_POSTMAIN) {
            if (resultCode == RESULT_OK) {
                if (mainFragment != null) {
                    mainFragment.notifyChangedOk();
                }
            }
        }
        // Code 2 is the DeviceControlActivity launch from readyUpgradeFirnWare, which destroyed
        // device control before leaving; after RESULT_UPGRADED it is initialized again and this
        // listener reattached before Bluetooth is rechecked.
        if (requestCode == 2) {
            if (resultCode == DeviceControlActivity.RESULT_UPGRADED) {
                needScan = false;
                T.showLong(getApplicationContext(), "卡子计数器已升级完成");
                SQDeviceControl.getInstance().init(getApplication());
                SQDeviceControl.getInstance().setOnBleStepListener(this);
                checkBluetooth();
            }
        }
    }

    private void hideBackBtn() {
        // Makes the bottom tab bar visible; hideFragments calls this, so every page switch
        // restores a bar hidden by showBackBtn.
        mainTabLl.setVisibility(View.VISIBLE);
    }

    public void showBackBtn() {
        mainTabLl.setVisibility(View.GONE);
    }

    /**
     * Asks home to open its post page with argument 5; returns false when home has not been
     * created yet, so the caller knows nothing happened.
     */
    public boolean indexWorship() {
        if (mainFragment != null) {
            mainFragment.goPostMainFragment(5);
            return true;
        }
        return false;
    }

    /**
     * 下方导航首页坐禅
     */
    public boolean indexZazen() {
        // Same as indexWorship but passes 6; false means home does not exist yet.
        if (mainFragment != null) {
            mainFragment.goPostMainFragment(6);
            return true;
        }
        return false;
    }

    /**
     * All public overloads funnel into the private four-argument version with defaults: no
     * refresh, no post and skip type 0.
     */
    public void setChooseItem(int item) {
        setChooseItem(item, false);
    }

    public void setChooseItem(int item, boolean needRefresh) {
        setChooseItem(item, needRefresh, null, 0);
    }

    public void setChooseItem(int item, SQPost sqPost) {
        setChooseItem(item, false, sqPost, 0);
    }

    public void setChooseItem(int item, boolean needRefresh, int pracSkipType) {
        setChooseItem(item, needRefresh, null, pracSkipType);
    }

    private void setChooseItem(int item, boolean needRefresh, SQPost sqPost, int pracSkipType) {
        // Order matters: the page index is stored, every tab is reset to unselected and every
        // fragment hidden in one transaction, then only the chosen tab is highlighted and its
        // fragment added or shown before one commit.
        positionFragment = item;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        clearChoose();
        hideFragments(transaction);
        switch (item) {
            case 0:
                if (colorChooseId == 3) {
                    indexImage.setImageResource(R.drawable.main_icon_index_sertar_press);
                    indexText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
                } else {
                    indexImage.setImageResource(R.drawable.main_icon_index_press);
                    indexText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                // First selection creates and adds the fragment; later selections only show the
                // kept instance, so its state survives tab switches.
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    transaction.add(R.id.main_framelayout, mainFragment);
                } else {
                    transaction.show(mainFragment);
                }
                // needRefresh makes home reload with pracSkipType; onBackPressed passes 1 when
                // leaving the person-practice page and 0 otherwise.
                if (needRefresh) {
                    mainFragment.requestData(pracSkipType);
                }
                break;
            case 1:
                if (colorChooseId == 3) {
                    practiceImage.setImageResource(R.drawable.main_icon_practice_sertar_press);
                    practiceText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
                } else {
                    practiceImage.setImageResource(R.drawable.main_icon_practice_press);
                    practiceText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                if (mainFellowsFragment == null) {
                    mainFellowsFragment = new MainFellowsFragment();
                    transaction.add(R.id.main_framelayout, mainFellowsFragment);
                } else {
                    transaction.show(mainFellowsFragment);
                }
                if (needRefresh) {
                    mainFellowsFragment.requestData();
                }
                break;
            case 2:
                if (colorChooseId == 3) {
                    shopImage.setImageResource(R.drawable.main_icon_shop_sertar_press);
                    shopText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
                } else {
                    shopImage.setImageResource(R.drawable.main_icon_shop_press);
                    shopText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                if (mainShopFragment == null) {
                    mainShopFragment = new ShopFragment();
                    transaction.add(R.id.main_framelayout, mainShopFragment);
                } else {
                    transaction.show(mainShopFragment);
                }
                break;
            case 3:
                if (colorChooseId == 3) {
                    setImage.setImageResource(R.drawable.post_icon_me_sertar_press);
                    setText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
                } else {
                    setImage.setImageResource(R.drawable.post_icon_me_press);
                    setText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                if (mainSettingFragment == null) {
                    mainSettingFragment = new MainSettingFragment();
                    transaction.add(R.id.main_framelayout, mainSettingFragment);
                } else {
                    transaction.show(mainSettingFragment);
                }
                break;
            case 4:
                if (colorChooseId == 3) {
                    daoImage.setImageResource(R.drawable.main_icon_dao_sertar_press);
                    daoText.setTextColor(ContextCompat.getColor(context, R.color.theme_sertar_text));
                } else {
                    daoImage.setImageResource(R.drawable.main_icon_dao_press);
                    daoText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                if (mDaoFragment == null) {
                    mDaoFragment = new MainDaoFragment();
                    transaction.add(R.id.main_framelayout, mDaoFragment);
                } else {
                    transaction.show(mDaoFragment);
                }
                break;
            // Sub-pages highlight no tab, since clearChoose left all five unselected. The list
            // page also reloads home with skip type 0 and receives the post, which is null for
            // overloads without one.
            case INDEX_LIST_FRAGMENT:
                if (mainFragment != null) {
                    mainFragment.requestData(0);
                }
                if (indexListFragment == null) {
                    indexListFragment = new PostListFragment();
                    transaction.add(R.id.main_framelayout, indexListFragment);
                } else {
                    transaction.show(indexListFragment);
                }
                indexListFragment.setSqPost(sqPost);
                break;
            case ADD_PERSON_PRACTICE:
                if (addPracticeListFragment == null) {
                    addPracticeListFragment = new AddPracticeListFragment();
                    transaction.add(R.id.main_framelayout, addPracticeListFragment);
                } else {
                    transaction.show(addPracticeListFragment);
                }
                break;
            case PERSON_PRACTICE:
                if (practiceListFragment == null) {
                    practiceListFragment = new PersonPracticeListFragment();
                    transaction.add(R.id.main_framelayout, practiceListFragment);
                } else {
                    transaction.show(practiceListFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a page switch from a callback arriving after
        // onSaveInstanceState proceed instead of throwing; an item matching no case leaves every
        // fragment hidden.
        transaction.commitAllowingStateLoss();
    }

    public void personPracticeRefresh() {
        if (mainFragment != null) {
            mainFragment.requestPersonData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // During first load firstLoadMain performs the same refresh, so this block runs only on
        // later resumes.
        if (!firstLoad) {
            // Restarts a scan that onStop interrupted; the flag is cleared first so it runs once
            // per interruption.
            if (needScan) {
                needScan = false;
                checkBluetooth();
            }
            if (Global.getG().getSQUser() != null) {
                requestMsg();
                if (Global.getG().getSQUser().getIs_third() == 1) {
                    shopText.setText(R.string.practice_zhunti_news);
                } else {
                    shopText.setText(R.string.fell_language);
                }
            }
            int isShowNewIcon = SPPrivateUtils.getInt(getApplicationContext(), "isShowNewIcon", 0);
            if (isShowNewIcon == 0) {
                switchIcon(2);
            } else if (isShowNewIcon == 1) {
                switchIcon(1);
            }
        }
        // The quick playback control is shown only when the playlist has a current item and the
        // application flag asks for it; any exception, such as a missing playlist manager, is
        // swallowed and the control state is left as it was.
        try {
            PlaylistManager manager = BaseApplication.getInstance().getPlaylistManager();
            LinkedME.getInstance().setImmediate(true);
            if (manager.getCurrentItem() != null && BaseApplication.getInstance().isShowQuick()) {
                showQuickControl(true);
            } else {
                showQuickControl(false);
            }
        } catch (Exception ex) {
        }
    }

    private void switchIcon(int iconType) {
        try {
            // 3 means leave the launcher components as they are. Otherwise 2 enables icon_tag and
            // disables icon_tag_1212, 1 does the reverse, and any other value disables both.
            if (iconType == 3) {
                return;
            }
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = new ComponentName(getBaseContext(), "com.belmelia.universe.icon_tag");
            int s = iconType == 2 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // The setting is written only when it differs from the current state, and
            // DONT_KILL_APP keeps the process running while the component changes.
            if (packageManager.getComponentEnabledSetting(componentName) != s) {
                packageManager.setComponentEnabledSetting(componentName, s, PackageManager.DONT_KILL_APP);
            }
            ComponentName componentName1212 = new ComponentName(getBaseContext(), "com.belmelia.universe.icon_tag_1212");
            int s1212 = iconType == 1 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            if (packageManager.getComponentEnabledSetting(componentName1212) != s1212) {
                packageManager.setComponentEnabledSetting(componentName1212, s1212, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearChoose() {
        // Text color is the same in both themes; only the icon set differs, with theme 3 using the
        // sertar icons.
        if (colorChooseId == 3) {
            indexImage.setImageResource(R.drawable.main_icon_index_sertar);
            practiceImage.setImageResource(R.drawable.main_icon_practice_sertar);
            shopImage.setImageResource(R.drawable.main_icon_shop_sertar);
            setImage.setImageResource(R.drawable.post_icon_me_sertar);
            indexText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
            practiceText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
            shopText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
            setText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
            daoImage.setImageResource(R.drawable.main_icon_dao_sertar);
            daoText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
        } else {
            indexImage.setImageResource(R.drawable.main_icon_index);
            indexText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
            practiceImage.setImageResource(R.drawable.main_icon_practice);
            practiceText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
            shopImage.setImageResource(R.drawable.main_icon_shop);
            shopText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
            setImage.setImageResource(R.drawable.post_icon_me);
            setText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
            daoImage.setImageResource(R.drawable.main_icon_dao);
            daoText.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
        }
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Queues a hide for every fragment created so far; a null field means that page was never
        // added, so there is nothing to hide.
        hideBackBtn();
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (mainFellowsFragment != null) {
            transaction.hide(mainFellowsFragment);
        }
        if (mainShopFragment != null) {
            transaction.hide(mainShopFragment);
        }
        if (indexListFragment != null) {
            transaction.hide(indexListFragment);
        }
        if (mainSettingFragment != null) {
            transaction.hide(mainSettingFragment);
        }
        if (practiceListFragment != null) {
            transaction.hide(practiceListFragment);
        }
        if (addPracticeListFragment != null) {
            transaction.hide(addPracticeListFragment);
        }
        if (mDaoFragment != null) {
            transaction.hide(mDaoFragment);
        }
    }

    public void doClick(View view) {
        // Only the back view's id is handled; clicks from any other view are ignored.
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Sub-pages step back to home instead of leaving: the list page reloads home with skip
        // type 0, the person-practice page with skip type 1, and the add-practice page without
        // reloading. Tab pages, including tabs 1 to 4, go straight to the double-press exit.
        if (positionFragment == INDEX_LIST_FRAGMENT) {
            setChooseItem(0, true);
        } else if (positionFragment == PERSON_PRACTICE) {
            context.setChooseItem(0, true, 1);
        } else if (positionFragment == ADD_PERSON_PRACTICE) {
            setChooseItem(0);
        } else {
            exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so nothing keeps this activity reachable through the field after destruction.
        context = null;
        // Unsubscribes only when firstLoadMain created the subscription and it is still active.
        if (rxSubscription2 != null && !rxSubscription2.isUnsubscribed()) {
            rxSubscription2.unsubscribe();
        }
        SQDeviceControl.getInstance().destroy();
        // The receiver is registered only in firstLoadMain, and unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the failure is swallowed.
        try {
            unregisterReceiver(stateChangeReceiver);
        } catch (Exception ex) {
        }
        Logger.e("MainActivity 被销毁了");
    }

    /**
     * 退出App
     */
    public void exitApp() {
        // Two presses within 2000 ms exit. Example: a press at 10000 ms shows the toast and stores
        // 10000; a press at 11500 ms (1500 later) exits; a press at 12500 ms would show the toast
        // again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            T.showShort(this, getResources().getText(R.string.exit_app));
            exitTime = System.currentTimeMillis();
        } else {
            getAppManager().appExit();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled here; each granted permission goes to
        // onPermissionGranted and denied ones are ignored.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    public void checkBluetooth() {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // A missing BLE feature only shows a toast; the method goes on to check the adapter.
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            Logger.i("initialize Bluetooth, has BLE system");
        }
        // Initializes a Blue tooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothManager.getAdapter() == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        // Asking to enable Bluetooth does not wait for the answer; the permission check below
        // still runs, and stateChangeReceiver calls this method again once Bluetooth reaches
        // STATE_ON.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // 提示用户未打开蓝牙  //请求打开蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, BLEUtils.REQUEST_ENABLE_BT);
        }
        String[] permissions = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // An already granted permission goes straight to onPermissionGranted; missing ones are
            // requested together and reach onPermissionGranted later through
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            } else {
                onPermissionGranted(permission);
            }
        }
        if (!needRequestPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra falls back to ERROR, which matches no case; only STATE_ON
            // acts, rerunning checkBluetooth so scanning can begin after the user turns Bluetooth
            // on.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_ON:
                    checkBluetooth();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
            }
        }
    };
    /**
     * GPS code 1 is an activity result code and location code 2 a permission request code; the
     * activity result code 2 used for DeviceControlActivity travels a different channel from this
     * permission code.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case android.Manifest.permission.ACCESS_FINE_LOCATION:
                // On API 23 and above a disabled GPS provider leads to a dialog that opens
                // location settings; the return is handled in onActivityResult with
                // REQUEST_CODE_OPEN_GPS. Below API 23 GPS is not checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new MaterialDialog.Builder(this)
                            .title(R.string.app_name)
                            .content(R.string.open_location_content)
                            .positiveText(R.string.confirm)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                }
                            })
                            .show();
                } else {
                    // The catch covers a missing Global user; scanning starts only when the user
                    // has a bound device id.
                    try {
                        if (!TextUtils.isEmpty(Global.getG().getSQUser().getDev_id())) {
                            SQDeviceControl.getInstance().setScanRule();
                            SQDeviceControl.getInstance().startScan();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    public void upgrade_firmware(String url, FirmWareProgressDialog upgradeDialog) {
        // The device name prefix picks the updater: ClipOTAUtil for names starting with "SQN",
        // OTASDKUtils for all others. Callback UI work is posted with runOnUiThread so it runs on
        // the main thread whatever thread the callback arrives on.
        if (SQDeviceControl.getInstance().getBleDevice().getName().startsWith("SQN")) {
            final ClipOTAUtil clipOTAUtil = new ClipOTAUtil(this, new ClipOTAUtil.ClipUpdateFirewareCallBack() {
                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upgradeDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "升级失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onProgress(final int progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upgradeDialog.setProgress(progress);
                        }
                    });
                }

                @Override
                public void updateComplete() {
                    // Clearing the stored "needUpgradeDevice" value records that no upgrade is
                    // pending.
                    SPPrivateUtils.put(getApplicationContext(), "needUpgradeDevice", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upgradeDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "三千计固件升级成功", Toast.LENGTH_LONG).show();
                            needScan = false;
                            // After a successful clip update the device control is destroyed and
                            // needScan cleared, so onResume will not restart a scan.
                            SQDeviceControl.getInstance().destroy();
                        }
                    });
                }
            });
            // This local context shadows the activity field; it is the application context, used
            // only to find the files directory.
            Context context = getApplicationContext();
            File filesDir = context.getFilesDir().getAbsoluteFile();
            final File fileDirectory = new File(filesDir, "firmwareDir");
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            // The file name is the current milliseconds plus the last four characters of the url.
            // Example: a url ending in ".bin" at 12345 ms gives "12345.bin". A url shorter than
            // four characters makes substring throw.
            String filePostfix = url.substring(url.length() - 4);
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(fileDirectory.getAbsolutePath(), System.currentTimeMillis() + filePostfix) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            // 固件包下载完成
                            Logger.e("固件包下载完成 " + file.getAbsolutePath());
                            Logger.e("固件包下载完成 " + file.getPath());
                            // This path does not start the update itself; it hands the downloaded
                            // file's Uri and the updater to SQDeviceControl.
                            clipOTAUtil.setOutSideFileData(Uri.fromFile(file));
                            SQDeviceControl.getInstance().setClipOTAUtil(clipOTAUtil);
                        }
                    });
        } else {
            OTASDKUtils otasdkUtils = new OTASDKUtils(this, new UpdateFirewareCallBack() {
                @Override
                public void onError(int errCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upgradeDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "升级失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onProcess(final float process) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upgradeDialog.setProgress((int) process);
                        }
                    });
                }

                @Override
                public void onUpdateComplete() {
                    upgradeDialog.dismiss();
                    SPPrivateUtils.put(getApplicationContext(), "needUpgradeDevice", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "三千计固件升级成功", Toast.LENGTH_LONG).show();
                            // A successful update disconnects and reruns checkBluetooth only when
                            // no scan is already running.
                            if (!SQDeviceControl.getInstance().isScan()) {
                                SQDeviceControl.getInstance().disConnect();
                                checkBluetooth();
                            }
                        }
                    });
                }
            });
            Context context = getApplicationContext();
            File filesDir = context.getFilesDir().getAbsoluteFile();
            final File fileDirectory = new File(filesDir, "firmwareDir");
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            String filePostfix = url.substring(url.length() - 4);
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(fileDirectory.getAbsolutePath(), System.currentTimeMillis() + filePostfix) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A download failure closes the progress dialog and reports failure,
                            // as the OTA error callback does.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    upgradeDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "升级失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            // 固件包下载完成
                            Logger.e("固件包下载完成");
                            // The update targets the currently connected device's MAC address,
                            // with the downloaded file path.
                            otasdkUtils.updateFirware(SQDeviceControl.getInstance().getBleDevice().getMac(), file.getAbsolutePath());
                        }
                    });
        }
    }

    private boolean checkGPSIsOpen() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off; only the GPS provider is checked, not
        // network location.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    private void checkSDCardPermission() {
        // Each check returns early when AppUtils reports false, so the version report is sent only
        // after both write and read storage checks pass.
        if (!AppUtils.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, RC_MAINACTIVUTY_PERMISSION)) {
            return;
        }
        if (!AppUtils.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, RC_READ_PERMISSION)) {
            return;
        }
        pushAPPVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scanning is stopped while the activity is not visible and remembered in needScan for
        // onResume.
        if (SQDeviceControl.getInstance().isScan()) {
            SQDeviceControl.getInstance().setScan(false);
            needScan = true;
        }
        // Posts are synced silently (isShow false) only when home exists, is not refreshing from
        // the post-main page, and neither DateUtils zero-time check for days 1 and 0 is true.
        if (mainFragment != null && !mainFragment.isGoPostMainRefresh() && (!DateUtils.isZeroTime(DateUtils.getZeroTime(1)) &&
                !DateUtils.isZeroTime(DateUtils.getZeroTime(0)))) {
            indexSyncPostInfo(false);
        }
    }

    public void indexSyncPostInfo(boolean isShow) {
        // Does nothing before home exists; readyUpgrade calls this to sync before offering an
        // upgrade.
        if (mainFragment != null) {
            mainFragment.syncPostInfo(isShow);
        }
    }

    public void refreshShop() {
        if (mainShopFragment != null) {
            mainShopFragment.refresh();
        }
    }

    public void refreshDao() {
        if (mDaoFragment != null) {
            mDaoFragment.refresh();
        }
    }

    private void regiestBroast() {
        // Listens only for adapter state changes; called once per activity from firstLoadMain.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateChangeReceiver, filter);
    }

    public void getBannerContent() {
        if (mainFragment != null) {
            mainFragment.getBannerContent();
        }
    }

    public void showProgressDialog() {
        // Any previous dialog is dismissed before the field is replaced, so only one tracked
        // progress dialog is open; this version cannot be canceled.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
    }

    public void hideProgressDialog() {
        // The reference is kept after dismissing, so later calls dismiss the same dialog again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        hideProgressDialog();
        // Same as the no-argument version but with a message and caller-chosen cancelability.
        progressDialog = new ProgressDialog.Builder(context)
                .content(message).build();
        progressDialog.show(cancelable);
    }

    @Override
    public void unbindRefreshUserInfo() {
        // Refetches the profile after a device unbind; firstLoad is already false, so
        // firstLoadMain does not run again.
        getUserInfo(Global.getG().getAToken());
    }

    @Override
    public void hideUpgradeDialog() {
        // Dismisses only the dialog created by showUpgradeDialog, not the firmware progress dialog
        // that readyUpgradeFirnWare creates.
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }

    @Override
    public void hideSyncDialog() {
        if (syncDialog != null) {
            syncDialog.dismiss();
        }
    }

    @Override
    public void readyUpgradeFirnWare(String fileUrl) {
        // "SQN" devices upgrade in DeviceControlActivity with request code 2, and device control
        // is destroyed after launching it; onActivityResult re-creates it. Others show a firmware
        // progress dialog and run upgrade_firmware, which then takes its OTA SDK branch.
        if (SQDeviceControl.getInstance().getBleDevice().getName().startsWith("SQN")) {
            Intent intent = new Intent(this, DeviceControlActivity.class);
            intent.putExtra("DeviceAddress", SQDeviceControl.getInstance().getBleDevice().getMac());
            intent.putExtra("FirmWareUrl", fileUrl);
            startActivityForResult(intent, 2);
            SQDeviceControl.getInstance().destroy();
        } else {
            FirmWareProgressDialog upgradeDialog = new FirmWareProgressDialog(context);
            upgradeDialog.show();
            upgrade_firmware(fileUrl, upgradeDialog);
        }
    }

    @Override
    public void readyUpgradeFirnWareErro() {
        T.showLong(getApplicationContext(), "升级准备失败，请稍后再试");
    }

    @Override
    public void connectSuccess() {
        // Success and failure both make home refresh its selected device display.
        if (mainFragment != null) {
            mainFragment.refreshSelected();
        }
    }

    @Override
    public void connectFailed() {
        if (mainFragment != null) {
            mainFragment.refreshSelected();
        }
    }

    @Override
    public void showSyncDialog() {
        // Any earlier sync dialog is dismissed before the field is replaced, so at most one is
        // tracked; it cannot be canceled.
        hideSyncDialog();
        syncDialog = new ProgressDialog.Builder(context)
                .content(getString(R.string.main_synchroiniz)).build();
        syncDialog.show(false);
    }

    @Override
    public void readyUpgrade(boolean needSync, String developerStr) {
        // With needSync the posts are synced first, before the upgrade prompt opens.
        if (needSync) {
            indexSyncPostInfo(false);
        }
        new MaterialDialog.Builder(this)
                .title("三千计新版本升级")
                .content(developerStr)
                .positiveText("立即升级")
                .negativeText("下次再说")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming shows the non-cancelable upgrade dialog and then writes the
                        // save command to the device; "later" only closes the prompt.
                        showUpgradeDialog("正在保存数据，请勿计数...");
                        SQDeviceControl.getInstance().writeData(BLEUtils.saveBleData());
                    }
                }).show();
    }

    public void showUpgradeDialog(String message) {
        // Hides the sync dialog, not an earlier upgrade dialog, before creating the new one; the
        // new dialog cannot be canceled.
        hideSyncDialog();
        upgradeDialog = new ProgressDialog.Builder(context)
                .content(message).build();
        upgradeDialog.show(false);
    }
}
