/*
 * Shows the completion screen for a practice task that arrives as a parcelable SQPostPractice, and
 * lets the user share a snapshot of it. onCreate picks a layout by platform version and fills the
 * date line and the message. For a positive post id, it also sends a detail request whose reply
 * loads the habit image and the background. Sharing stays off until clickEnable is set, one second
 * after a successful reply. After that, a tap on the background captures the content frame as a
 * bitmap and shows it in a ShareSignIn popup. Back and onPause both dismiss an open popup; onPause
 * also drops it, so the next tap builds a new one from a fresh capture.
 */
package com.belmelia.universe.activity.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.adapter.ShareSignIn;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.RippleView;

import org.json.JSONObject;

/**
 * Class desc: 完成习惯页面
 */
public class NoticeTaskActivity extends BaseActivity {
    @BindView(R.id.notice_task_date)
    TextView dateText;
    @BindView(R.id.rl_root)
    RelativeLayout root;
    @BindView(R.id.notice_nickname)
    TextView noticeText;
    @BindView(R.id.notice_image)
    ImageView notivieImage;
    @BindView(R.id.notice_content_rl)
    FrameLayout notice_content_rl;
    @BindView(R.id.iv_screen_bg)
    ImageView mIvScreenBg;
    @BindView(R.id.ripple)
    RippleView mRippleView;

    private SQPostPractice sqPostPractice;
    /**
     * Created on the first share tap and reused until onPause clears it.
     */
    private ShareSignIn sharePopupWindow;
    /**
     * 是否可点击分享
     */
    private boolean clickEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        // Android M and later get activity_task_completed, and older versions get
        // activity_task_completed_under_m; the reply handler also treats the background
        // differently below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setContentView(R.layout.activity_task_completed);
        } else {
            setContentView(R.layout.activity_task_completed_under_m);
        }
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The launcher must supply this extra under the key SQPostPractice; everything below reads
        // from it.
        sqPostPractice = intent.getParcelableExtra("SQPostPractice");
        // Fills the notice_task_date format with the start time, end time, title, task_dst value
        // and unit, in that order.
        dateText.setText(String.format(getString(R.string.notice_task_date), sqPostPractice.getTask_st(), sqPostPractice.getTask_et(), sqPostPractice.getTitle(), sqPostPractice.getTask_dst(), sqPostPractice.getUnit()));
        // Only a positive post id sends the detail request; without one, the images stay as laid
        // out and sharing is never enabled.
        if (sqPostPractice.getPost_id() > 0) {
            initView(sqPostPractice.getPost_id_str());
        }

        // Post ids 21 and 22 get their own completion text and all others get the generic one;
        // nothing is set when the title is null.
        if (sqPostPractice.getTitle() != null) {
            if (sqPostPractice.getPost_id() == 21 || sqPostPractice.getPost_id() == 22) {
                noticeText.setText(R.string.task_complete_remove_all_trouble);
            } else {
                noticeText.setText(R.string.task_complete);
            }
        }

        // 背景
        mIvScreenBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shares only after clickEnable is set and while no popup is visible, so
                // repeated taps do not stack popups.
                if ((sharePopupWindow == null || !sharePopupWindow.isShowing()) && clickEnable) {
                    showPopWindow();
                }
            }
        });
    }

    /**
     * 弹出分享页面
     */
    private void showPopWindow() {
        // The drawing cache holds the content frame's current pixels; if no bitmap comes back,
        // nothing is shown.
        notice_content_rl.buildDrawingCache();//开启View的缓存bitmap
        Bitmap bitmap = notice_content_rl.getDrawingCache();
        if (bitmap != null) {
            // The popup and its bitmap are created once; later taps reuse the same instance until
            // onPause clears the field.
            if (sharePopupWindow == null) {
                sharePopupWindow = new ShareSignIn(this, true, bitmap, new ShareSignIn.OnActivityExitListener() {
                    @Override
                    public void onBack() {
                        // The popup's back callback asks for confirmation before leaving; only the
                        // positive button calls exit.
                        new MaterialDialog.Builder(NoticeTaskActivity.this)
                                .title(R.string.dialog_hint)
                                .content("确定要离开此页面吗？")
                                .positiveText(R.string.confirm_true)
                                .negativeText(R.string.cancel_false)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        exit();
                                    }
                                }).show();


                    }
                });
            }
            // Skips showing the popup while the activity is finishing.
            if (!isFinishing()) {
                sharePopupWindow.showAtLocation(notice_content_rl, Gravity.TOP, 0, 0);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The ripple runs only while the screen is in the foreground; onPause stops it.
        mRippleView.startRippleAnimation();
    }

    private void initView(String post_id) {
        // The body is built from a JSON template by replacing the TOKEN and POST_ID placeholders
        // with the access token and the post id string, then parsed by JsonFilter.
        String params = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}";
        params = params.replace("TOKEN", Global.getG().getAToken()).replace("POST_ID", post_id);

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, "https://api.example/post/index/detail", JsonFilter.parseObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.e("GET_POST_DETAIL:" + jsonObject.toString());
                // A reply that is not a success leaves both images and the share flag untouched,
                // so the screen cannot be shared.
                boolean isSuccess = JsonFilter.getIsSuccess(jsonObject);
                if (isSuccess) {
                    String thisHabitImgUrl = JsonFilter.getString(jsonObject, "data", "img_url");
                    // With an empty img_url neither image is loaded, but sharing is still enabled
                    // below.
                    if (!TextUtils.isEmpty(thisHabitImgUrl)) {
                        // The habit image falls back to task_perfect if loading fails.
                        GlideApp.with(NoticeTaskActivity.this)
                                .load(thisHabitImgUrl)
                                .error(R.drawable.task_perfect)
                                .into(notivieImage);

                        // From M up, the same image also fills the background, falling back to
                        // notice_achievement_bg; below M a fixed drawable is used, which is
                        // notice_king_bg for post ids 21 and 22.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            GlideApp.with(NoticeTaskActivity.this)
                                    .load(thisHabitImgUrl)
                                    .error(R.drawable.notice_achievement_bg)
                                    .into(mIvScreenBg);
                        } else {
                            if (sqPostPractice.getPost_id() == 21 || sqPostPractice.getPost_id() == 22) {
                                mIvScreenBg.setImageResource(R.drawable.notice_king_bg);
                            } else {
                                mIvScreenBg.setImageResource(R.drawable.notice_achievement_bg);
                            }
                        }

                    }
                    // 延时1秒后可以点击分享
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag change and the toast run on the UI thread; until this
                            // fires, taps on the background are ignored.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    clickEnable = true;
                                    T.showLong(getApplicationContext(), "点击屏幕分享一下吧");
                                }
                            });
                        }
                    }, 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only a toast is shown and clickEnable stays false, so sharing
                // remains off.
                T.showShort(getApplicationContext(), R.string.net_connection_erro);
            }
        });
    }

    private void exit() {
        // If AppManager has no MainActivity, one is started before this screen exits, so the user
        // lands on the main screen.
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

    @Override
    protected void onPause() {
        super.onPause();
        mRippleView.stopRippleAnimation();
        // Dismisses and forgets a visible popup so that its next appearance uses a new capture; a
        // popup that is not showing keeps its instance.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
    }
}
