/*
 * Shows an achievement notice that arrives in the launching Intent as a parcelable SQNoticeInfo.
 * The screen shows its title and content, a period built from its start and end times, an icon
 * chosen by its code, and a greeting with the user's nickname. The share button opens a popup that
 * links to the achievement by its acmtid. Back dismisses an open popup first; otherwise exit
 * starts MainActivity if needed and closes this screen.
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

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQNoticeInfo;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.Tools;

public class NoticeShowActivity extends BaseActivity {

    private static final String TAG = "NoticeShowActivity";
    @BindView(R.id.notice_content)
    TextView noticeContent;
    @BindView(R.id.notice_image)
    ImageView noticeImage;
    @BindView(R.id.notice_nickname)
    TextView nickName;
    @BindView(R.id.notice_date)
    TextView noticeDate;
    @BindView(R.id.notice_title)
    TextView noticeTitle;
    @BindView(R.id.txt_content)
    TextView titleText;
    @BindView(R.id.notice_content_rl)
    RelativeLayout notice_content_rl;

    private static final String ACM_ICON = "http://file.example/ach_share/icon_CODE.png";

    private SQNoticeInfo sqNoticeInfo;
    private SharePopupWindow sharePopupWindow;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The launcher must supply this extra under the key SQNoticeInfo; all the text and the
        // icon come from it.
        sqNoticeInfo = intent.getParcelableExtra("SQNoticeInfo");


        noticeContent.setText(sqNoticeInfo.getContent());
        noticeTitle.setText(sqNoticeInfo.getTitle());
        titleText.setText(R.string.notice_title);
        // Both times pass through DateUtils.getDateByString with true and fill, in order, the two
        // placeholders of the notice_date format.
        noticeDate.setText(String.format(getString(R.string.notice_date), DateUtils.getDateByString(sqNoticeInfo.getStart_time(), true), DateUtils.getDateByString(sqNoticeInfo.getEnd_time(), true)));

        // The CODE placeholder in the icon address becomes the notice's code, so code 7 loads
        // icon_7.png.
        String imgUrl = ACM_ICON.replace("CODE", String.valueOf(sqNoticeInfo.getCode()));
        GlideApp.with(this)
                .load(imgUrl)
                .into(noticeImage);

        String nickname = Global.getG().getSQUser().getNickname();
        // An empty nickname, or the literal text null, is replaced by an empty string before
        // formatting.
        if (TextUtils.isEmpty(nickname) || "null".equals(nickname)) {
            nickname = "";
        }

        nickName.setText(String.format(getString(R.string.notice_nickname), nickname));
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.notice_share_btn:
                // Shares only when Tools.isClick() returns true. A new popup replaces the field
                // each time, so back dismisses the most recent one.
                if (Tools.isClick()) {
                    String shareUrl = "https://home.example/site/achieve?flag=2&acmtid="+sqNoticeInfo.getAcmtid();
                    sharePopupWindow = new SharePopupWindow(this, shareUrl, getString(R.string.notice_title));
                    sharePopupWindow.showAtLocation(notice_content_rl, Gravity.TOP, 0, 0);//Gravity.TOP 顶部
                }

                break;
        }
    }

    private void exit() {
        // Starts MainActivity first when AppManager has none, so leaving this screen still ends on
        // the main screen.
        if (AppManager.getActivity(MainActivity.class) == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.exit(this);
    }

    @Override
    public void onBackPressed() {
        // An open popup takes the first back press; only without one does the screen exit.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else {
            exit();
        }

    }


}
