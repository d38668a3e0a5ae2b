/*
 * Fills the profile header from the SQUser held by Global and adds a MeditationMineFragment into
 * the groups container. doClick handles the back button and opens MeditationArrayActivity from the
 * arrays entry.
 */
package com.belmelia.universe.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.MeditationMineFragment;
import com.belmelia.universe.activity.meditations.array.MeditationArrayActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;

/**
 * 我的：当前用户的头像、昵称、法号与手机号（来自登录保存的 SQUser），我的共修组入口与我的小组列表。
 */
public class MineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_mine);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.mine_title);
        SQUser user = Global.getG().getSQUser();
        // With no saved user, the header views keep whatever the layout gives them.
        if (user != null) {
            ((TextView) findViewById(R.id.mine_nickname)).setText(user.getNickname());
            ((TextView) findViewById(R.id.mine_fahao)).setText(user.getFahao());
            ((TextView) findViewById(R.id.mine_phone)).setText(user.getPhone());
            // The head image loads only when a URL is present; otherwise the layout's image stays.
            if (!TextUtils.isEmpty(user.getHead_url())) {
                GlideApp.with(this).load(user.getHead_url()).into((ImageView) findViewById(R.id.mine_head));
            }
        }
        // On re-creation the fragment manager restores the earlier fragment, so adding it only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mine_groups, new MeditationMineFragment(this, true)).commit();
        }
    }

    public void doClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.mine_arrays) {
            startActivity(new Intent(this, MeditationArrayActivity.class));
        }
    }
}
