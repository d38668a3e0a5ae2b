/*
 * Shows the practice screens for one SQPostPractice read from the launching Intent, keeping six
 * fragments in a single container and switching between them by hiding every fragment already
 * created and then showing or first adding the one chosen. setChooseItem is the single switch
 * point: it records the index in positionFragment and sets the title and the content and font-size
 * controls for that page. Toolbar clicks reach doClick, and the overflow popup opens secondary
 * pages while hiding the menu and sign icons. onBackPressed first closes the share popup, then
 * returns from a secondary page to the main page and restores those icons, and otherwise exits.
 * Every fragment receives the same sqPost through setSqPost each time it is shown.
 */
package com.belmelia.universe.activity.practice;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.SignInActivity;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.iosdialog.BottomSheetDialog;

public class PracticeMainActivity extends BaseActivity {
    private static final String TAG = "PracticeMainActivity";
    @BindView(R.id.toolbar_menu)
    ImageView menu;
    @BindView(R.id.toolbar_sign)
    ImageView mSign;
    @BindView(R.id.toolbar_upload)
    ImageView toolbar_upload;
    @BindView(R.id.activity_post)
    LinearLayout activity_post;
    private FragmentManager fragmentManager;
    @BindView(R.id.main_framelayout)
    FrameLayout frameLayout;
    @BindView(R.id.tv_show_content)
    TextView mTvShow;
    @BindView(R.id.iv_show_content)
    ImageView mIvShow;
    @BindView(R.id.change_show_content)
    public LinearLayout mLlChangeShow;
    @BindView(R.id.iv_change_font_size)
    ImageView mChangeFontSize;
    @BindView(R.id.title_bar_back)
    RelativeLayout titleBar;
    @BindView(R.id.title_text)
    TextView titleText;
    private PracticeMainFragment mainFragment;
    private PracticeMethodFragment methodFragment;
    private PracticeCbackFragment cbackFragment;
    private PracticeEnterFragment enterFragment;
    private PracticeSettingFragment settingFragment;
    private TaskSettingFragment taskFragment;
    private PopupWindow mPopupWindow;
    private SharePopupWindow sharePopupWindow;
    /**
     * Toggle for the change_show_content control: its current value is passed to changeContent,
     * and then it is flipped, so taps alternate between true and false starting with true.
     */
    private boolean expand = true;
    /**
     * Index last passed to setChooseItem; onBackPressed compares it with MAIN_POSITION and 5 to
     * decide between going back to the main page and exiting.
     */
    private int positionFragment = 0;
    /**
     * Stays 0 until initView sets it to 4; onBackPressed treats 0 as having no main page and exits
     * straight away.
     */
    private int MAIN_POSITION = 0;
    private SQPostPractice sqPost;

    public int getPosition() {
        return positionFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_post);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        removeRestoredPages(savedInstanceState, R.id.main_framelayout);
        // initView calls sqPost.getType() right after this, so the launching Intent must carry a
        // "SQPostPractice" parcelable or a NullPointerException follows.
        sqPost = getIntent().getParcelableExtra("SQPostPractice");
        initView();
    }

    /**
     * The upload and sign icons are mutually exclusive: true shows upload and hides sign, and
     * false does the reverse.
     */
    public void setUploadVisible(boolean isVisible) {
        toolbar_upload.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mSign.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        menu.setVisibility(View.VISIBLE);
        mSign.setVisibility(View.VISIBLE);
        // Index 4 is the main page in setChooseItem. Zazen posts start at 5 instead, which has no
        // case of its own and falls into default, where the same main fragment is shown.
        MAIN_POSITION = 4;
        if (sqPost.getType() == Global.ZAZEN) {
            setChooseItem(5);
        } else {
            setChooseItem(MAIN_POSITION);
        }
    }

    /**
     * Builds one transaction that hides all fragments created so far, then shows the cached
     * fragment for the index or creates and adds it on first use, so each fragment is created at
     * most once. Mapping: 4 and default are main, 0 is method, 1 is cback, 2 is enter, 3 is
     * setting, and 6 is task. Only index 0 makes the change-content and font-size controls
     * visible; every other index hides them.
     */
    public void setChooseItem(int index) {
        positionFragment = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding first keeps exactly one fragment visible in the shared container; without it, the
        // newly shown fragment would sit on top of the previous one.
        hideFragments(transaction);
        switch (index) {
            case 4:
                if (mainFragment == null) {
                    mainFragment = new PracticeMainFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, mainFragment);
                } else {
                    // setSqPost is called again on an existing fragment, so a post replaced
                    // through this activity's setSqPost reaches it when the page is shown again.
                    transaction.show(mainFragment.setSqPost(sqPost));
                }
                if (mLlChangeShow.getVisibility() == View.VISIBLE) {
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                titleText.setText(sqPost.getTitle());
                break;
            case 0:
                if (methodFragment == null) {
                    methodFragment = new PracticeMethodFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, methodFragment);
                } else {
                    transaction.show(methodFragment.setSqPost(sqPost));
                }
                titleText.setText(sqPost.getTitle());
                mLlChangeShow.setVisibility(View.VISIBLE);
                mChangeFontSize.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (cbackFragment == null) {
                    cbackFragment = new PracticeCbackFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, cbackFragment);
                } else {
                    transaction.show(cbackFragment.setSqPost(sqPost));
                }
                titleText.setText(R.string.post_title_back);
                if (mLlChangeShow.getVisibility() == View.VISIBLE) {
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                break;
            case 2:
                if (enterFragment == null) {
                    enterFragment = new PracticeEnterFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, enterFragment);
                } else {
                    transaction.show(enterFragment.setSqPost(sqPost));
                }
                titleText.setText(R.string.post_title_enter_rank);
                if (mLlChangeShow.getVisibility() == View.VISIBLE) {
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                break;
            case 3:
                if (settingFragment == null) {
                    settingFragment = new PracticeSettingFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, settingFragment);
                } else {
                    transaction.show(settingFragment.setSqPost(sqPost));
                }
                if (mLlChangeShow.getVisibility() == View.VISIBLE) {
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                titleText.setText(getTitleStringAdd(sqPost.getTitle(), this.getString(R.string.post_title_setting)));
                break;
            case 6:
                if (taskFragment == null) {
                    taskFragment = new TaskSettingFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, taskFragment);
                } else {
                    transaction.show(taskFragment.setSqPost(sqPost));
                }
                if (mLlChangeShow.getVisibility() == View.VISIBLE) {
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                // A null title becomes an empty string here, so the title is just the task suffix
                // instead of starting with the text "null" from Java string concatenation.
                titleText.setText(getTitleStringAdd(sqPost.getTitle() == null ? "" : sqPost.getTitle(), this.getString(R.string.post_setting_task)));
                break;
            // Reached by index 5 (the zazen start page) and by any other unlisted index, and
            // behaves exactly like case 4.
            default:
                if (mainFragment == null) {
                    mainFragment = new PracticeMainFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, mainFragment);
                } else {
                    transaction.show(mainFragment.setSqPost(sqPost));
                }
                if (mLlChangeShow.getVisibility() == View.VISIBLE) {
                    mLlChangeShow.setVisibility(View.GONE);
                }
                mChangeFontSize.setVisibility(View.GONE);
                titleText.setText(sqPost.getTitle());
                break;
        }
        // Unlike commit(), this does not throw if the activity state has already been saved, but
        // such a change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Plain concatenation with no separator, so a title "A" and suffix "B" give "AB".
     */
    private String getTitleStringAdd(String content, String add) {
        return content + add;
    }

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
    }


    /**
     * Dispatches clicks on the toolbar and content controls by the clicked view's id; ids that are
     * not listed are ignored.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.change_show_content:
                // Before the method fragment has been created, this click does nothing, and expand
                // is not flipped.
                if (methodFragment != null) {
                    methodFragment.changeContent(expand);
                    // The icon and label are set for the mode reached by the next tap, because
                    // expand is flipped only after changeContent has received its current value.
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
            case R.id.iv_change_font_size:
                // The stored float, 15 by default, minus 14 and truncated, gives the item to
                // highlight: the default 15 gives 1 and a stored 18 gives 4. The value only picks
                // the highlight color; it is not passed to the fragment.
                int fontSize = (int) (SPPrivateUtils.getFloat(this.getApplicationContext(), "methodFontSize", 15f) - 14f);
                if (methodFragment != null) {
                    // Ten items labeled 1 to 10; the matching item gets the first color and the
                    // rest get the second. Each listener forwards the dialog's which argument
                    // unchanged to methodFragment.setChangeFontSize, and the dialog opens only
                    // when the method fragment exists.
                    new BottomSheetDialog(this)
                            .init()
                            .setCancelable(true)
                            .setTitle("字体大小")
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("1", new BottomSheetDialog.SheetItemTextStyle(fontSize == 1 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("2", new BottomSheetDialog.SheetItemTextStyle(fontSize == 2 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("3", new BottomSheetDialog.SheetItemTextStyle(fontSize == 3 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("4", new BottomSheetDialog.SheetItemTextStyle(fontSize == 4 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("5", new BottomSheetDialog.SheetItemTextStyle(fontSize == 5 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("6", new BottomSheetDialog.SheetItemTextStyle(fontSize == 6 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("7", new BottomSheetDialog.SheetItemTextStyle(fontSize == 7 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("8", new BottomSheetDialog.SheetItemTextStyle(fontSize == 8 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("9", new BottomSheetDialog.SheetItemTextStyle(fontSize == 9 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            })
                            .addSheetItem("10", new BottomSheetDialog.SheetItemTextStyle(fontSize == 10 ? "#FD4A2E" : "#037BFF"), new BottomSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    methodFragment.setChangeFontSize(which);
                                }
                            }).show();
                }
                break;
            case R.id.toolbar_menu:
                popUpMyOverflow();
                break;
            case R.id.toolbar_sign: {
                // Sign-in opens only when day_num is above zero and passes the post's hpid string
                // as "postHpid"; otherwise a long toast is shown and nothing else happens.
                if (sqPost.getDay_num() > 0) {
                    Intent intent = new Intent(this, SignInActivity.class);
                    intent.putExtra("postHpid", sqPost.getHpid_str());
                    startActivity(intent);
                } else {
                    T.showLong(this.getApplicationContext(), "今日还未做功课,请珍惜暇满");
                }
            }
            break;
            // Sends the title-bar back view through onBackPressed, so it follows the same
            // popup-first and main-page-first rules as the system back key.
            case R.id.back:
                onBackPressed();
                break;
            default:
        }
    }


    /**
     * Vertical offset is the top of the visible display frame plus 50dp in pixels. For example, a
     * top of 72px at density 3 gives 72 + 150 = 222px. The popup is placed at the top-right
     * corner, 20px in from the right.
     */
    private void popUpMyOverflow() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int offsetY = rect.top + DensityUtil.dip2px(this, 50);
        final View contactView = getLayoutInflater().inflate(R.layout.post_menu_selector, null);
        // The popup and its three item listeners are set up only on the first call; later calls
        // show the same PopupWindow again at the newly computed offset.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(contactView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A non-null background combined with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.showAtLocation(menu, Gravity.TOP | Gravity.RIGHT, 20, offsetY);
            LinearLayout cbackView = contactView.findViewById(R.id.post_main_cback_layout);
            LinearLayout settingView = contactView.findViewById(R.id.post_main_setting_layout);
            LinearLayout taskView = contactView.findViewById(R.id.post_main_task_layout);
            // Each item opens its page and hides the menu and sign icons; onBackPressed makes them
            // visible again when it returns to the main page.
            cbackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChooseItem(1);
                    menu.setVisibility(View.GONE);
                    mSign.setVisibility(View.GONE);
                    mPopupWindow.dismiss();
                }
            });
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChooseItem(3);
                    mPopupWindow.dismiss();
                    menu.setVisibility(View.GONE);
                    mSign.setVisibility(View.GONE);
                }
            });
            taskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChooseItem(6);
                    mPopupWindow.dismiss();
                    menu.setVisibility(View.GONE);
                    mSign.setVisibility(View.GONE);
                }
            });
        } else {
            mPopupWindow.showAtLocation(menu, Gravity.TOP | Gravity.RIGHT, 20, offsetY);
        }
    }

    /**
     * Builds the rank share link using flag=1 when type is 1 and flag=2 for any other type. When
     * the current user's is_third is not 0, the user's third-party cid is appended as a cid
     * parameter.
     */
    public void showSharePopup(String hpId,int type) {
        String linkUrl = "";
        if (Global.getG().getSQUser().getIs_third() == 0) {
            linkUrl = type == 1? "https://share-home.example/site/rank?flag=1&hpid=" +hpId: "https://share-home.example/site/rank?flag=2&hpid=" +hpId;
        } else {
            int cid = Global.getG().getSQUser().getThird_cid();
            linkUrl = type == 1? "https://share-home.example/site/rank?flag=1&hpid=" +hpId+"&cid="+cid: "https://share-home.example/site/rank?flag=2&hpid=" +hpId+"&cid="+cid;
        }
        showSharePopupSetUrl(linkUrl);
    }

    public void showSharePopupSetUrl(String linkUrl) {
        // A new popup is created on every call and replaces the stored one. It is kept in the
        // field so that onBackPressed can dismiss it, and its title is the post title, a hyphen,
        // and the rank title string.
        sharePopupWindow = new SharePopupWindow(PracticeMainActivity.this, linkUrl, sqPost.getTitle()+"-"+ getString(R.string.post_title_enter_rank));
        sharePopupWindow.showAtLocation(activity_post, Gravity.TOP, 0, 0);
    }

    @Override
    public void onBackPressed() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else {
            // Index 5 counts as a main page alongside MAIN_POSITION, so back on either one exits.
            // On any other page, back restores the icons and returns to 5 for zazen posts or to
            // MAIN_POSITION for the rest.
            if (MAIN_POSITION != 0 && positionFragment != MAIN_POSITION && positionFragment != 5) {
                menu.setVisibility(View.VISIBLE);
                mSign.setVisibility(View.VISIBLE);
                if (sqPost.getType() == Global.ZAZEN) {
                    setChooseItem(5);
                } else {
                    setChooseItem(MAIN_POSITION);
                }
            } else {
                exit(this);
            }
        }
    }

    /**
     * Same icon hiding as the overflow item handlers, for callers outside this class.
     */
    public void hideMenu() {
        menu.setVisibility(View.GONE);
        mSign.setVisibility(View.GONE);
    }

    /**
     * Only replaces the field. The page currently shown keeps its old post until the next
     * setChooseItem passes the new one in.
     */
    public void setSqPost(SQPostPractice sqPost) {
        this.sqPost = sqPost;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for PRACTICE_MAIN_TO_DETAIL_REQUEST_CODE returns RESULT_OK to the
        // caller and closes this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == PracticeMainFragment.PRACTICE_MAIN_TO_DETAIL_REQUEST_CODE) {
                // The result Intent names PracticeListActivity as its component, and the screen is
                // closed through AppManager's finishActivity rather than a direct finish().
                setResult(RESULT_OK, new Intent(this, PracticeListActivity.class));
                AppManager.getInstance().finishActivity(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
