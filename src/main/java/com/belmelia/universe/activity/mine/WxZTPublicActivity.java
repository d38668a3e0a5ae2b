/*
 * Uses the same layout as the plain public-account page, but fills the content line with the row
 * number it was given.
 */
package com.belmelia.universe.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;

/**
 * 准提用户的公众号页：商城列表里点到的行号由 "content" 传入。
 */
public class WxZTPublicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_wx_public);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.wx_public_title);
        // A missing extra reads as 0, and the text shows the value plus one, so row 0 appears as
        // 1.
        int content = getIntent().getIntExtra("content", 0);
        ((TextView) findViewById(R.id.wx_public_content)).setText(getString(R.string.wx_zt_public_content, content + 1));
    }

    public void doClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
