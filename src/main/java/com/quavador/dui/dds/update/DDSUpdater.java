/*
 * Drives a DDS resource update through the agent's message bus and reports its progress and result
 * to a listener and, optionally, to a status-bar notification. The constructor subscribes one
 * observer to the found, finish and percentage topics. Calling update() then stores the listener
 * and publishes the start event. Incoming messages are dispatched by topic, so events that arrive
 * before update() is called reach the notification but no listener. All notification work is
 * posted to the main looper, and it shares one builder and one notification id, so each new
 * notification replaces the one before it.
 */
package com.quavador.dui.dds.update;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.R;
import com.quavador.dui.dds.agent.Agent;
import com.quavador.dui.dds.agent.MessageObserver;
import com.quavador.dui.dds.utils.AssetsUtil;
import com.quavador.dui.dds.utils.ModuleInitializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DDS更新助手,提供更新的简单使用
 */

public class DDSUpdater {
    public static final String TAG = "DDSUpdater";
    //更新过程回调
    private DDSUpdateListener listener;
    private Context context;
    private DDSConfig configs;
    private Agent agent;
    /**
     * Shared by the three notification methods and only written inside runnables posted to the
     * main looper. The progress method reuses it, so the percentage bar keeps the title and text
     * set when the update was found.
     */
    private Notification.Builder builder;
    private Dialog dialog;

    /**
     * Looked up by error id minus 70300, so the position of each entry is its code. The last entry
     * is the fallback for any id that falls outside the table.
     */
    private String[] ddsUpdateResultMsg = new String[]{
            "资源加载成功","服务授权失败","解码失败","未发现新的版本","请先升级您的客户端","网络异常, 无法连接至服务器",
            "解码失败","补丁安装失败","备份压缩文件不存在","提取压缩文件失败","还未设置产品ID，请先扫码绑定",
            "无效客户端版本","无效用户ID","无效设备ID","资源地址无效","无效的产品分支","无法找到资源","资源校验失败","无效的授权token",
            "当前产品中内核资源版本过低，请前往DUI控制台对应的产品中，选择最新的内核资源版本并重新发布产品。",
            "未知错误"
    };

    private MessageObserver messageObserver = new MessageObserver() {
        @Override
        public void onMessage(String topic, String message) {

            AILog.d(TAG, "onMessage->" + topic);
            if ("local_update.found".equals(topic)) {
                try {
                    // optString returns an empty string when the key is missing, so the listener
                    // and notification still get a non-null change log.
                    String changeLogs = new JSONObject(message).optString("changeLogs");
                    if (isUseNotificationBar()) {
                        AILog.d(TAG, "use notification bar");
                        showUpdatingNotification("发现新的更新资源, 正在为您更新...", changeLogs);
                    }

                    if (listener != null) {
                        listener.onUpdateFound(changeLogs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("local_update.finish".equals(topic)) {

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    BusClient busClient = getBusClient();
                    // Without a bus client the finish message is dropped entirely, so neither the
                    // notification nor the listener learns the outcome.
                    if (busClient == null) {
                        return;
                    }
                    if ("success".equals(jsonObject.optString("state"))) {
                        // 更新成功后停止全部录音，并释放已初始化的模块
                        if (sendTopic()) {
                            busClient.publish("recorder.ctrl", "stopall");
                        } else {
                            busClient.call("/local_recorder/stop_all");
                        }
                        ModuleInitializer.getInstance().release();

                        if (isUseNotificationBar()) {
                            showUpdateResultNotification("资源加载成功");
                        }

                        if (listener != null) {
                            listener.onUpdateFinish();
                        }

                    } else if ("070303".equals(jsonObject.optString("errId"))) {
                        // ignore
                    } else if ("070304".equals(jsonObject.optString("errId"))) {
                        // Id 070304 is passed to onUpgrade rather than onError, and 070303 just
                        // before it is ignored. Both checks compare the raw string, so they run
                        // before the numeric mapping below.
                        if (listener != null) {
                            listener.onUpgrade("");
                        }

                    } else {
                        // Integer.valueOf drops the leading zero, so "070305" becomes 70305, which
                        // gives index 5. A missing or empty id becomes 0. A non-numeric id throws
                        // and is swallowed by the catch below.
                        int errorId = Integer.valueOf(TextUtils.isEmpty(jsonObject.optString("errId")) ? "0" : jsonObject.optString("errId"));

                        int indexOfList = errorId - 70300;
                        int listLength = ddsUpdateResultMsg.length;
                        // Example: an id of 0 gives index -70300, which is clamped to the last
                        // entry, the generic message.
                        if (indexOfList < 0 || indexOfList >= listLength) {
                            indexOfList = listLength - 1;
                        }
                        String errorMessage = ddsUpdateResultMsg[indexOfList];

                        if (isUseNotificationBar()) {

                            showUpdateResultNotification(errorMessage);
                        }

                        if (listener != null) {
                            listener.onError(errorId, errorMessage);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("local_update.percentage".equals(topic)) {
                // The percentage message must be a plain number such as "42.7". This branch has no
                // try/catch around the parse.
                float progress = Float.valueOf(message);
                if (isUseNotificationBar()) {
                    updateProgress(progress);
                }

                if (listener != null) {
                    listener.onDownloadProgress(progress);
                }
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 应用上下文
     * @param configs 配置项
     * @param agent   DDS控制代理对象
     */
    public DDSUpdater(Context context, DDSConfig configs, Agent agent) {

        this.context = context;
        this.configs = configs;
        this.agent = agent;
        // Subscribing here means the observer is live as soon as the object exists, before any
        // listener has been set.
        agent.subscribe(new String[]{"local_update.found", "local_update.finish", "local_update.percentage"}, messageObserver);
    }

    private boolean isUseNotificationBar() {
        // The config value must be exactly "true". A null or any other value disables every
        // notification call.
        return TextUtils.equals(configs.getConfig("USE_UPDATE_NOTIFICATION"), "true");
    }

    private BusClient getBusClient() {
        return agent != null ? agent.getBusClient() : null;
    }

    /**
     * 开启DDS软件更新操作
     *
     * @param listener 更新过程监听器
     */
    public void update(DDSUpdateListener listener) {
        // A later call replaces the previous listener, and only one listener is kept.
        this.listener = listener;

        try {
            JSONObject updateMapping = new JSONObject();
            updateMapping.put("event", "update.start");
            BusClient busClient = getBusClient();
            if (busClient != null) {
                // The free internal storage is written to the bus key before the start event is
                // published, so it is already set when the update begins.
                busClient.call("/local_keys/available_storage", "set", String.valueOf(getAvailableStorage()), "false");
                busClient.publish("agent.event", updateMapping.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取可用的内部存储空间
     *
     * @return 存储空间
     */
    private long getAvailableStorage() {

        long availableSize = AssetsUtil.getAvailableInternalMemorySize();
        AILog.i(TAG, "available space->" + String.valueOf(availableSize));

        return availableSize;
    }

    /**
     * 启动dds更新时的通知
     *
     * @param contentTitle 通知标题
     * @param contentText  通知内容
     */
    private void showUpdatingNotification(final String contentTitle, final String contentText) {
        // Notification work is posted to the main looper because onMessage may run on a bus
        // thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                //更新开始时提示, 不自动取消, 进度通过setProgress()更新
                builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setAutoCancel(false);

                // A max of 0 with indeterminate false shows no progress bar until the first
                // percentage arrives.
                builder.setProgress(0, 0, false);
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 1024 is shared with the other two methods, so this entry is replaced in place
                // rather than stacked.
                notificationManager.notify(1024, builder.getNotification());
            }
        });


    }

    /**
     * 更新dds更新时的资源下载进度
     *
     * @param progress 下载进度百分比
     */
    private void updateProgress(final Float progress) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                AILog.i(TAG, "update, " + String.valueOf(progress));
                // A percentage can arrive with no builder from a found event, for example when
                // notifications were off then, so a minimal builder is created.
                if (builder == null) {
                    AILog.w(TAG, "builder is null, renew one.");
                    builder = new Notification.Builder(context)
                            .setSmallIcon(R.drawable.icon)
                            .setAutoCancel(false);
                }
                // intValue truncates, so 42.7 sets the bar to 42 while the title shows "42.7%".
                builder.setProgress(100, progress.intValue(), false);
                builder.setContentTitle("正在更新资源..." + String.valueOf(progress) + "%");

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(1024, builder.getNotification());

            }
        });
    }

    private void showUpdateResultNotification(final String message) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //结果, 自动取消
                builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("更新结果:")
                        .setContentText(message)
                        .setAutoCancel(true);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(1024, builder.getNotification());
            }
        });
    }


    private boolean sendTopic() {
        // With this fixed string, major is 1 and minor is 2, so the check below fails and the
        // method returns true. That makes the finish handler publish "stopall" on recorder.ctrl.
        String update = "1.2.8.1";
        boolean sendTopic = true;
        String[] strings = update.split("\\.");
        int major = Integer.valueOf(strings[0]);
        int minor = Integer.valueOf(strings[1]);
        int patch = Integer.valueOf(strings[2]);
        int build = Integer.valueOf(strings[3]);

        // False only for 1.0.x versions with patch below 11 and build 1. That case uses the direct
        // stop_all call instead of the topic.
        if (major == 1 && minor == 0 && patch < 11 && build == 1) {
            sendTopic = false;
        }
        return sendTopic;
    }

}
