/*
 * Refreshes the cached splash ad in two network steps. onStartCommand fetches the config JSON,
 * saveSpreadConfig stores its display settings, and downLoadFile fetches the file into the app's
 * files directory before saveSpreadFile records its type and path. Every branch ends in
 * stopSelf(startId), so each start request stops only itself once its own chain finishes or fails.
 * The display settings are written before the download, so a failed download leaves the new
 * settings next to the previously stored file path.
 */
package com.belmelia.universe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SpreadVideoBean;
import com.belmelia.universe.utils.JSONUtil;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * 缓存开屏页：取 get-setting 的开屏配置，把图片或视频下载到本地，并写入 SpreadActivity 读取的 SP 键
 * (localSpread 路径、localSpreadFileType、localSpreadDuration、localSpreadJump、localSpreadRouterType、
 * localSpreadRouterId) 以及 isShowNewIcon。配置里没有文件时清掉 localSpread，下次启动不再显示广告。
 */
public class SpreadDownLoadService extends Service {

    /**
     * Callers pass Global.DOWNLOAD_SPREAD, because any other action makes onStartCommand stop at
     * once without a request.
     */
    public static void startDownLoadSpreadImage(Context context, String action) {
        Intent intent = new Intent(context, SpreadDownLoadService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, as on a system restart, or a foreign action ends this start request
        // without any network call.
        if (intent == null || !Global.DOWNLOAD_SPREAD.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        OkHttpUtils.get().url(Global.GET_SPREAD_VIDEO).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                stopSelf(startId);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GET_SPREAD_VIDEO:" + response);
                SpreadVideoBean bean = JSONUtil.parseJsonToBean(response, SpreadVideoBean.class);
                // A parse failure, a non-zero errcode or missing data leaves every stored key as
                // it was.
                if (bean == null || bean.getErrcode() != 0 || bean.getData() == null) {
                    stopSelf(startId);
                    return;
                }
                SpreadVideoBean.SpreadData.SpreadBean config = bean.getData().getConfig();
                if (config == null || TextUtils.isEmpty(config.getContent())) {
                    SPPrivateUtils.remove(getApplicationContext(), Global.LOCAL_SPREAD);
                    stopSelf(startId);
                    return;
                }
                saveSpreadConfig(config);
                downLoadFile(config, startId);
            }
        });
        // The service is not sticky: if the process dies mid-download it is not restarted, and
        // only the next startService call retries.
        return START_NOT_STICKY;
    }

    private void saveSpreadConfig(SpreadVideoBean.SpreadData.SpreadBean config) {
        Context context = getApplicationContext();
        // Null strings are stored as "" so that readers get an empty value rather than null.
        SPPrivateUtils.put(context, Global.LOCAL_SPREAD_DURATION, config.getScreenTime());
        SPPrivateUtils.put(context, Global.LOCAL_SPREAD_JUMP, config.getOpenUrl() == null ? "" : config.getOpenUrl());
        SPPrivateUtils.put(context, Global.LOCAL_SPREAD_ROUTER_TYPE, config.getRoute_type() == null ? "" : config.getRoute_type());
        SPPrivateUtils.put(context, Global.LOCAL_SPREAD_ROUTER_ID, config.getTag_id() == null ? "" : config.getTag_id());
        SPPrivateUtils.put(context, Global.IS_SHOW_NEW_ICON, config.getIsShowNewIcon());
    }

    private void downLoadFile(final SpreadVideoBean.SpreadData.SpreadBean config, final int startId) {
        final String url = config.getContent();
        final File dir = new File(getFilesDir(), Global.DOWNLOAD_SPREAD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the URL's last path segment without its query, so .../ad/open.mp4?v=2
        // gives open.mp4, and a URL ending in / gives "" and falls back to "spread".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (TextUtils.isEmpty(name)) {
            name = "spread";
        }
        // The URL's file name is the cache key, so a later config whose URL ends in the same name
        // reuses the stored file without a request.
        final File target = new File(dir, name);
        // 已经下载过同一个文件时直接使用
        if (target.exists() && target.length() > 0) {
            saveSpreadFile(target, config);
            stopSelf(startId);
            return;
        }
        // The download goes to name.tmp and is renamed only on success, so target only ever holds
        // a finished file and an interrupted download never passes the reuse check above.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir.getAbsolutePath(), name + ".tmp") {
            @Override
            public void onError(Call call, Exception e, int id) {
                stopSelf(startId);
            }

            @Override
            public void onResponse(File file, int id) {
                // If the rename fails, localSpread keeps its earlier value.
                if (file.renameTo(target)) {
                    saveSpreadFile(target, config);
                }
                stopSelf(startId);
            }
        });
    }

    private void saveSpreadFile(File file, SpreadVideoBean.SpreadData.SpreadBean config) {
        Context context = getApplicationContext();
        SPPrivateUtils.put(context, Global.LOCAL_SPREAD_FILE_TYPE, config.getFileType() == null ? "" : config.getFileType());
        SPPrivateUtils.put(context, Global.LOCAL_SPREAD, file.getAbsolutePath());
    }
}
