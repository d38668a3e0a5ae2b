/*
 * Shows a level-up notice for a level that arrives in the launching Intent as a parcelable
 * SQNoticeLevel, and lets the user share it. onCreate fills four string arrays from resources and
 * maps the level number to a tier index into them. That index picks the headline, the level name
 * and the description text. onCreate also loads an icon for the level and greets the current user
 * by nickname. The share popup is kept in a field, so back first dismisses it; only a later back
 * leaves through exit, which reopens MainActivity when none is registered.
 */
package com.belmelia.universe.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQNoticeLevel;
import com.belmelia.universe.utils.Tools;

/**
 * Class desc: 等级
 */
public class NoticeLevelActivity extends BaseActivity {

    private static final String TAG = "NoticeShowActivity";
    @BindView(R.id.notice_level)
    TextView levelText;
    @BindView(R.id.notice_content)
    TextView noticeContent;
    @BindView(R.id.notice_image)
    ImageView noticeImage;
    @BindView(R.id.notice_nickname)
    TextView nickName;
    @BindView(R.id.notice_level_title)
    TextView topText;
    @BindView(R.id.txt_content)
    TextView titleText;
    @BindView(R.id.notice_content_rl)
    RelativeLayout notice_content_rl;

    private static final String LEVEL_ICON = "http://file.example/level_share/icon_LEVEL.png";
    private SQNoticeLevel sqNoticeLevel;
    private SharePopupWindow sharePopupWindow;

    /**
     * Level names indexed by the tier computed in onCreate; tiers 0 to 4 get a suffix from
     * levelNum, and tiers 5 to 7 are shown as they stand.
     */
    private String[] level = new String[8];
    /**
     * Suffix chosen by the last digit of the level: index 0 holds the grade_ten resource and
     * indexes 1 to 9 hold the resources for the matching digit.
     */
    private String[] levelNum = new String[10];
    /**
     * Headline for each tier; only entry 0 is used as a format string, filled with the last score.
     */
    private String[] topContent = new String[8];
    private String[] content = new String[8];

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_notice_level);
        ButterKnife.bind(this);

        level[0] = getString(R.string.grade_level1);
        level[1] = getString(R.string.grade_level2);
        level[2] = getString(R.string.grade_level3);
        level[3] = getString(R.string.grade_level4);
        level[4] = getString(R.string.grade_level5);
        level[5] = getString(R.string.grade_level55);
        level[6] = getString(R.string.grade_level66);
        level[7] = getString(R.string.grade_level77);

        levelNum[0] = getString(R.string.grade_ten);
        levelNum[1] = getString(R.string.grade_one);
        levelNum[2] = getString(R.string.grade_two);
        levelNum[3] = getString(R.string.grade_three);
        levelNum[4] = getString(R.string.grade_four);
        levelNum[5] = getString(R.string.grade_five);
        levelNum[6] = getString(R.string.grade_six);
        levelNum[7] = getString(R.string.grade_seven);
        levelNum[8] = getString(R.string.grade_eight);
        levelNum[9] = getString(R.string.grade_nine);

        topContent[0] = getString(R.string.grade_content1);
        topContent[1] = getString(R.string.grade_content2);
        topContent[2] = getString(R.string.grade_content3);
        topContent[3] = getString(R.string.grade_content4);
        topContent[4] = getString(R.string.grade_content5);
        topContent[5] = getString(R.string.grade_content6);
        topContent[6] = getString(R.string.grade_content7);
        topContent[7] = getString(R.string.grade_content8);

        content[0] = getString(R.string.grade_level_content1);
        content[1] = getString(R.string.grade_level_content2);
        content[2] = getString(R.string.grade_level_content3);
        content[3] = getString(R.string.grade_level_content4);
        content[4] = getString(R.string.grade_level_content5);
        content[5] = getString(R.string.grade_level_content6);
        content[6] = getString(R.string.grade_level_content7);
        content[7] = getString(R.string.grade_level_content8);

        Intent intent = getIntent();
        // The launcher must supply this extra under the key SQNoticeLevel, because every step
        // below reads from it.
        sqNoticeLevel = intent.getParcelableExtra("SQNoticeLevel");

        // Splits the level into tens and units to choose a tier. Below 50, a round level drops one
        // tier: 10 gives 0 and 20 gives 1, while 23 gives 2 and 5 gives 0. From 50 up, the units
        // are added: 50 gives 5, 51 gives 6 and 52 gives 7.
        int top = 0;
        int topNum = sqNoticeLevel.getLevel() / 10;
        int one = sqNoticeLevel.getLevel() % 10;
        if (one == 0 && topNum < 5) {
            top = topNum - 1;
        } else if (topNum >= 5) {
            top = topNum + one;
        } else {
            top = topNum;
        }

        // Only the first tier's headline has a placeholder; it is filled with the last score, and
        // the filled text replaces the array entry.
        if (top == 0) {
            this.topContent[top] = String.format(this.topContent[top], sqNoticeLevel.getLast_score());
        }

        topText.setText(this.topContent[top]);
        // For level 23 the name is level[2] followed by levelNum[3]; for level 51 it is level[6]
        // alone.
        levelText.setText(String.format(getString(R.string.notice_level), sqNoticeLevel.getLevel(), level[top] + (top < 5 ? levelNum[one] : "")));
        // Tiers below 5 fill the description with the next score and the next levels values;
        // higher tiers show their text unformatted.
        noticeContent.setText(top <  5 ? String.format(content[top], sqNoticeLevel.getNext_score(), sqNoticeLevel.getNext_levels()) : content[top] );
        titleText.setText(R.string.notice_level_title);

        // The LEVEL placeholder in the icon address is replaced by the level number, so level 23
        // loads icon_23.png.
        String imgUrl = LEVEL_ICON.replace("LEVEL", String.valueOf(sqNoticeLevel.getLevel()));
        Glide.with(this).load(imgUrl).into(noticeImage);

        String nickname = Global.getG().getSQUser().getNickname();
        // An empty nickname, or the literal text null, is shown as an empty string instead.
        if (TextUtils.isEmpty(nickname) || "null".equals(nickname)) {
            nickname = "";
        }

        nickName.setText(String.format(getString(R.string.notice_level_nickname), nickname));
    }

    /**
     * Handles clicks on the back button and the share button by view id; any other id does
     * nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.notice_share_btn:
                // Sharing opens only when Tools.isClick() returns true. The popup is rebuilt each
                // time with a link carrying this notice's lvlid, and it is anchored to the top of
                // the content layout.
                if (Tools.isClick()) {
                    String shareUrl = "https://home.example/site/level?lvlid="+sqNoticeLevel.getLvlid();
                    sharePopupWindow = new SharePopupWindow(this, shareUrl, getString(R.string.notice_level_title));
                    sharePopupWindow.showAtLocation(notice_content_rl, Gravity.TOP, 0, 0);
                }

                break;
        }
    }

    /**
     * If AppManager holds no MainActivity, one is started first, so closing this screen still
     * leaves the main screen; the base class exit then closes this one.
     */
    private void exit() {
        if (AppManager.getActivity(MainActivity.class) == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.exit(this);
    }

    @Override
    public void onBackPressed() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else {
            exit();
        }

    }


}
