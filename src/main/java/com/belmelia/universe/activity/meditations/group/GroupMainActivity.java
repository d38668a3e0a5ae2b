/*
 * Hosts a group's screen: one container where a main overview fragment and notice, feedback and
 * statistics tabs are swapped by hiding every created fragment and then adding or showing the
 * chosen one. Group data arrives as the "GroupBean" intent extra and is handed to each fragment
 * when it is created or shown. Fragments call back through public methods such as setGroupBean,
 * setEdit and setMainTabData. positionFragment records the visible page and drives onBackPressed,
 * which steps back to the overview before leaving. An event-bus subscription made in onCreate and
 * released in onDestroy lets another screen close this one.
 */
package com.belmelia.universe.activity.meditations.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.activity.meditations.notice.UploadNoticeActivity;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.GroupNoticeBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.RxBus;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class GroupMainActivity extends BaseActivity {

    /**
     * Request codes for activities started for a result: onActivityResult refreshes the overview
     * for GROUP2MSG and closes this screen for GROUP2MANAGE, in both cases only on RESULT_OK.
     */
    public static final int GROUP2MANAGE = 1002;
    public static final int GROUP2MSG = 1001;
    public static final String TAG = GroupMainActivity.class.getSimpleName();
    /**
     * onBackPressed maps this page value back to the notice tab. It reaches positionFragment only
     * when a caller passes it to setChooseItem, which then shows the overview through the default
     * branch.
     */
    public static final int NOTICE_GROUP_INFO = 9;

    @BindView(R.id.meditation_group_fragment)
    FrameLayout frameLayout;

    @BindView(R.id.toolbar_menu)
    ImageView toolbar_menu;
    @BindView(R.id.back)
    LinearLayout backBtn;
    @BindView(R.id.tv_edit_msg)
    TextView msgEdit;

    @BindView(R.id.group_notice)
    TextView noticeLayout;

    @BindView(R.id.group_back)
    TextView backLayout;

    @BindView(R.id.group_statistics)
    TextView statLayout;

    @BindView(R.id.ll_group_bottom)
    LinearLayout groupBottom;

    @BindView(R.id.title_paly_music)
    ImageView iv_camera;

    @BindView(R.id.tv_unread_notice)
    TextView mTvUnreadNotice;

    @BindView(R.id.title)
    TextView titleText;

    private static final int USE_CAMERA = 804;
    private GroupMainActivity context;
    private int currentId;
    private FragmentManager fragmentManager;
    private GroupMainFragment mMainFragment;
    private GroupNoticeFragment mNoticeFragment;
    private GroupStatTotalFragment mStatFragment;
    private MeditationCbackFragment mCbackFragment;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1002;
    private static final int MAINACTIVUTY_PERMISSION = 1001;
    private SharePopupWindow sharePopupWindow;
    /**
     * The page currently shown: MAIN_POSITION, 0 for notice, 1 for feedback, 2 for statistics, or
     * any other value last passed to setChooseItem.
     */
    private int positionFragment = MAIN_POSITION;
    private Subscription rxSubscription;
    /**
     * Kept at 100 so it cannot collide with the tab indices 0 to 2 used by the click listeners.
     */
    private static final int MAIN_POSITION = 100;
    private int isfromPostMain = 0;

    private GroupBean mGroupBean;
    /**
     * When true, leaving from the overview opens LoginActivity before this screen exits.
     */
    private boolean back2Main = false;

    public int getIsfromPostMain() {
        return isfromPostMain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_group_main);
        ButterKnife.bind(this);
        context = this;

        fragmentManager = getSupportFragmentManager();
        removeRestoredPages(savedInstanceState, R.id.meditation_group_fragment);
        removeRestoredPages(savedInstanceState, R.id.pager);
        removeRestoredPages(savedInstanceState, R.id.mpager);
        initView();
        // Any RxTransmit whose source tag equals "MessageInfoFragment" closes this screen. The
        // subscription is kept so onDestroy can release it.
        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class)
                .subscribe(new Action1<RxTransmit>() {
                    @Override
                    public void call(RxTransmit rxTransmit) {
                        if ("MessageInfoFragment".equals(rxTransmit.getFromWhere())) {
                            exit(GroupMainActivity.this);
                        }
                    }
                });

        // Defaults to 0 when the extra is absent and is exposed through getIsfromPostMain.
        isfromPostMain = getIntent().getIntExtra("fromPostMain", 0);
    }

    /**
     * Replacing the group data also refreshes the unread badge, so the badge always follows the
     * latest bean set here.
     */
    public void setGroupBean(GroupBean groupBean) {
        mGroupBean = groupBean;
        setBottomUnreadNotice();
    }

    /**
     * The badge shows the unread count capped at "9+": is_read 3 shows "3" and 12 shows "9+". A
     * value of 0, a negative value or a missing group hides it.
     */
    public void setBottomUnreadNotice(){
        if (mGroupBean != null && mGroupBean.getIs_read() > 0) {
            mTvUnreadNotice.setVisibility(View.VISIBLE);
            if (mGroupBean.getIs_read() > 9) {
                mTvUnreadNotice.setText("9+");
            } else {
                mTvUnreadNotice.setText(String.valueOf(mGroupBean.getIs_read()));
            }
        } else {
            mTvUnreadNotice.setVisibility(View.GONE);
        }
    }

    public int getCurrentId() {
        return currentId;
    }

    //初始化
    private void initView() {
        Intent intent = getIntent();
        mGroupBean = intent.getParcelableExtra("GroupBean");
        // currentId defaults to 0 and back2Main to false when their extras are missing.
        currentId = intent.getIntExtra("SQpostId", 0);
        back2Main = getIntent().getBooleanExtra("back2Main", false);
        //以下是单击事件，点哪关联哪个就行
        //通知
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseItem(0);
            }
        });
        //反馈
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseItem(1);
            }
        });
        //统计
        statLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseItem(2);
            }
        });

        // Opens on the overview so a page is visible before any tab is tapped.
        setChooseItem(MAIN_POSITION);
    }

    /**
     * This plain tab switch is used by the click listeners and by the back handler.
     */
    public void setChooseItem(int pos) {
        setChooseItem(pos, false, -1, null);
    }

    public void setChooseItem(int pos, int isFromEnterNotice, List<GroupNoticeBean> noticeBeans) {
        setChooseItem(pos, false, isFromEnterNotice, noticeBeans);
    }

    /**
     * Each switch first resets the toolbar and the tab colours, then hides every fragment created
     * so far. It creates the chosen fragment only once and afterwards just shows it, so each
     * fragment keeps its state between visits. All changes go into one transaction committed with
     * commitAllowingStateLoss, so a switch made after the state has been saved still applies, but
     * it may not be restored.
     */
    private void setChooseItem(int pos, boolean isRefresh, int isFromEnterNotice, List<GroupNoticeBean> noticeBeans) {
        // Set before the switch so that onBackPressed sees the requested value even for positions
        // without their own branch.
        positionFragment = pos;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        clearChoose();
        hideFragments(transaction);
        switch (pos) {
            // On the overview the manage menu button is shown and the title is the group name, so
            // mGroupBean must be set before this branch runs.
            case MAIN_POSITION://总览页面
                toolbar_menu.setVisibility(View.VISIBLE);
                if (mMainFragment == null) {
                    mMainFragment = new GroupMainFragment().setGroupBean(mGroupBean);
                    transaction.add(R.id.meditation_group_fragment, mMainFragment);
                } else {
                    // setGroupBean returns the fragment itself, so the current group data is
                    // pushed in on every show.
                    transaction.show(mMainFragment.setGroupBean(mGroupBean));
                }
                titleText.setText(mGroupBean.getGroup_name());
                break;
            case 0://通知
                // The camera button for posting notices appears only for managers (is_manager ==
                // 1).
                if (mGroupBean.getIs_manager() == 1) {
                    iv_camera.setVisibility(View.VISIBLE);
                    iv_camera.setImageResource(R.drawable.icon_camera_gray);
                }
                noticeLayout.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                if (mNoticeFragment == null) {
                    mNoticeFragment = new GroupNoticeFragment().setGroupBean(mGroupBean);
                    transaction.add(R.id.meditation_group_fragment, mNoticeFragment);
                } else {
                    transaction.show(mNoticeFragment.setGroupBean(mGroupBean));
                }
                titleText.setText(R.string.meditation_group_notice);
                break;
            case 1://反馈
                backLayout.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                if (mCbackFragment == null) {
                    mCbackFragment = new MeditationCbackFragment().setGroupBean(mGroupBean);
                    transaction.add(R.id.meditation_group_fragment, mCbackFragment);
                } else {
                    transaction.show(mCbackFragment);
                }
                titleText.setText(R.string.post_title_back);
                break;
            case 2://统计
                // The bottom tab bar is hidden here and made visible again only by onBackPressed.
                groupBottom.setVisibility(View.GONE);
                if (mGroupBean != null && mGroupBean.getIs_manager() == 1) {
                    msgEdit.setVisibility(View.VISIBLE);
                }
                if (mStatFragment == null) {
                    mStatFragment = new GroupStatTotalFragment().setGroupBean(mGroupBean);
                    transaction.add(R.id.meditation_group_fragment, mStatFragment);
                } else {
                    transaction.show(mStatFragment);
                }
                titleText.setText(R.string.practice_2_post);
                break;
            // Any other position behaves like the overview, while positionFragment keeps the value
            // that was passed.
            default:
                toolbar_menu.setVisibility(View.VISIBLE);
                if (mMainFragment == null) {
                    mMainFragment = new GroupMainFragment().setGroupBean(mGroupBean);
                    transaction.add(R.id.meditation_group_fragment, mMainFragment);
                } else {
                    transaction.show(mMainFragment.setGroupBean(mGroupBean));
                }
                titleText.setText(mGroupBean.getGroup_name());
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Restores the neutral toolbar and tab colours. Each branch of setChooseItem then re-enables
     * only what its page needs.
     */
    public void clearChoose() {
        toolbar_menu.setVisibility(View.GONE);
        iv_camera.setVisibility(View.GONE);
        msgEdit.setVisibility(View.GONE);
        noticeLayout.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
        backLayout.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
        statLayout.setTextColor(ContextCompat.getColor(context, R.color.post_tab_normal_text));
    }

    /**
     * Only fragments that already exist are hidden; a null one has not been added to the container
     * yet.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mNoticeFragment != null) {
            transaction.hide(mNoticeFragment);
        }
        if (mCbackFragment != null) {
            transaction.hide(mCbackFragment);
        }
        if (mStatFragment != null) {
            transaction.hide(mStatFragment);
        }
        if (mMainFragment != null) {
            transaction.hide(mMainFragment);
        }
    }

    /**
     * The order matters: an open share popup is dismissed first, and only then does the visible
     * page decide. From the overview the screen exits, opening LoginActivity first when back2Main
     * is set. From position 9 it goes to the notice tab. From statistics it restores the bottom
     * bar and leaves edit mode before returning to the overview. Any other page returns to the
     * overview.
     */
    @Override
    public void onBackPressed() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else {
            if (positionFragment == MAIN_POSITION) {
                if (back2Main) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                exit(this);
                super.onBackPressed();
            } else if (positionFragment == NOTICE_GROUP_INFO) {
                setChooseItem(0);
            } else if (positionFragment == 2) {
                groupBottom.setVisibility(View.VISIBLE);
                // Edit mode is switched off here so the statistics fragment and the button label
                // agree the next time the tab opens.
                if (mStatFragment != null && isEdit) {
                    isEdit = !isEdit;
                    mStatFragment.setBottomChange(isEdit);
                    msgEdit.setText(R.string.meditation_group_message_edit);
                }
                setChooseItem(MAIN_POSITION);
            } else {
                setChooseItem(MAIN_POSITION);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GROUP2MSG && resultCode == Activity.RESULT_OK) {
            if (mMainFragment != null) {
                mMainFragment.refreshData(true);
            }
        } else if (requestCode == GROUP2MANAGE && resultCode == Activity.RESULT_OK) {
            exit(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dispatches clicks by view id. The camera button (title_paly_music) opens the notice upload
     * screen, and the menu button opens group management for a result.
     */
    public void doClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.toolbar_menu:
                //管理页面
                intent = new Intent(this, MeditationManageActivity.class);
                intent.putExtra("settingGroupId", mGroupBean.getId());
                // The version is sent as a String, while the id and the manager flag keep their
                // own types.
                intent.putExtra("group_version", String.valueOf(mGroupBean.getGroup_version()));
                intent.putExtra("isGroupManager", mGroupBean.getIs_manager());
                startActivityForResult(intent, GROUP2MANAGE);
                break;
            case R.id.title_paly_music:
                intent = new Intent(GroupMainActivity.this, UploadNoticeActivity.class);
                intent.putExtra("groupBeanId", mGroupBean.getId());
                startActivity(intent);
                break;
            case R.id.tv_edit_msg:
                if (mStatFragment != null) {
                    // Edit mode is toggled only when the statistics fragment exists, but the label
                    // is updated either way from the resulting isEdit.
                    isEdit = !isEdit;
                    mStatFragment.setBottomChange(isEdit);
                }
                if (isEdit) {
                    msgEdit.setText(R.string.cancel_false);
                } else {
                    msgEdit.setText(R.string.meditation_group_message_edit);
                }
                break;
        }

    }

    /**
     * Brings the edit button label in line with isEdit, for callers that changed it through
     * setEdit.
     */
    public void editMsgClick() {
        if (isEdit) {
            msgEdit.setText(R.string.cancel_false);
        } else {
            msgEdit.setText(R.string.meditation_group_message_edit);
        }
    }

    /**
     * Edit mode of the statistics page, shared by doClick, onBackPressed, editMsgClick and the
     * setters.
     */
    private boolean isEdit = false;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Ignored until the overview fragment has been created.
     */
    public void setMainTabData(int position, String dayNum, String totalNum) {
        if (mMainFragment != null) {
            mMainFragment.setDayAndTotal(position, dayNum, totalNum);
        }
    }

    public void showSharePopup(String id, String shareTitle, String shareContent, String imageUrl) {
        // The link is built by appending the group id as the group_id query parameter. The popup
        // is kept in a field so that onBackPressed can dismiss it.
        String shareUrl = "https://app.example/group/share?group_id=" + id;
        sharePopupWindow = new SharePopupWindow(this, shareUrl, shareTitle, shareContent, imageUrl);
        //设置layout在PopupWindow中显示的位置
        sharePopupWindow.showAtLocation(frameLayout, Gravity.TOP, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the overview on every resume, including the return from the management and
        // notice upload screens.
        if (mMainFragment != null) {
            mMainFragment.refreshData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bus subscription so events sent after destruction no longer reach this
        // screen.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    /**
     * Shows or hides the statistics tab entry; GONE also removes its space from the bottom bar.
     */
    public void setStatVisible(boolean visible) {
        statLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
