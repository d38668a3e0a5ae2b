/*
 * Settings screen. Its clicks open the phone, password and student screens, and the logout item
 * asks for confirmation before it clears the saved login and hands over to reLogin. When the
 * screen is started with a non-empty "SettingActivity" extra, it also starts the ringtone as it
 * opens.
 */
package com.belmelia.universe.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.RingtoneTools;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;

/**
 * 设置：修改手机号、修改密码、学员信息、退出登录。USER_AUDIO 是计数提示音（SP "audio" 为下标）。
 * AlarmReceiver 带 "SettingActivity" 额外参数启动本页时响铃。
 */
public class SettingActivity extends BaseActivity {

    /**
     * Only indexes 0, 1 and 2 exist, so a stored choice outside that range has no sound here.
     */
    public static final int[] USER_AUDIO = {R.raw.user_audio_1, R.raw.user_audio_2, R.raw.user_audio_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.setting_title);
        // 闹钟
        if (!TextUtils.isEmpty(getIntent().getStringExtra("SettingActivity"))) {
            // Any non-empty value of the extra starts the ringtone; a missing or empty one leaves
            // the page silent.
            RingtoneTools.startRingtone(this);
        }
    }

    public void doClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.setting_change_phone) {
            startActivity(new Intent(this, ChangePhoneActivity.class));
        } else if (id == R.id.setting_change_psw) {
            startActivity(new Intent(this, ChangePswActivity.class));
        } else if (id == R.id.setting_student) {
            startActivity(new Intent(this, StudentSettingActivity.class));
        } else if (id == R.id.setting_logout) {
            // Logout runs only from the positive button; cancelling or dismissing the dialog
            // changes nothing.
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.setting_logout_confirm)
                    .positiveText(R.string.confirm_true)
                    .negativeText(R.string.cancel_false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            logout();
                        }
                    }).show();
        }
    }

    /**
     * 退出登录：清掉登录时保存的用户对象、账号密码与 token（reLogin 清 token 与登录方式），回到登录页。
     */
    private void logout() {
        // The stored user, phone and password go first, then the in-memory user, and reLogin runs
        // last, so these are all gone by the time the login screen opens.
        SPObject.saveObject(getApplicationContext(), "SQUser", null);
        SPPrivateUtils.remove(getApplicationContext(), "login_phone");
        SPPrivateUtils.remove(getApplicationContext(), "login_psw");
        Global.getG().clearSQUser();
        AppManager.getInstance().reLogin(this, "");
    }
}
