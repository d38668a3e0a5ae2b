/*
 * Checks a resource server for newer duicore and custom resource packages, downloads them,
 * rebuilds full zips from diff patches when needed, unpacks them into versioned data directories
 * and records the new locations on the bus. start() has UpdateConfig gather settings and the
 * installed versions from the bus and PlayerConfig, then UpdateChecker sends the check request.
 * Its HTTP callbacks chain into downloadPackage, which fetches duicore before custom, and then
 * into dealUpdate, which patches and extracts. Failures go to ErrorReporter, which either restarts
 * the whole flow through start() or publishes a sticky finish event. CleanList keeps two path
 * lists, one deleted after a successful update and one deleted by cleanUnfinished after an attempt
 * that did not finish.
 */
package com.quavador.libauth.update;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.kernel.AIUtlis;
import com.quavador.libauth.proxy.AuthProxy;
import com.quavador.libbase.JsonParser;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.export.bean.CheckUpdateResultBean;
import com.quavador.libbase.file.FileIOUtils;
import com.quavador.libbase.file.FileUtils;
import com.quavador.http.HttpClient;
import com.quavador.http.NoOpResultListener;
import com.quavador.http.ResultListener;
import com.quavador.e.a.progress.ProgressListener2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.通路和报错机制
 * 2.清理机制
 * 3.检查流程设计
 */
public class UpdateProxy {
    private static final String TAG = "UpdateProxy";

    /**
     * Codes sent as errId in the finish event; they are also the keys of
     * ErrorReporter.errorMessages. A non-zero errId from the server that equals one of these codes
     * is reported unchanged, and any other value is replaced by 070314.
     */
    private static final String ERROR_INVALID_AUTH = "070301";
    private static final String ERROR_JSON_DECODE_FAILED = "070302";
    private static final String ERROR_NEED_NOT_UPDATE = "070303";
    private static final String ERROR_NEED_UPGRADE_SDK = "070304";
    private static final String ERROR_NET_ABNORMAL = "070305";
    private static final String ERROR_INVALID_CONTENT_TYPE = "070306";
    private static final String ERROR_PATCH_FAILED = "070307";
    private static final String ERROR_BACKUP_ZIP_NOT_EXIST = "070308";
    private static final String ERROR_EXTRACT_ZIP_FAILED = "070309";
    private static final String ERROR_INVALID_PRODUCTID = "070310";
    private static final String ERROR_INVALID_DDS_PROTOCOL = "070311";
    private static final String ERROR_INVALID_USERID = "070312";
    private static final String ERROR_INVALID_DEVICEID = "070313";
    private static final String ERROR_INVALID_RESULT = "070314";
    private static final String ERROR_INVALID_ALIASKEY = "070315";
    private static final String ERROR_INVALID_NOT_FOUND = "070316";
    private static final String ERROR_INVALID_CHECKSUM = "070317";
    private static final String ERROR_INVALID_ACCESSTOKEN = "070318";
    private static final String ERROR_NEED_UPGRADE_RESOURCE = "070319";
    private static final String ERROR_NEED_MORE_STORAGE = "070320";
    private static final String ERROR_IO_EXCEPTION = "070321";

    /**
     * Bus keys read with "get" and written with "set". The homes and backup zips saved here after
     * an update are what prepareDuicore and prepareCustom find first on the next run.
     */
    private static final String KEY_LOCAL_AUTH_ACCESSTOKEN = "/local_keys/auth/access_token";
    private static final String KEY_LOCAL_AVAILABLE_STORAGE = "/local_keys/available_storage";
    private static final String KEY_USER_DEFINED_DUICORE_HOME = "/local_keys/user_defined_duicore_home";
    private static final String KEY_USER_DEFINED_CUSTOM_HOME = "/local_keys/user_defined_custom_home";
    private static final String KEY_LOCAL_DUICORE_HOME = "/local_keys/duicore_home";
    private static final String KEY_LOCAL_DUICORE_BACKUPZIP = "/local_keys/duicore_backup_zip_path";
    private static final String KEY_LOCAL_CUSTOM_HOME = "/local_keys/custom_home";
    private static final String KEY_LOCAL_CUSTOM_BACKUPZIP = "/local_keys/custom_backup_zip_path";
    private static final String KEY_LOCAL_UPLOAD_PRODUCT_VERSION = "/local_keys/upload/productVersion";

    /**
     * The found and finish events are published sticky, and the percentage event is published
     * plainly.
     */
    private static final String BUS_EVENT_FINISH = "local_update.finish";
    private static final String BUS_EVENT_FOUND = "local_update.found";
    private static final String BUS_EVENT_PERCENTAGE = "local_update.percentage";

    /**
     * Must be set before start(), because prepare() and every report call it directly.
     */
    private BusClient busClient;

    /**
     * The four helpers share this object's state. ErrorReporter calls start() for a retry, so a
     * retry re-runs prepare() on the same instances, and flags, clean lists and retryCount carry
     * over.
     */
    private ErrorReporter error = new ErrorReporter();
    private UpdateConfig config = new UpdateConfig();
    private UpdateChecker checker = new UpdateChecker();
    private CleanList cleanList = new CleanList();


    public void setBusClient(BusClient busClient) {
        this.busClient = busClient;
    }

    /**
     * Deletes the paths recorded as unfinished by downloadPackage, applyPatch and extractPackage.
     * A successful dealUpdate empties that list before returning, so after a success this deletes
     * nothing.
     */
    public void cleanUnfinished() {
        cleanList.cleanUnfinished();
    }

    /**
     * The outcome comes later as bus events, not as a return value. When prepare() fails it has
     * already reported its own error code, so returning here adds no report.
     */
    public void start() {
        AILog.i(TAG, "start ...");

        boolean prepare = config.prepare();

        if (!prepare) {
            return;
        }

        checkUpdate();
    }

    private void checkUpdate() {
        checker.checkUpdate();
    }

    /**
     * Gives the full UpdateConfig text, including both ResourceParams, for diagnostics.
     */
    public String getConfigInfo() {
        return config.toString();
    }

    /**
     * Working state for one package. home and backupZipPath describe the installed copy.
     * downloadUrl, changeLogs and metaData come from the server response. downloadedZipPath,
     * patchPath, newZipPath and extractTargetPath are filled in that order by downloadPackage,
     * applyPatch and extractPackage. metaData first holds the installed version read from disk and
     * is replaced by the server's metadata when that package has an update.
     */
    private class ResourceParams {
        CheckUpdateResultBean.ResultBean.MetaDataBean metaData;
        String home;
        String extractTargetPath;
        String downloadedZipPath;
        String patchPath;
        String backupZipPath;
        String downloadUrl;
        String changeLogs;
        String newZipPath;

        @Override
        public String toString() {
            return "{" +
                    "metaData='" + (metaData == null ? "null" : metaData.toString()) + '\'' +
                    ", home='" + home + '\'' +
                    ", extractTargetPath='" + extractTargetPath + '\'' +
                    ", downloadedZipPath='" + downloadedZipPath + '\'' +
                    ", patchPath='" + patchPath + '\'' +
                    ", backupZipPath='" + backupZipPath + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", changeLogs='" + changeLogs + '\'' +
                    '}';
        }
    }

    /**
     * Holds two kinds of settings: PlayerConfig values read once in the constructor, and
     * bus-derived values that prepare() refreshes on every run, retries included.
     */
    private class UpdateConfig {
        String productId;
        String deviceId;
        String deviceName;
        String userId;
        String aliasKey;
        String ddsProtocolVersionCode;
        String resourceServer;
        String accessToken;

        String currentResProductId;
        /**
         * The default is 200 * 1024 * 1024 = 209,715,200 bytes. It stays in force when the bus
         * returns an empty or non-numeric value.
         */
        long availableStorage = 200 * 1024 * 1024;
        ResourceParams duicoreParams = new ResourceParams();
        ResourceParams customParams = new ResourceParams();

        String userDefinedDuicoreHome;
        String userDefinedDuicoreBackupZip;
        String userDefinedCustomHome;
        String userDefinedCustomBackupZip;

        /**
         * The constructor runs once per UpdateProxy, so retries through start() never re-read
         * these values. An empty RESOURCE_SERVER falls back to a built-in endpoint.
         */
        public UpdateConfig() {
            productId = PlayerConfig.getInstance().get("PRODUCT_ID");
            deviceId = PlayerConfig.getInstance().get("DEVICE_ID");
            userId = PlayerConfig.getInstance().get("USER_ID");
            aliasKey = PlayerConfig.getInstance().get("ALIAS_KEY");
            ddsProtocolVersionCode = PlayerConfig.getInstance().get("DDS_PROTOCOL_VERSION_CODE");
            resourceServer = PlayerConfig.getInstance().get("RESOURCE_SERVER");
            if (TextUtils.isEmpty(resourceServer)) {
                resourceServer = "https://res.download.example/res/v2/update";
            }
        }

        /**
         * Runs only after a successful update. It clears the server-supplied fields and the
         * product id read from product.cfg, but keeps home and the path fields. The next prepare()
         * overwrites home only when the resolved directory exists.
         */
        private void resetParams() {
            duicoreParams.downloadUrl = null;
            duicoreParams.changeLogs = null;
            duicoreParams.metaData = null;

            customParams.downloadUrl = null;
            customParams.changeLogs = null;
            customParams.metaData = null;

            this.currentResProductId = null;
        }

        /**
         * The access token comes from the bus, or from PlayerConfig when the bus value is empty.
         * Product id, protocol version, user id and alias key are then required in that order, and
         * the first empty one is reported. Those codes are not final in ErrorReporter, so a
         * missing value re-enters start() three times before the failed finish event is published.
         */
        private boolean prepare() {
            AILog.i(TAG, "prepare start...");
            accessToken = busClient.call(KEY_LOCAL_AUTH_ACCESSTOKEN, "get").getStringResult();
            if (TextUtils.isEmpty(accessToken)) {
                accessToken = PlayerConfig.getInstance().get("ACCESS_TOKEN");
            }
            if (TextUtils.isEmpty(productId)) {
                error.reportError(ERROR_INVALID_PRODUCTID);
                return false;
            }
            if (TextUtils.isEmpty(ddsProtocolVersionCode)) {
                error.reportError(ERROR_INVALID_DDS_PROTOCOL);
                return false;
            }
            if (TextUtils.isEmpty(userId)) {
                error.reportError(ERROR_INVALID_USERID);
                return false;
            }

            if (TextUtils.isEmpty(aliasKey)) {
                error.reportError(ERROR_INVALID_ALIASKEY);
                return false;
            }

            // Both fields come from the same call, which overrides the DEVICE_ID read in the
            // constructor. buildCheckUrl sends them only when this name is non-empty.
            deviceId = AuthProxy.getInstance().getDeviceName();
            deviceName = AuthProxy.getInstance().getDeviceName();

            // These fill duicoreParams and customParams. The custom step also sets
            // currentResProductId, which later decides whether buildCheckUrl sends the duicore
            // version.
            prepareDuicore();
            prepareCustom();

            String availableStorageStr = busClient.call(KEY_LOCAL_AVAILABLE_STORAGE, "get").getStringResult();
            try {
                // For example, "104857600" gives 100 MiB. An empty or unparsable string gives the
                // 200 MiB default.
                availableStorage = !TextUtils.isEmpty(availableStorageStr) ? Long.parseLong(availableStorageStr) : 200 * 1024 * 1024;
            } catch (NumberFormatException e) {
                availableStorage = 200 * 1024 * 1024;
            }

            // extractPackage compares against these user-defined homes and zips so that it never
            // queues them for deletion.
            userDefinedDuicoreHome = busClient.call(KEY_USER_DEFINED_DUICORE_HOME, "get").getStringResult();
            userDefinedDuicoreBackupZip = PlayerConfig.getInstance().get("DUICORE_BACKUP_ZIP_USER_DEFINED");

            userDefinedCustomHome = busClient.call(KEY_USER_DEFINED_CUSTOM_HOME, "get").getStringResult();
            userDefinedCustomBackupZip = PlayerConfig.getInstance().get("CUSTOM_BACKUP_ZIP_USER_DEFINED");

            AILog.d(TAG, "prepare success = " + toString());
            return true;
        }

        /**
         * Resolves the duicore home in order: bus value, then PlayerConfig DUICORE_HOME, then the
         * data path "duicore". Home, backup zip and installed metadata are set only when that path
         * is an existing directory. Otherwise duicoreParams keeps what it held before, which is
         * null on a first run, so no coreVersion is sent and a diff patch later fails with 070308.
         */
        private void prepareDuicore() {
            String duicoreHome = busClient.call(KEY_LOCAL_DUICORE_HOME, "get").getStringResult();
            if (TextUtils.isEmpty(duicoreHome)) {
                duicoreHome = PlayerConfig.getInstance().get("DUICORE_HOME");
            }

            if (TextUtils.isEmpty(duicoreHome)) {
                duicoreHome = PlayerConfig.getInstance().getDataPath("duicore");
            }

            if (FileUtils.isDir(duicoreHome)) {
                duicoreParams.home = duicoreHome;

                // The backup zip is resolved in the same order: bus,
                // DUICORE_BACKUP_ZIP_USER_DEFINED, then "duicore.zip" in the data path. It is the
                // full zip that a diff patch is applied against.
                String backupZip = busClient.call(KEY_LOCAL_DUICORE_BACKUPZIP, "get").getStringResult();
                if (TextUtils.isEmpty(backupZip)) {
                    backupZip = PlayerConfig.getInstance().get("DUICORE_BACKUP_ZIP_USER_DEFINED");
                }

                if (TextUtils.isEmpty(backupZip)) {
                    backupZip = PlayerConfig.getInstance().getDataPath("duicore.zip");
                }

                duicoreParams.backupZipPath = backupZip;

                parseDuicoreConfig();
            }

            AILog.i(TAG, "prepareDuicore duicoreParams = " + duicoreParams.toString());
        }

        /**
         * Reads hybrid.cfg in the home directory as metadata JSON. Any read or parse exception is
         * swallowed and metaData is left as it was, so the check request simply has no
         * coreVersion.
         */
        private void parseDuicoreConfig() {
            try {
                String hybridConfig = FileIOUtils.readFile2String(duicoreParams.home + "/hybrid.cfg");
                if (!TextUtils.isEmpty(hybridConfig)) {
                    duicoreParams.metaData = parseMetaData(hybridConfig);
                }
            } catch (Exception e) {
                // ignore
            }
        }


        /**
         * Uses the same resolution as prepareDuicore, with the bus key, then CUSTOM_HOME, then
         * "custom". The backup zip follows the bus key, then CUSTOM_BACKUP_ZIP_USER_DEFINED, then
         * "custom.zip".
         */
        private void prepareCustom() {
            String customHome = busClient.call(KEY_LOCAL_CUSTOM_HOME, "get").getStringResult();
            if (TextUtils.isEmpty(customHome)) {
                customHome = PlayerConfig.getInstance().get("CUSTOM_HOME");
            }

            if (TextUtils.isEmpty(customHome)) {
                customHome = PlayerConfig.getInstance().getDataPath("custom");
            }

            if (FileUtils.isDir(customHome)) {
                customParams.home = customHome;

                String backupZip = busClient.call(KEY_LOCAL_CUSTOM_BACKUPZIP, "get").getStringResult();
                if (TextUtils.isEmpty(backupZip)) {
                    backupZip = PlayerConfig.getInstance().get("CUSTOM_BACKUP_ZIP_USER_DEFINED");
                }

                if (TextUtils.isEmpty(backupZip)) {
                    backupZip = PlayerConfig.getInstance().getDataPath("custom.zip");
                }

                customParams.backupZipPath = backupZip;

                parseCustomConfig();
            }

            AILog.i(TAG, "prepareCustom customParams = " + customParams.toString());
        }

        /**
         * product.cfg's product_Id is stored in currentResProductId. When it differs from the
         * configured productId, the method returns before reading meta-data.info, so
         * customParams.metaData keeps its earlier value. When product.cfg is absent or lacks the
         * key, currentResProductId stays as it was, which is null on a first run.
         */
        private void parseCustomConfig() {
            try {
                String productConfig = FileIOUtils.readFile2String(customParams.home + "/product.cfg");
                if (!TextUtils.isEmpty(productConfig)) {
                    JSONObject jsonObject = new JSONObject(productConfig);
                    if (jsonObject.has("product_Id")) {
                        currentResProductId = jsonObject.getString("product_Id");
                        if (!TextUtils.equals(currentResProductId, productId)) {
                            AILog.e(TAG, "productId changed, invalid hybrid");
                            return;
                        }
                    }
                }
                // The installed custom version is written under KEY_LOCAL_UPLOAD_PRODUCT_VERSION.
                // extractPackages writes the new version to the same key after a custom update.
                String metaDataStr = FileIOUtils.readFile2String(customParams.home + "/meta-data.info");
                if (!TextUtils.isEmpty(metaDataStr)) {
                    customParams.metaData = parseMetaData(metaDataStr);
                    String currentVersion = customParams.metaData.getVersion();
                    if (!TextUtils.isEmpty(currentVersion)) {
                        busClient.call(KEY_LOCAL_UPLOAD_PRODUCT_VERSION, "set", currentVersion, "true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Both hybrid.cfg and meta-data.info are mapped to the same bean that the server's
         * metadata uses, so both files are read in that shape.
         */
        private CheckUpdateResultBean.ResultBean.MetaDataBean parseMetaData(String metaDataStr) {
            return (CheckUpdateResultBean.ResultBean.MetaDataBean) JsonParser.getInstance().fromJson(metaDataStr, CheckUpdateResultBean.ResultBean.MetaDataBean.class);
        }

        /**
         * The access token field goes through a masking expression, and the whole string is logged
         * by prepare() and checkUpdate.
         */
        @Override
        public String toString() {
            return "{" +
                    "productId='" + productId + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", aliasKey='" + aliasKey + '\'' +
                    ", ddsProtocolVersionCode='" + ddsProtocolVersionCode + '\'' +
                    ", resourceServer='" + resourceServer + '\'' +
                    ", accessToken='" + (TextUtils.isEmpty(accessToken) ? accessToken : "***") + '\'' +
                    ", currentResProductId='" + currentResProductId + '\'' +
                    ", availableStorage=" + availableStorage +
                    ", userDefinedDuicoreHome='" + userDefinedDuicoreHome + '\'' +
                    ", userDefinedDuicoreBackupZip='" + userDefinedDuicoreBackupZip + '\'' +
                    ", userDefinedCustomHome='" + userDefinedCustomHome + '\'' +
                    ", userDefinedCustomBackupZip='" + userDefinedCustomBackupZip + '\'' +
                    ", duicoreParams=" + duicoreParams +
                    ", customParams=" + customParams +
                    '}';
        }
    }

    /**
     * Holds the two flags that checkUpdate clears and sets from the server codes. downloadPackage,
     * applyPatches and extractPackages all read them to decide which package to handle.
     */
    private class UpdateChecker {
        boolean duicoreNeedsUpdate;
        boolean customNeedsUpdate;

        /**
         * The URL is built from config. For example, server S, product 123, protocol 2, user u and
         * alias a give "S?productId=123&ddsProtocol=2&userId=u&aliasKey=a". Token, device,
         * resVersion and coreVersion are then appended when available. Any exception leaves the
         * result as the empty string.
         */
        private String buildCheckUrl() {
            String url = "";
            try {
                StringBuilder urlBuilder = new StringBuilder(config.resourceServer);
                urlBuilder.append("?productId=").append(config.productId);
                urlBuilder.append("&ddsProtocol=").append(config.ddsProtocolVersionCode);
                urlBuilder.append("&userId=").append(config.userId);
                urlBuilder.append("&aliasKey=").append(config.aliasKey);
                if (!TextUtils.isEmpty(config.accessToken)) {
                    urlBuilder.append("&accessToken=").append(config.accessToken);
                }
                if (!TextUtils.isEmpty(config.deviceName)) {
                    urlBuilder.append("&deviceName=").append(config.deviceName).append("&deviceId=").append(config.deviceId);
                }
                if (config.customParams.metaData != null) {
                    String currentCustomVersion = config.customParams.metaData.getVersion();
                    urlBuilder.append("&resVersion=").append(currentCustomVersion);
                }
                if (config.duicoreParams.metaData != null) {
                    String currentDuicoreVersion = config.duicoreParams.metaData.getVersion();
                    // The duicore version is sent only when product.cfg named the configured
                    // product. For example, product_Id "123", productId "123" and hybrid.cfg
                    // version "1.2" add "&coreVersion=1.2". A missing product.cfg leaves
                    // currentResProductId null, and nothing is added.
                    if (TextUtils.equals(config.currentResProductId, config.productId)) {
                        if (!TextUtils.isEmpty(currentDuicoreVersion)) {
                            urlBuilder.append("&coreVersion=").append(currentDuicoreVersion);
                        }
                    }
                }

                url = urlBuilder.toString();
                // The logged copy has the token replaced with *** so it never appears in the log.
                AILog.i(TAG, "checkUpdate -> Url = "
                        + (TextUtils.isEmpty(config.accessToken) ? url : url.replace(config.accessToken, "***")));
            } catch (Exception e) {
                // ignore
            }

            return url;
        }

        /**
         * The flags are cleared before the asynchronous GET so that a retry does not act on the
         * previous response. All further work happens in the callbacks below.
         */
        private void checkUpdate() {
            AILog.i(TAG, "checkUpdate -> start...");

            final String urlStr = buildCheckUrl();

            duicoreNeedsUpdate = false;
            customNeedsUpdate = false;

            HttpClient.getInstance().get(urlStr, null, new NoOpResultListener() {
                @Override
                public void onError(int errId, String errMsg) {
                    Log.e(TAG, "checkUpdate -> error. code = " + errId + ", msg = " + errMsg);
                    // A network error is not a final code, so ErrorReporter restarts the whole
                    // flow from start().
                    error.reportError(ERROR_NET_ABNORMAL);
                }

                @Override
                public void onData(byte[] data, int result) {
                    if (data != null) {
                        String dataStr = new String(data);
                        AILog.d(TAG, "checkUpdate -> result = " + dataStr);
                        String errId = "";
                        try {
                            CheckUpdateResultBean resultBean = (CheckUpdateResultBean) JsonParser.getInstance().fromJson(dataStr, CheckUpdateResultBean.class);
                            errId = resultBean.getErrId();
                            // A server errId that is not "0" ends this response. A known local
                            // code is reported as is, and anything else becomes 070314. Both go
                            // through the retry rules in reportError.
                            if (!TextUtils.equals("0", errId)) {
                                if (!error.errorMessages.containsKey(errId)) {
                                    errId = ERROR_INVALID_RESULT;
                                }
                                error.reportError(errId);
                                return;
                            } else {
                                errId = "";
                                List<CheckUpdateResultBean.ResultBean> urlBeanList = resultBean.getResult();
                                String changeLogs = "";
                                if (urlBeanList != null && urlBeanList.size() > 0) {
                                    // Entries are handled by code: 100801 means no update, 100802
                                    // means SDK upgrade, 100803 is a custom package and 100806 is
                                    // a duicore package. Other codes are ignored. A later
                                    // no-update or SDK entry overwrites an earlier one; for
                                    // example, [100801, 100802] ends with 070304.
                                    for (CheckUpdateResultBean.ResultBean bean : urlBeanList) {
                                        if (TextUtils.equals(bean.getCode(), "100801")) {
                                            errId = ERROR_NEED_NOT_UPDATE;
                                        } else if (TextUtils.equals(bean.getCode(), "100802")) {
                                            errId = ERROR_NEED_UPGRADE_SDK;
                                        } else if (TextUtils.equals(bean.getCode(), "100803")) {
                                            config.customParams.downloadUrl = bean.getUrl();
                                            config.customParams.changeLogs = bean.getChangeLogs();
                                            config.customParams.metaData = bean.getMetaData();

                                            customNeedsUpdate = true;
                                        } else if (TextUtils.equals(bean.getCode(), "100806")) {
                                            config.duicoreParams.downloadUrl = bean.getUrl();
                                            config.duicoreParams.changeLogs = bean.getChangeLogs();
                                            config.duicoreParams.metaData = bean.getMetaData();

                                            duicoreNeedsUpdate = true;
                                        }
                                    }
                                }

                                AILog.d(TAG, "checkUpdate -> InnerInit = " + config.toString());

                                // USE_UPDATE_DUICORE "false" drops only the duicore update, and a
                                // custom update still proceeds.
                                if (TextUtils.equals(PlayerConfig.getInstance().get("USE_UPDATE_DUICORE"), "false")) {
                                    duicoreNeedsUpdate = false;
                                }

                                // A no-update or SDK code in any entry cancels both packages, even
                                // if update entries were also present.
                                if (!TextUtils.isEmpty(errId)) {
                                    duicoreNeedsUpdate = false;
                                    customNeedsUpdate = false;
                                    AILog.e(TAG, "checkUpdate -> failed: errId = " + errId + ", errMsg = " + error.errorMessages.get(errId));
                                }

                                // When there is nothing to download and no error, 070303 is
                                // reported, which reportError treats as final rather than
                                // retrying.
                                if (!duicoreNeedsUpdate && !customNeedsUpdate && TextUtils.isEmpty(errId)) {
                                    AILog.i(TAG, "checkUpdate -> not need check duicore and custom no new version , and no error, return 070303");
                                    errId = ERROR_NEED_NOT_UPDATE;
                                }

                                if (TextUtils.isEmpty(errId)) {
                                    long duicoreNeedStorage = 0;
                                    long customNeedStorage = 0;
                                    if (duicoreNeedsUpdate) {
                                        // A package without metadata is assumed to need 50 MiB for
                                        // duicore or 20 MiB for custom.
                                        duicoreNeedStorage = config.duicoreParams.metaData != null
                                                ? config.duicoreParams.metaData.getPackageSize() : 50 * 1024 * 1024;
                                    }
                                    if (customNeedsUpdate) {
                                        changeLogs = config.customParams.changeLogs;
                                        customNeedStorage = config.customParams.metaData != null
                                                ? config.customParams.metaData.getPackageSize() : 20 * 1024 * 1024;
                                    }

                                    // 需要 5 倍于包大小的存储空间
                                    long totalNeedStorage = 5 * (duicoreNeedStorage + customNeedStorage);
                                    // For example, duicore of 30 MiB plus custom of 10 MiB needs 5
                                    // * 40 MiB = 209,715,200 bytes. That is not greater than the
                                    // 200 MiB default, so the update proceeds. A total of 41 MiB
                                    // would fail with 070320, which is final.
                                    if (totalNeedStorage > config.availableStorage) {
                                        errId = ERROR_NEED_MORE_STORAGE;
                                        AILog.e(TAG, "checkUpdate -> now storage is " + config.availableStorage + ", but need " + totalNeedStorage);
                                        error.reportError(errId);
                                    } else {

                                        JSONObject foundRaw = new JSONObject();
                                        // Only the custom change logs are sent. When just duicore
                                        // updates, the found event carries an empty string.
                                        foundRaw.put("changeLogs", changeLogs);
                                        busClient.publishSticky(BUS_EVENT_FOUND, foundRaw.toString());

                                        Log.i(TAG, "checkUpdate -> success...");

                                        // Duicore downloads first, and its completion callback
                                        // starts the custom download. progressTotal is the
                                        // combined size, so the percentage spans both downloads.
                                        if (duicoreNeedsUpdate) {
                                            downloadPackage(config.duicoreParams, "duicore", 0, duicoreNeedStorage + customNeedStorage);
                                        } else if (customNeedsUpdate) {
                                            downloadPackage(config.customParams, "custom", 0, duicoreNeedStorage + customNeedStorage);
                                        }
                                    }

                                } else {
                                    error.reportError(errId);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "checkUpdate -> catch error...");
                            // Any exception while parsing or acting on the response is reported as
                            // a JSON decode failure and retried.
                            error.reportError(ERROR_JSON_DECODE_FAILED);
                        }
                    } else {
                        Log.i(TAG, "checkUpdate -> result is null...");
                        error.reportError(ERROR_JSON_DECODE_FAILED);
                    }
                }
            });
        }

        /**
         * Names the file "<package>-<version>-patch.zip" for diff packages and "-full.zip"
         * otherwise, for example "custom-1.3-patch.zip". The path is recorded as unfinished before
         * the download starts. An existing file is deleted first because chunks are appended to
         * it.
         */
        private void downloadPackage(final ResourceParams params, final String packageName, final long progressOffset, final long progressTotal) {
            AILog.i(TAG, "downLoad -> begin to download " + packageName);

            String packageType = TextUtils.equals(params.metaData.getPackageType(), "diff") ? "patch" : "full";
            final String downloadedZipName = packageName + "-" + params.metaData.getVersion() + "-" + packageType + ".zip";

            params.downloadedZipPath = PlayerConfig.getInstance().getDataPath(downloadedZipName);
            cleanList.addUnfinished(params.downloadedZipPath);

            if (FileUtils.isFile(params.downloadedZipPath)) {
                FileUtils.deleteFile(params.downloadedZipPath);
            }

            final double[] currentPercentage = {0.0};
            AILog.i(TAG, "downLoad -> " + packageName + " downloadedZipPath = " + params.downloadedZipPath);

            final long packageSize = params.metaData.getPackageSize();

            final DecimalFormat decimalFormat = new DecimalFormat("0.00");

            ResultListener downloadResultListener = new ResultListener() {
                @Override
                public void onError(int errId, String errMsg) {
                    // Every download error is reported as 070317, which triggers a restart from
                    // start(), including prepare() and a new check.
                    error.reportError(ERROR_INVALID_CHECKSUM);
                }

                @Override
                public void onData(byte[] data, int result) {
                    if (data != null) {
                        // Each non-null chunk is appended to the zip. A result of 0 is treated as
                        // the end of the download, which either chains the custom download after
                        // duicore or starts dealUpdate.
                        FileIOUtils.writeFileFromBytesByChannel(params.downloadedZipPath, data, true, true);
                    }
                    if (result == 0) {
                        AILog.d(TAG, "downLoad -> " + packageName + " success...");
                        if (TextUtils.equals(packageName, "duicore") && customNeedsUpdate) {
                            // The duicore package size becomes the progress offset so that custom
                            // progress continues from there. For example, with duicore 30 MiB of
                            // 40 MiB total, 5 MiB of custom reports (5 + 30) / 40 = 87.50.
                            downloadPackage(config.customParams, "custom", packageSize, progressTotal);
                        } else {
                            AILog.d(TAG, "downLoad -> success...");
                            dealUpdate();
                        }
                    }
                }
            };

            ProgressListener2 progressListener = new ProgressListener2() {
                @Override
                public void onProgress(long speed, long progress0) {
                    // The percentage is published only when it exceeds the last published value by
                    // more than 1. After 10.00, a value of 10.90 is skipped and 11.20 is sent as
                    // "11.20". The one-element array lets the anonymous listener update the last
                    // value.
                    double current = (progress0 + progressOffset) * 1.0;
                    double percentage = current / progressTotal * 100;
                    if (percentage - currentPercentage[0] > 1) {
                        currentPercentage[0] = percentage;
                        // 计算百分比并格式化
                        String percent = decimalFormat.format(percentage);
                        busClient.publish(BUS_EVENT_PERCENTAGE, percent);
                    }
                }
            };

            AILog.d(TAG, "downloadUrl = " + params.downloadUrl);

            HttpClient.getInstance().getWithOptions(params.downloadUrl, null, downloadResultListener, progressListener);
        }

        /**
         * Patching must succeed before extraction runs, because && stops on the first false. Each
         * step reports its own error. On success the unfinished list is emptied before anything is
         * deleted, so the new zips and directories survive any later cleanUnfinished. Then the
         * pending old copies and patch files are deleted, the server fields are reset and the
         * success event is sent.
         */
        private void dealUpdate() {
            AILog.i(TAG, "dealUpdate -> start...");

            boolean needCleanUnFinished = applyPatches() && extractPackages();

            if (needCleanUnFinished) {
                AILog.i(TAG, "dealUpdate -> clear not finished clean list");
                cleanList.unfinishedDelete.clear();
                cleanList.cleanPending();

                config.resetParams();

                error.reportSuccess();

                AILog.i(TAG, "update success...");
            }
        }

        /**
         * Returns "" on success or an error code. For a full package, the downloaded zip becomes
         * newZipPath unchanged. For a diff package, the patch file is queued for deletion and the
         * patched output is written as "<package>-<version>-full.zip" in the data path.
         */
        private String applyPatch(ResourceParams params, boolean isDuicore) {
            String rtnErr = "";

            boolean isPatch = TextUtils.equals(params.metaData.getPackageType(), "diff");
            if (!isPatch) {
                // 不是patch包 直接不需要bspatch
                params.newZipPath = params.downloadedZipPath;
                AILog.i(TAG, "not diff patch , skip patch apply step. " + params.newZipPath);
                return rtnErr;
            }

            params.patchPath = params.downloadedZipPath;
            cleanList.addPending(params.patchPath);

            String newZipName = (isDuicore ? "duicore-" : "custom-") + params.metaData.getVersion() + "-full" + ".zip";
            params.newZipPath = PlayerConfig.getInstance().getDataPath(newZipName);

            // A diff package needs the installed full zip to patch against. A null, empty or
            // missing backupZipPath ends the step with 070308. For custom, the installed
            // meta-data.info is also added to the pending list, which only cleanPending empties.
            if (TextUtils.isEmpty(params.backupZipPath) || !FileUtils.isFile(params.backupZipPath)) {
                // 无原始完整包 即无法进行bspatch
                if (!isDuicore) {
                    cleanList.addPending(params.home + "/meta-data.info");
                }
                return ERROR_BACKUP_ZIP_NOT_EXIST;
            }

            AILog.i(TAG, "try apply patch. backupZipPath = " + params.backupZipPath
                    + ", newZipPath = " + params.newZipPath + ", patchPath = " + params.patchPath);

            // The call applies patchPath to backupZipPath and writes newZipPath. A return of 0 is
            // the only value treated as success.
            int bspatchRtn = AIUtlis.doPatch(params.backupZipPath, params.newZipPath, params.patchPath);

            if (bspatchRtn == 0) {
                // 将patch包放入unfinished等待清理
                cleanList.addUnfinished(params.patchPath);
            } else {
                AILog.e(TAG, "bspatch error...");
                // bspatch失败
                rtnErr = ERROR_PATCH_FAILED;
            }

            return rtnErr;
        }

        /**
         * Duicore is patched before custom. The first failure is reported and stops the method, so
         * custom is not patched after a duicore failure.
         */
        private boolean applyPatches() {
            String errId = "";
            if (duicoreNeedsUpdate) {
                AILog.i(TAG, "begin to patch duicore");
                errId = applyPatch(config.duicoreParams, true);
                AILog.i(TAG, "patch duicore end");
                if (!TextUtils.isEmpty(errId)) {
                    error.reportError(errId);
                    return false;
                }

            }
            if (customNeedsUpdate) {
                AILog.i(TAG, "begin to patch custom");
                errId = applyPatch(config.customParams, false);
                AILog.i(TAG, "patch custom end");
                if (!TextUtils.isEmpty(errId)) {
                    error.reportError(errId);
                    return false;
                }
            }
            return true;
        }

        /**
         * Extracts into "<package>-<version>" in the data path and records that directory as
         * unfinished until dealUpdate succeeds.
         */
        private boolean extractPackage(ResourceParams params, boolean isDuicore) {

            String extractTargetDirName = (isDuicore ? "duicore-" : "custom-") + params.metaData.getVersion();
            params.extractTargetPath = PlayerConfig.getInstance().getDataPath(extractTargetDirName);
            cleanList.addUnfinished(params.extractTargetPath);


            if (FileUtils.isDir(params.extractTargetPath)) {
                // A target equal to the current home means the same version is being installed
                // again. home and backupZipPath are blanked so that the paths queued below as the
                // old copy no longer name the directory being rebuilt or its zip. Any other
                // existing target is treated as left over from an earlier extraction and removed.
                if (TextUtils.equals(params.home, params.extractTargetPath)) {
                    AILog.w(TAG, "It seems that you got a same version of the resouce package.");
                    params.backupZipPath = "";
                    params.home = "";
                } else {
                    AILog.w(TAG, "It seems that an error occured last time when extracting zip.");
                }
                FileUtils.deleteDir(params.extractTargetPath);
            }

            AILog.d(TAG, "extract start...");
            if (FileUtils.createOrExistsDir(params.extractTargetPath)) {
                AILog.d(TAG, "extract from " + params.newZipPath + " -> " + params.extractTargetPath);
                // A non-zero result from doUnzip, or a failure to create the target directory,
                // makes extractPackages report 070309.
                int extractRes = AIUtlis.doUnzip(params.newZipPath, params.extractTargetPath);
                if (extractRes != 0) {
                    AILog.e(TAG, "upzip failed ...");
                    return false;
                }
            } else {
                return false;
            }

            AILog.d(TAG, "extract end...");

            // The old home and old backup zip are queued for deletion unless they match a
            // user-defined home or zip. Each is compared against both the duicore and the custom
            // user-defined values.
            if (!TextUtils.equals(params.home, config.userDefinedDuicoreHome) && !TextUtils.equals(params.home, config.userDefinedCustomHome)) {
                cleanList.addPending(params.home);
            }

            if (!TextUtils.equals(params.backupZipPath, config.userDefinedDuicoreBackupZip) && !TextUtils.equals(params.backupZipPath, config.userDefinedCustomBackupZip)) {
                cleanList.addPending(params.backupZipPath);
            }

            return true;
        }

        /**
         * After each successful extraction, the new directory and the new full zip are saved on
         * the bus. The next run then uses them as home and as the base for the next diff patch.
         * The custom step also saves the new version.
         */
        private boolean extractPackages() {
            if (duicoreNeedsUpdate) {
                AILog.i(TAG, "begin to extract duicore");
                boolean duicoreResult = extractPackage(config.duicoreParams, true);
                if (!duicoreResult) {
                    error.reportError(ERROR_EXTRACT_ZIP_FAILED);
                    return false;
                } else {
                    AILog.d(TAG, "customDuicoreHome = " + config.duicoreParams.extractTargetPath);
                    busClient.call(KEY_LOCAL_DUICORE_HOME, "set", config.duicoreParams.extractTargetPath, "true");
                    busClient.call(KEY_LOCAL_DUICORE_BACKUPZIP, "set", config.duicoreParams.newZipPath, "true");
                }
                AILog.i(TAG, "extract duicore end");
            }

            if (customNeedsUpdate) {
                AILog.i(TAG, "begin to extract custom");
                String customVersion = config.customParams.metaData.getVersion();
                boolean customResult = extractPackage(config.customParams, false);
                if (!customResult) {
                    error.reportError(ERROR_EXTRACT_ZIP_FAILED);
                    return false;
                } else {
                    busClient.call(KEY_LOCAL_UPLOAD_PRODUCT_VERSION, "set", customVersion, "true");
                    busClient.call(KEY_LOCAL_CUSTOM_HOME, "set", config.customParams.extractTargetPath, "true");
                    busClient.call(KEY_LOCAL_CUSTOM_BACKUPZIP, "set", config.customParams.newZipPath, "true");
                }
                AILog.i(TAG, "extract custom end");
            }

            return true;
        }
    }

    /**
     * retryCount is shared by every stage of the flow, so failures of different kinds together
     * count toward the same limit of three restarts.
     */
    private class ErrorReporter {
        private Map<String, String> errorMessages;
        private int retryCount = 0;

        public ErrorReporter() {
            errorMessages = new HashMap<>();
            errorMessages.put(ERROR_INVALID_AUTH, "can not auth by server");
            errorMessages.put(ERROR_JSON_DECODE_FAILED, "json decode failed");
            errorMessages.put(ERROR_NEED_NOT_UPDATE, "no new version found");
            errorMessages.put(ERROR_NEED_UPGRADE_SDK, "need to upgrade sdk");
            errorMessages.put(ERROR_NET_ABNORMAL, "network abnormal, can not connect to resouce server");
            errorMessages.put(ERROR_INVALID_CONTENT_TYPE, "Content-Type not zip");
            errorMessages.put(ERROR_PATCH_FAILED, "patch apply failed");
            errorMessages.put(ERROR_BACKUP_ZIP_NOT_EXIST, "backup zip not exist");
            errorMessages.put(ERROR_EXTRACT_ZIP_FAILED, "extract zip file failed");
            errorMessages.put(ERROR_INVALID_PRODUCTID, "Invalid product id");
            errorMessages.put(ERROR_INVALID_DDS_PROTOCOL, "Invalid dds protocol version");
            errorMessages.put(ERROR_INVALID_USERID, "Invalid user id");
            errorMessages.put(ERROR_INVALID_DEVICEID, "Invalid device id");
            errorMessages.put(ERROR_INVALID_RESULT, "Invalid result");
            errorMessages.put(ERROR_INVALID_ALIASKEY, "Invalid alias key");
            errorMessages.put(ERROR_INVALID_NOT_FOUND, "resource not found");
            errorMessages.put(ERROR_INVALID_CHECKSUM, "download checksum failed");
            errorMessages.put(ERROR_INVALID_ACCESSTOKEN, "Invalid access token");
            errorMessages.put(ERROR_NEED_UPGRADE_RESOURCE, "upgrade product resource");
            errorMessages.put(ERROR_NEED_MORE_STORAGE, "have not enough storage, need 200MB space at least");
            errorMessages.put(ERROR_IO_EXCEPTION, "io exception, please retry");
        }

        /**
         * Publishes the finish event as sticky.
         */
        public void reportSuccess() {
            busClient.publishSticky(BUS_EVENT_FINISH, "{\"state\": \"success\"}");
        }


        /**
         * Codes 070303, 070319, 070304 and 070320 are final and are published at once as a failed
         * finish event. Any other code restarts the flow through start() within the same call
         * stack. For example, four network errors in a row produce three restarts and then a
         * failed event with 070305. retryCount returns to 0 only when a failed event is published.
         */
        public void reportError(String errId) {
            if (TextUtils.equals(ERROR_NEED_NOT_UPDATE, errId)
                    || TextUtils.equals(ERROR_NEED_UPGRADE_RESOURCE, errId)
                    || TextUtils.equals(ERROR_NEED_UPGRADE_SDK, errId)
                    || TextUtils.equals(ERROR_NEED_MORE_STORAGE, errId)
                    || retryCount >= 3) {
                retryCount = 0;
                try {
                    JSONObject foundRaw = new JSONObject();
                    foundRaw.put("state", "failed");
                    foundRaw.put("errId", errId);
                    // A code missing from the map gives a null message for this field.
                    foundRaw.put("error", errorMessages.get(errId));
                    busClient.publishSticky(BUS_EVENT_FINISH, foundRaw.toString());
                } catch (JSONException e) {
                }
            } else {
                AILog.i(TAG, "update failed, errId = " + errId + ", errMsg = " + errorMessages.get(errId));
                retryCount++;
                start();
            }
        }
    }


    /**
     * pendingDelete holds the replaced homes, backup zips and patch files, which are removed only
     * by dealUpdate after a full success. unfinishedDelete holds the outputs of the current
     * attempt: downloads, patched zips and extraction targets.
     */
    private class CleanList {
        List<String> pendingDelete = new ArrayList<>();
        List<String> unfinishedDelete = new ArrayList<>();

        void addPending(String path) {
            pendingDelete.add(path);
        }

        void addUnfinished(String path) {
            unfinishedDelete.add(path);
        }

        void cleanPending() {
            for (String path : pendingDelete) {
                AILog.i(TAG, "cleanList dele -> " + path);
                // A path that is a file is deleted as a file. Any other path, including one that
                // no longer exists, goes to deleteDir, and only the result is logged.
                boolean result = FileUtils.isFile(path) ? FileUtils.deleteFile(path) : FileUtils.deleteDir(path);
                AILog.i(TAG, "cleanList dele success = " + result);

            }
            // The list is emptied even when some deletions failed, so a failed path is not tried
            // again.
            pendingDelete.clear();
        }

        void cleanUnfinished() {
            for (String path : unfinishedDelete) {
                AILog.i(TAG, "notFinishedCleanList dele -> " + path);
                boolean result = FileUtils.isFile(path) ? FileUtils.deleteFile(path) : FileUtils.deleteDir(path);
                AILog.i(TAG, "notFinishedCleanList dele success = " + result);
            }
            unfinishedDelete.clear();
        }
    }

}
