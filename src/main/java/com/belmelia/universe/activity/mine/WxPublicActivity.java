/*
 * Static page that sets its title and handles the back control; everything else it shows comes
 * from the activity_wx_public layout.
 */
package com.belmelia.universe.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;

/**
 * 微信公众号页（商城“更多”类型 1 进入）。
 */
public class WxPublicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_wx_public);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.wx_public_title);
    }

    public void doClick(View view) {
        // Only the back control is handled; other clicks routed here do nothing.
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
