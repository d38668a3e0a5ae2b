/*
 * Handles alarm broadcasts and home-refresh broadcasts, chosen by which string extra is non-empty.
 * The alarm key is checked first, so it wins if both are present, and an intent with neither does
 * nothing.
 */
package com.belmelia.universe.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.utils.RingtoneTools;
import com.belmelia.universe.utils.RxBus;

/**
 * 首页数据刷新广播
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("SettingActivity"))) {
            //闹钟
            if (AppManager.getInstance().getStackSize() > 0 && AppManager.getInstance().isActivityExist(SettingActivity.class)){
                RingtoneTools.startRingtone(AppManager.getInstance().getLastActivity());
            }else{
                Intent intent1 = new Intent(context, SettingActivity.class);
                // Passes the same extra key and value on to the started activity.
                intent1.putExtra("SettingActivity","SettingActivity");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }else if (!TextUtils.isEmpty(intent.getStringExtra(MainHomeFragment.TAG))){
            Logger.e("onReceive: "+SystemClock.uptimeMillis());
            // The refresh is delivered as an SQPost of type SET_ALARM on RxBus under the
            // MainHomeFragment tag.
            RxBus.getDefault().post(new SQPost().init(SQPost.SET_ALARM),MainHomeFragment.TAG);
        }
    }
}
