/*
 * Hosts the screens for one practice record, which is loaded from the local database by the id in
 * the launching intent. It switches between seven fragments that share one container, creating
 * each on first use, and keeps the title bar and toolbar buttons matched to the visible one.
 * setChooseItem is the single switch point: it hides every existing fragment, then adds or
 * re-shows the chosen one, often after reloading the record. The ranking page first posts today's
 * device count to the server when a Bluetooth device is connected. The record, its practice
 * wrapper and the visible position are shared state that the fragments read through public
 * getters. Two event-bus subscriptions, opened in onCreate and closed in onDestroy, drive the sync
 * dialog and push accumulated counts into the main and setting fragments.
 */
package com.belmelia.universe.activity.post;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.SignInActivity;
import com.belmelia.universe.activity.practice.PracticeCbackFragment;
import com.belmelia.universe.activity.practice.PracticeEnterFragment;
import com.belmelia.universe.activity.practice.PracticeMethodFragment;
import com.belmelia.universe.activity.practice.PracticeZazenFragment;
import com.belmelia.universe.activity.practice.TaskSettingFragment;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.RxAccumulateChange;
import com.belmelia.universe.entity.RxConnectListener;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.entity.SendDeviceInfo;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.iosdialog.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class PostMainActivity extends BaseActivity {
    private static final String TAG = "PostMainActivity";

    /**
     * Database key of the shown record. It is taken from the "sqId" intent extra (0 when absent)
     * and replaced by refreshSQPostDetail.
     */
    public long id;
    @BindView(R.id.main_framelayout)
    FrameLayout frameLayout;
    @BindView(R.id.activity_post)
    LinearLayout activity_post;

    private PostMainFragment mainFragment;
    private PracticeMethodFragment methodFragment;
    private PracticeCbackFragment cbackFragment;
    private PracticeEnterFragment enterFragment;
    private PostSettingFragment settingFragment;
    private TaskSettingFragment taskFragment;
    private PracticeZazenFragment mZazenFragment;
    private FragmentManager fragmentManager;
    /**
     * Position code for the main page, chosen outside the 0 to 5 range of the sub-pages so that it
     * cannot collide with them.
     */
    private static final int MAIN_POSITION = 100;
    // 记录当前显示的fragment
    private int positionFragment = MAIN_POSITION;
    /**
     * The record currently shown. It is replaced on reload by refreshSqPostPractice,
     * refreshSQPostDetail and setSqPost.
     */
    private SQPost sqPost;
    private SQPostDao sqPostDao;
    /**
     * Practice view of sqPost that is handed to the method, task and ranking fragments. It stays
     * null, or keeps its previous value, if building it throws.
     */
    private SQPostPractice sqPostPractice;

    private SharePopupWindow sharePopupWindow;
    private ProgressDialog syncDialog;
    private Subscription rxSubscription,rxSubscription1;
    private PopupWindow mPopupWindow;
    @BindView(R.id.title_bar_back)
    RelativeLayout titleBar;
    @BindView(R.id.tv_center_theme)
    TextView titleText;
    @BindView(R.id.change_show_content)
    public LinearLayout mLlChangeShow;
    @BindView(R.id.iv_show_content)
    ImageView mIvShow;
    @BindView(R.id.tv_show_content)
    TextView mTvShow;
    /**
     * Direction of the next content toggle on the method page. It starts true and flips on each
     * click that reaches a created method fragment.
     */
    private boolean expand = true;
    @BindView(R.id.toolbar_sign)
    ImageView mSign;
    @BindView(R.id.toolbar_menu)
    ImageView menu;
    @BindView(R.id.iv_change_font_size)
    ImageView mChangeFontSize;
    @BindView(R.id.toolbar_upload)
    ImageView toolbar_upload;

    /**
     * Returns the position code last passed to setChooseItem, not necessarily the page on screen,
     * because the ranking path commits later.
     */
    public int getPosition() {
        return positionFragment;
    }

    /**
     * Applies only to records with flag 1. It re-queries by hpid and flag 1, takes the first match
     * as the new sqPost, and rebuilds the practice wrapper so that fragments get current database
     * values. With no match, the old record is kept but its wrapper is still rebuilt.
     */
    public void refreshSqPostPractice() {
        if (sqPost != null && sqPost.getFlag() == 1) {
            sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
            List<SQPost> list = sqPostDao.queryBuilder().where(SQPostDao.Properties.Hpid.eq(sqPost.getHpid())).
                    where(SQPostDao.Properties.Flag.eq(1)).build().list();
            if (list != null && list.size() > 0) {
                this.sqPost = list.get(0);
            }
            if (sqPost != null)
                sqPostPractice = new SQPostPractice(sqPost);
        }
    }

    //跳转来源标记
    private int isFromMonlam;

    /**
     * Source marker read from the "isFromMonlam" intent extra. It defaults to 0 when the extra is
     * absent.
     */
    public int getIsFromMonlam() {
        return isFromMonlam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_post);
        ButterKnife.bind(PostMainActivity.this);
        Logger.e("       onCreate~~~~~~~~  ");
        sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
        fragmentManager = getSupportFragmentManager();
        // Runs before initView adds any fragment, and while every fragment field is still null, so
        // setChooseItem always creates fresh instances in this container.
        removeRestoredPages(savedInstanceState, R.id.main_framelayout);
        id = getIntent().getLongExtra("sqId", 0);
        isFromMonlam = getIntent().getIntExtra("isFromMonlam", 0);
        // A missing record closes the screen at once. The early return also skips both
        // subscriptions, which is why onDestroy null-checks them.
        sqPost = sqPostDao.load(id);
        if (sqPost == null) {
            exit(PostMainActivity.this);
            return;
        } else {
            // A failure while building the wrapper is only logged. The page still opens, and
            // fragments that take sqPostPractice then receive null.
            try {
                sqPostPractice = new SQPostPractice(sqPost);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initView();
        }
        // Shows the sync dialog while a device connection is reported and hides it when the
        // connection ends.
        rxSubscription = RxBus.getDefault().toObservable(RxConnectListener.class).subscribe(new Action1<RxConnectListener>() {
            @Override
            public void call(RxConnectListener rxConnectListener) {
                if (rxConnectListener.isConnected()) {
                    showSyncDialog(getString(R.string.main_synchroiniz));
                } else {
                    hideSyncDialog();
                }
            }
        });
        // Forwards a changed accumulated count only to the main and setting fragments, and only to
        // those already created.
        rxSubscription1 = RxBus.getDefault().toObservable(RxAccumulateChange.class).subscribe(new Action1<RxAccumulateChange>() {
            @Override
            public void call(RxAccumulateChange rxAccumulateChange) {
                if(mainFragment != null){
                    mainFragment.setAccumulateValue(rxAccumulateChange.getAccumulate());
                }
                if(settingFragment != null){
                    settingFragment.setAccumulateValue(rxAccumulateChange.getAccumulate());
                }
            }
        });
    }

    /**
     * Switches the screen to another record without recreating the activity. It closes the
     * activity if the id no longer loads, and otherwise rebuilds the wrapper and re-selects the
     * start page through initView.
     */
    public void refreshSQPostDetail(long id) {
        this.id = id;
        sqPost = sqPostDao.load(id);
        if (sqPost == null) {
            exit(PostMainActivity.this);
        } else {
            try {
                sqPostPractice = new SQPostPractice(sqPost);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initView();
        }
    }

    /**
     * Dismisses any dialog still showing before building the new one, so that repeated connect
     * events do not stack dialogs.
     */
    public void showSyncDialog(String content) {
        hideSyncDialog();
        syncDialog = new ProgressDialog.Builder(PostMainActivity.this)
                .content(content)
                .build();
        syncDialog.show(false);
    }

    public void hideSyncDialog() {
        if (syncDialog != null)
            syncDialog.dismiss();
    }

    /**
     * Upload and sign-in share the toolbar slot: passing true shows upload and hides sign-in, and
     * passing false does the reverse.
     */
    public void setUploadVisible(boolean flag){
        toolbar_upload.setVisibility(flag ? View.VISIBLE:View.GONE);
        mSign.setVisibility(flag ? View.GONE:View.VISIBLE);
    }

    public long getId() {
        return id;
    }

    /**
     * Restores the toolbar icons and opens the start page. A record with flag 1 and sequence 7
     * starts on the zazen page (5); every other record starts on the main page.
     */
    private void initView() {
        menu.setVisibility(View.VISIBLE);
        mSign.setVisibility(View.VISIBLE);
        if (sqPost.getFlag() == 1 && sqPost.getSequence() == 7){
            setChooseItem(5);
        }else {
            setChooseItem(MAIN_POSITION);
        }
    }

    /**
     * 切换显示的fragment，并更新标题栏
     *
     * @param position 0：经文，1：回向，2：入坛排行，3：课程设置，4：功课发愿，5：禅坐，其他：功课主页
     */
    public void setChooseItem(int position) {
        // Stored before the switch, so for position 2 the code already reads 2 while the network
        // request is still pending.
        positionFragment = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every created fragment first leaves only the chosen one visible once the
        // transaction commits.
        hideFragments(transaction);
        switch (position) {
            case 0: {
                if (methodFragment == null) {
                    // Created only once. Later visits re-show the same instance without passing it
                    // the record again.
                    methodFragment = new PracticeMethodFragment().setSqPost(sqPostPractice);
                    transaction.add(R.id.main_framelayout, methodFragment);
                } else {
                    transaction.show(methodFragment);
                }
                titleText.setText(getTitleStringAdd(sqPost.getTitle(), getString(R.string.post_title_method)));
                // Only the method page shows the content toggle and the font-size button; every
                // other branch hides them.
                mLlChangeShow.setVisibility(View.VISIBLE);
                mChangeFontSize.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                if (cbackFragment == null) {
                    // Each visit hands the fragment a freshly built wrapper around the current
                    // record.
                    cbackFragment = new PracticeCbackFragment().setSqPost(new SQPostPractice(sqPost));
                    transaction.add(R.id.main_framelayout, cbackFragment);
                } else {
                    transaction.show(cbackFragment.setSqPost(new SQPostPractice(sqPost)));
                }
                titleText.setText(R.string.post_title_back);
                if(mLlChangeShow.getVisibility() == View.VISIBLE){
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
            }
            break;
            case 2: {
                // Returns without reaching the shared commit below, because syncPostData commits
                // the transaction itself, either immediately or after the server replies.
                refreshSqPostPractice();
                syncPostData(transaction);
                return;
            }
            case 3: {
                refreshSqPostPractice();
                if (settingFragment == null) {
                    settingFragment = new PostSettingFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, settingFragment);
                } else {
                    transaction.show(settingFragment.setSqPost(sqPost));
                }
                if(mLlChangeShow.getVisibility() == View.VISIBLE){
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                // With a null record the title falls back to just the suffix, for example "" +
                // settings suffix.
                titleText.setText(getTitleStringAdd(sqPost != null ? sqPost.getTitle() : "", getString(R.string.post_title_setting)));
            }
            break;
            case 4: {
                refreshSqPostPractice();
                if (taskFragment == null) {
                    taskFragment = new TaskSettingFragment().setSqPost(sqPostPractice);
                    transaction.add(R.id.main_framelayout, taskFragment);
                } else {
                    transaction.show(taskFragment.setSqPost(sqPostPractice));
                }
                if(mLlChangeShow.getVisibility() == View.VISIBLE){
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                titleText.setText(getTitleStringAdd(sqPost != null ? sqPost.getTitle() : "", getString(R.string.post_setting_task)));
            }
            break;
            case 5: {
                if (mZazenFragment == null) {
                    mZazenFragment = new PracticeZazenFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, mZazenFragment);
                } else {
                    transaction.show(mZazenFragment.setSqPost(sqPost));
                }
                if(mLlChangeShow.getVisibility() == View.VISIBLE){
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                // Unlike the other branches, this one reads sqPost without a null check.
                titleText.setText(sqPost.getTitle());
            }
            break;
            case MAIN_POSITION:
            // Any unknown position, as well as 100, lands on the main page.
            default: {
                refreshSqPostPractice();
                if (mainFragment == null) {
                    mainFragment = new PostMainFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, mainFragment);
                } else {
                    transaction.show(mainFragment.setSqPost(sqPost));
                }
                if(mLlChangeShow.getVisibility() == View.VISIBLE){
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                titleText.setText(sqPost != null ? sqPost.getTitle() : "");
            }
            break;
        }
        // Commits even if the activity state was already saved, so no exception is thrown, but the
        // change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Finishes the ranking-page transition. When the record has flag 1, a positive ble_today count
     * and a Bluetooth device is connected, it first posts that count and shows the page only after
     * a successful reply. Otherwise it shows the page at once. If the request fails or the reply
     * is not a success, the queued hides are never committed and the previous page stays on
     * screen.
     */
    private void syncPostData(final FragmentTransaction transaction) {
        BleDevice bleDevice = BleManager.getInstance().getConnectedDevice();
        if (sqPost.getFlag() == 1 && sqPost.getBle_today() > 0 && bleDevice != null) {
            List<SendDeviceInfo> list = new ArrayList<>();
            // A single-element array holding today's device count, truncated to int. For example,
            // a ble_today of 12 becomes [12].
            int[] resultArray = new int[1];
            resultArray[0] = (int) sqPost.getBle_today();
            list.add(new SendDeviceInfo(sqPost.getSequence(), sqPost.getHpid(), resultArray));
            // The body is a template whose placeholders are replaced by the access token,
            // timestamp, device name, device MAC and the serialized list. The timestamp sits
            // unquoted, so it goes in as a bare JSON value.
            String postData = "{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS," +
                    "\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}";
            postData = postData.replace("TOKEN", Global.getG().getAToken()).replace("TIMESTAMP", DateUtils.getTimeStamp())
                    .replace("DEVICE", bleDevice.getName()).replace("ADDRESS", bleDevice.getMac())
                    .replace("POSTS", JSON.toJSONString(list));
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                    Request.Method.POST, "https://api.sample-app.example/separate/device/index",
                    JsonFilter.parseObject(postData),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("SEND_DEVICE_INFO:" + response.toString());
                            if (JsonFilter.getIsSuccess(response)) {
                                if (enterFragment == null) {
                                    enterFragment = new PracticeEnterFragment().setSqPost(sqPostPractice);
                                    transaction.add(R.id.main_framelayout, enterFragment);
                                } else {
                                    transaction.show(enterFragment.setSqPost(sqPostPractice));
                                }
                                if(mLlChangeShow.getVisibility() == View.VISIBLE){
                                    mLlChangeShow.setVisibility(View.GONE);
                                }
                                mChangeFontSize.setVisibility(View.GONE);
                                titleText.setText(R.string.post_title_enter_rank);
                                // The transaction captured from setChooseItem is committed here,
                                // after the reply, instead of at the end of setChooseItem.
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            T.showShort(getApplicationContext(), R.string.net_connection_erro);
                        }
                    });
        } else {
            if (enterFragment == null) {
                enterFragment = new PracticeEnterFragment().setSqPost(sqPostPractice);
                transaction.add(R.id.main_framelayout, enterFragment);
            } else {
                transaction.show(enterFragment.setSqPost(sqPostPractice));
            }
            if(mLlChangeShow.getVisibility() == View.VISIBLE){
                mLlChangeShow.setVisibility(View.GONE);
            }
            titleText.setText(R.string.post_title_enter_rank);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Joins the two strings with no separator, for example "Title" + "Setting" gives
     * "TitleSetting".
     */
    private String getTitleStringAdd(String title, String suffix) {
        return title + suffix;
    }

    /**
     * 隐藏fragments
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (methodFragment != null) {
            transaction.hide(methodFragment);
        }
        if (cbackFragment != null) {
            transaction.hide(cbackFragment);
        }
        if (enterFragment != null) {
            transaction.hide(enterFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
        if (taskFragment != null) {
            transaction.hide(taskFragment);
        }
        if (mZazenFragment != null) {
            transaction.hide(mZazenFragment);
        }
    }

    /**
     * 点击监听事件
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.toolbar_menu:// 更多
                popUpMyOverflow();
                break;
            // Sign-in opens only when the record has at least one practice day (day_num above 0);
            // otherwise a long toast is shown.
            case R.id.toolbar_sign:
                if(sqPost.getDay_num() > 0){
                    Intent intent = new Intent(this,SignInActivity.class);
                    intent.putExtra("postHpid",sqPost.getHpid_str());
                    startActivity(intent);
                }else {
                    T.showLong(getApplicationContext(),"今日还未做功课,请珍惜暇满");
                }
                break;
            case R.id.toolbar_upload:
                // Delegates to the zazen fragment and does nothing if that page was never opened.
                if(mZazenFragment != null){
                    mZazenFragment.uploadZazenData();
                }
                break;
            case R.id.iv_change_font_size:
                // Maps the stored font size onto the sheet's 1 to 10 labels by subtracting 14. For
                // example, the default of 15 gives 1, and a stored 18 gives 4. That item is drawn
                // in the highlight color and every other item in the plain color.
                int fontSize = (int) (SPPrivateUtils.getFloat(getApplicationContext(), "methodFontSize", 15f) - 14f);
                // The sheet opens only after the method page has been created, because every item
                // forwards its index to that fragment.
                if (methodFragment != null) {
                    BottomSheetDialog dialog = new BottomSheetDialog(this)
                            .init().setCancelable(true).setTitle("字体大小").setCanceledOnTouchOutside(true);
                    dialog.addSheetItem("1", new BottomSheetDialog.SheetItemTextStyle(fontSize == 1 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("2", new BottomSheetDialog.SheetItemTextStyle(fontSize == 2 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("3", new BottomSheetDialog.SheetItemTextStyle(fontSize == 3 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("4", new BottomSheetDialog.SheetItemTextStyle(fontSize == 4 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("5", new BottomSheetDialog.SheetItemTextStyle(fontSize == 5 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("6", new BottomSheetDialog.SheetItemTextStyle(fontSize == 6 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("7", new BottomSheetDialog.SheetItemTextStyle(fontSize == 7 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("8", new BottomSheetDialog.SheetItemTextStyle(fontSize == 8 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("9", new BottomSheetDialog.SheetItemTextStyle(fontSize == 9 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).addSheetItem("10", new BottomSheetDialog.SheetItemTextStyle(fontSize == 10 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            methodFragment.setChangeFontSize(which);
                        }
                    }).show();
                }
                break;
            case R.id.change_show_content:
                if (methodFragment != null) {
                    // The fragment receives the current direction, and the label and icon then
                    // switch to the opposite choice. For example, the first click passes true and
                    // shows the scriptures icon, then expand becomes false.
                    methodFragment.changeContent(expand);
                    if (expand) {
                        mIvShow.setImageResource(R.drawable.icon_scriptures);
                        mTvShow.setText("经文");
                    } else {
                        mIvShow.setImageResource(R.drawable.icon_eyes);
                        mTvShow.setText("观想");
                    }
                    expand = !expand;
                }
                break;
            default:
                break;
        }
    }

    // 显示更多菜单---弹出
    private void popUpMyOverflow() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The vertical offset is the top of the visible frame plus 50 dp. For example, a top of 72
        // px at density 3 gives 72 + 150 = 222 px.
        int statusBarHeight = frame.top;
        statusBarHeight += DensityUtil.dip2px(this, 50);
        View menuView = getLayoutInflater().inflate(R.layout.post_menu_selector, null);
        // The window and its three listeners are built only on the first call; later calls simply
        // show the same window again.
        if (null == mPopupWindow) {
            mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // Together with outside touchability, this background lets a tap outside the popup
            // dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.showAtLocation(menu, Gravity.RIGHT | Gravity.TOP, 20, statusBarHeight);
            LinearLayout cbackLayout = menuView.findViewById(R.id.post_main_cback_layout);
            LinearLayout settingLayout = menuView.findViewById(R.id.post_main_setting_layout);
            LinearLayout taskLayout = menuView.findViewById(R.id.post_main_task_layout);
            // Opening a sub-page from the menu hides the menu and sign icons; onBackPressed brings
            // them back.
            cbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChooseItem(1);
                    menu.setVisibility(View.GONE);
                    mSign.setVisibility(View.GONE);
                    mPopupWindow.dismiss();
                }
            });

            settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChooseItem(3);
                    mPopupWindow.dismiss();
                    menu.setVisibility(View.GONE);
                    mSign.setVisibility(View.GONE);
                }
            });
            taskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A record tied to a group (group_id not 0) cannot open task settings and gets
                    // a toast instead. The popup closes in both cases.
                    if (sqPost.getGroup_id() != 0) {
                        T.showLong(getApplicationContext(), "该功课已在群内统一发愿，如想设置该发愿请先退群！");
                    } else {
                        setChooseItem(4);
                        menu.setVisibility(View.GONE);
                        mSign.setVisibility(View.GONE);
                    }
                    mPopupWindow.dismiss();
                }
            });
        } else {
            mPopupWindow.showAtLocation(menu, Gravity.RIGHT | Gravity.TOP, 20, statusBarHeight);
        }
    }

    /**
     * Hides both toolbar icons. This is public so that fragments can clear the toolbar themselves.
     */
    public void hideMenu() {
        menu.setVisibility(View.GONE);
        mSign.setVisibility(View.GONE);
    }

    // 显示分享窗口
    public void showSharePopup(String hpid, int type) {
        String url;
        if (Global.getG().getSQUser().getIs_third() == 0) {
            if (type == 1) {
                url = "https://home.sample-app.example/site/rank?" + "flag=1&hpid=" + hpid;
            } else {
                url = "https://home.sample-app.example/site/rank?" + "flag=2&hpid=" + hpid;
            }
        } else {
            int cid_str = Global.getG().getSQUser().getThird_cid();
            if (type == 1) {
                url = "https://home.sample-app.example/site/rank?" + "flag=1&hpid=" + hpid + "&cid=" + cid_str;
            } else {
                url = "https://home.sample-app.example/site/rank?" + "flag=2&hpid=" + hpid + "&cid=" + cid_str;
            }
        }
        sharePopupWindow = new SharePopupWindow(this, url, sqPost.getTitle() + "-" + getString(R.string.post_title_enter_rank));
        sharePopupWindow.showAtLocation(activity_post, Gravity.TOP, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // 如果分享弹框存在，并且正在显示,则关闭弹框
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            return;
        }
        // 如果当前不是功课主页或禅坐页，则返回主页
        if (positionFragment != MAIN_POSITION && positionFragment != 5) {
            menu.setVisibility(View.VISIBLE);
            mSign.setVisibility(View.VISIBLE);
            if (sqPost.getType() == Global.ZAZEN){
                setChooseItem(5);
            }else {
                setChooseItem(MAIN_POSITION);
            }
        } else {
            if(sqPost.getType() == Global.ZAZEN){
                // On a zazen record, leaving while the fragment reports neither isSliderAble nor
                // isDeviceStart needs confirmation. RESULT_OK is set only if the user confirms.
                if(mZazenFragment != null && !mZazenFragment.isSliderAble() && !mZazenFragment.isDeviceStart()){
                    new MaterialDialog.Builder(PostMainActivity.this).positiveText(R.string.confirm_true)
                            .title(R.string.practive_zazen_hint)
                            .negativeText(R.string.cancel)
                            .content(R.string.practive_zazen_reset_hint)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    setResult(RESULT_OK);
                                    exit(PostMainActivity.this);
                                }
                            }).show();
                    return;
                }
            }
            // Every direct exit, and also the confirmed zazen exit, reports RESULT_OK to the
            // caller.
            setResult(RESULT_OK);
            exit(PostMainActivity.this);
        }
    }

    /**
     * Replaces only the record; it does not rebuild sqPostPractice or refresh any page.
     */
    public void setSqPost(SQPost sqPost) {
        this.sqPost = sqPost;
    }

    public SQPost getSqPost() {
        return sqPost;
    }

    public SQPostDao getSqPostDao() {
        return sqPostDao;
    }

    public SQPostPractice getSqPostPractice() {
        return sqPostPractice;
    }

    /**
     * Lets fragments overwrite the title that setChooseItem set.
     */
    public void upgradeTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each subscription is released only if it was created and is still active. Both stay null
        // when onCreate closed early for a missing record.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        if (rxSubscription1 != null && !rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe();
        }
    }
}
