/*
 * Answers an address-request broadcast, which DDS.init registers it for, by broadcasting the
 * current DDS.BUS_SERVER_ADDR under the matching set action in a bus_address extra, so a
 * dynamically chosen bus port is reported.
 */
package com.quavador.dui.dds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavador.ailog.AILog;

public class DDSBroadcastReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      // Intents without an action are ignored.
      if (intent == null || intent.getAction() == null) {
         return;
      }
      AILog.e("DDSBroadcastReceiver", intent.toString());
      if ("repairman.intent.action.address.get".equals(intent.getAction())) {
         String address = DDS.BUS_SERVER_ADDR;
         AILog.e("DDSBroadcastReceiver", "address is-> " + address);
         String intentAction = "repairman.intent.action.address.set";
         Intent intent1 = new Intent();
         intent1.setAction(intentAction);
         intent1.putExtra("bus_address", address);
         context.sendBroadcast(intent1);
      }
   }
}
