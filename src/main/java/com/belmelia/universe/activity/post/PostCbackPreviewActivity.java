/*
 * Shows a dedication just sent for one practice. onCreate reads the practice and dedication
 * parcels plus the typed text from the intent, then fills the title, day count and dedication
 * texts. If either parcel is missing, it exits at once. doClick handles the layout's back, share
 * and today buttons; share builds a popup whose link carries the dedication's anslid.
 * onBackPressed closes that popup before leaving the page.
 */
package com.belmelia.universe.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.cback.TodayBackActivity;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.entity.SQPostCback;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.Tools;

/**
 * 回向预览: the dedication just sent for one practice (extras "SQPostPractice", "sqPostCback" with
 * the new ansid in its anslid, and "sqPostCbackContent", the words typed), with its share and the
 * way on to today's dedication of all practices (TodayBackActivity).
 */
public class PostCbackPreviewActivity extends BaseActivity {

    /**
     * Set in onCreate and checked for null there, so doClick can read its anslid when sharing.
     */
    private SQPostCback postCback;
    /**
     * Null until the first share; onBackPressed checks it so that back closes a showing popup
     * first.
     */
    private SharePopupWindow sharePopupWindow;
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_post_cback_preview);
        SQPostPractice sqPost = getIntent().getParcelableExtra("SQPostPractice");
        postCback = getIntent().getParcelableExtra("sqPostCback");
        // Both parcels are read below and by share, so a missing one ends the page before any view
        // is filled.
        if (sqPost == null || postCback == null) {
            exit(this);
            return;
        }
        // The share popup is anchored at the top of this layout.
        rootLayout = findViewById(R.id.ll_person_practice);
        ((TextView) findViewById(R.id.tv_center_theme)).setText(R.string.cback_preview_title);
        ((TextView) findViewById(R.id.post_preview_title)).setText(sqPost.getTitle());
        ((TextView) findViewById(R.id.post_preview_count)).setText(
                getString(R.string.sign_in_today, sqPost.getDay_num(), sqPost.getUnit()));
        ((TextView) findViewById(R.id.post_preview_cback_title)).setText(postCback.getTitle());
        ((TextView) findViewById(R.id.post_preview_cback_content)).setText(postCback.getContent());
        ((TextView) findViewById(R.id.post_preview_cback_words)).setText(postCback.getWords());
        ((TextView) findViewById(R.id.post_preview_cback_input)).setText(getIntent().getStringExtra("sqPostCbackContent"));
    }

    /**
     * Click handler for the layout's buttons; ids not listed here do nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ll_share:
                // A tap that Tools.isClick rejects returns early and leaves any existing popup
                // untouched.
                if (!Tools.isClick()) return;
                // Each accepted share builds a new popup and overwrites the field; the link ends
                // with the dedication's anslid, so the shared page points at this one dedication.
                sharePopupWindow = new SharePopupWindow(this,
                        "https://home.example-app.example/site/dedicate-today?id=" + postCback.getAnslid(),
                        getString(R.string.cback_preview_title));
                sharePopupWindow.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
                break;
            case R.id.tv_today_back:
                // This page is not finished here, so backing out of today's dedications returns to
                // it.
                startActivity(new Intent(this, TodayBackActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A showing share popup takes the first back press; only a later press exits the page.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else {
            exit(this);
        }
    }
}
