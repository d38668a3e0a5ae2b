/*
 * Brings the player screen to the front when the broadcast arrives, reusing an existing instance
 * through the reorder flag. It then sends a broadcast explicitly addressed to the player's
 * component name.
 */
package com.belmelia.universe.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belmelia.universe.activity.player.PlayerActivity;

public class LaunchNowPlayingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context.getApplicationContext(), PlayerActivity.class );
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.getApplicationContext().startActivity(i);
        Intent intent1 = new Intent();
        intent1.setComponent(new ComponentName("com.belmelia.universe","com.belmelia.universe.activity.player.PlayerActivity"));
        context.sendBroadcast(intent1);
    }
}
