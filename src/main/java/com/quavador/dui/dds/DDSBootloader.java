/*
 * Prepares on-disk resources for a voice engine core, boots that core through an embedded Lua
 * runtime or a Java-side loader, and then starts and stops a set of local nodes. The constructor
 * builds the node list from config, and start() runs three steps in order: prepare data
 * directories, start the core, start the nodes. Each preparation step writes paths and flags into
 * the shared DDSConfig, and startCore reads them back. Which preparation path runs depends on
 * whether DUICORE_HOME is already configured. shutdown() stops the nodes first and then asks the
 * bus server to exit.
 */
package com.quavador.dui.dds;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.boot.DaemonConfig;
import com.quavador.boot.LuaScriptLoader;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.auth.AccessTokenManager;
import com.quavador.dui.dds.nodes.LocalPlayerNode;
import com.quavador.dui.dds.nodes.LocalRecorderNode;
import com.quavador.dui.dds.nodes.RecorderExNode;
import com.quavador.dui.dds.nodes.TtsExNode;
import com.quavador.dui.dds.utils.AssetsUtil;
import com.quavador.dui.dds.utils.DeviceUtil;
import com.quavador.dui.dds.utils.FileUtils;
import com.quavador.dui.dds.utils.ModuleInitializer;
import com.quavador.dui.dds.utils.PrefUtil;
import com.quavador.dui.oauth.OAuthSdk;
import com.quavador.lasa;
import com.quavador.libbase.config.PlayerConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one boot cycle: a DDSConfig that the preparation methods change and startCore freezes, plus
 * the nodes that run around the core; start() must finish preparing before startCore reads
 * DATA_HOME and DUICORE_HOME.
 */
public class DDSBootloader {
    /**
     * Used for assets, the files dir, preferences and native library lookup throughout preparation
     * and core start.
     */
    private Context context;
    /**
     * Shared key/value store; prepare methods add DATA_HOME, CACHE_PATH and the resource homes to
     * it, and startCore serializes it for the core.
     */
    private DDSConfig config;
    /**
     * Filled once by the constructor; startNodes and stopNodes walk it in insertion order, so the
     * player node always comes first.
     */
    private ArrayList<BaseNode> nodes = new ArrayList<>();
    /**
     * Set only when the recorder runs in local mode; it stays null when RECORDER_MODE is
     * "external".
     */
    public LocalRecorderNode asrNode;
    /**
     * Upper bound for CACHE_SIZE in bytes, 52,428,800; getCacheSize falls back to half the free
     * space when free space is below this.
     */
    private long maxCacheSize = 50 * 1024 * 1024;

    // 剩余存储空间少于200M 则不解压训练文件
    private long minimumStorage = 200 * 1024 * 1024;

    /**
     * Reads the MINIMUM_STORAGE override before building nodes; a non-numeric value makes
     * Long.valueOf throw NumberFormatException out of the constructor.
     */
    public DDSBootloader(Context context, DDSConfig config) {
        this.context = context;
        this.config = config;
        // For example, "104857600" lowers the duicore extraction threshold to 100 MiB; an empty or
        // missing value keeps the 209,715,200-byte default.
        String minimumStorageStr = config.getConfig("MINIMUM_STORAGE");
        if (!TextUtils.isEmpty(minimumStorageStr)) {
            minimumStorage = Long.valueOf(minimumStorageStr);
        }
        // Nodes are created here but only started by start(), after the core is up.
        createNodes(context, config);
    }

    /***
     * 启动DUI Core
     * @return 0 (init success), 1 (prepare failed), 2 (Create daemon failed), 4 (insufficient storage)
     */
    public int start() {
        // Holds either a preparation error code or the startCore result; the first non-zero value
        // is returned at once.
        int type;
        String configDuicoreHome = config.getConfig("DUICORE_HOME");
        // A preset DUICORE_HOME switches to the asset-based layout, which uses checkIntact marker
        // files; otherwise the data home is built from dds.bin.
        if (TextUtils.isEmpty(configDuicoreHome)) {
            type = prepareDataHome();
        } else {
            type = prepareAssetDataHome();
        }
        if (type != 0) return type;
        // Runs only after preparation succeeds, because it reads DATA_HOME and DUICORE_HOME from
        // config.
        type = startCore();
        if (type != 0) return type;
        // Nodes start last, so they never run against a core that failed to start.
        startNodes();
        return type;
    }

    /***
     * 关闭DUI Core
     */
    public void shutdown() {
        // Nodes stop before the exit request, so none of them is still using the bus when the
        // server goes down.
        stopNodes();
        // The bus call runs on its own thread so shutdown() can bound the wait with join instead
        // of blocking on the call.
        Thread bootloaderThread = new Thread("/bus/exit") {
            @Override
            public void run() {
                BusClient busClient = null;
                try {
                    // A short-lived client with a 64 KiB size argument is used just to send the
                    // exit command.
                    busClient = new BusClient("dds_exit", DDS.BUS_SERVER_ADDR, 64 * 1024);
                    busClient.call("/bus/exit");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The client is deleted whether or not the call threw.
                    if (busClient != null) {
                        busClient.delete();
                    }
                }
            }
        };
        try {
            bootloaderThread.start();
            // Waits at most 10,000 ms; interrupt is then sent whether the thread finished or not,
            // and all exceptions are swallowed.
            bootloaderThread.join(10000);
            bootloaderThread.interrupt();
        } catch (Exception e) {
        }
    }

    /**
     * On the first start after a version change, deletes the extracted data folder so dds.bin is
     * unpacked fresh; "dds.bin".split("\\.")[0] yields "dds", so the target is filesDir/dds.
     */
    private void cleanOnVersionUpgrade() {
        AILog.d("AIBootloader", "prepare isVersionFirst:" + PrefUtil.isVersionFirstStart(context));
        if (PrefUtil.isVersionFirstStart(context)) {
            AILog.i("AIBootloader", "cleaning data files due to DDS SDK upgrade.");
            FileUtils.deleteFile(new File(context.getFilesDir(), "dds.bin".split("\\.")[0]));
        }
        // Cleared on every call, so the deletion happens at most once per version.
        PrefUtil.setVersionFirstStarted(context, false);
    }

    /**
     * Builds the data home from dds.bin, optionally unpacks duicore and custom zips beside it, and
     * records the resulting paths in config; it returns 0 or the first error code.
     */
    private int prepareDataHome() {
        int initResult = 0;
        cleanOnVersionUpgrade();
        String path = config.getConfig("DDS_BIN");
        String dataHome;
        // A DDS_BIN path extracts that external zip into filesDir/dds/, keeping its md5 file
        // there; without it, the bundled dds.bin asset is extracted.
        if (path != null) {
            dataHome = AssetsUtil.extractZipWithMd5File(context, path, context.getFilesDir().getAbsolutePath() + "/dds/", 0, context.getFilesDir().getAbsolutePath() + "/dds/");
            AILog.d("AIBootloader", path + ", external dds.bin , " + dataHome);
        } else {
            dataHome = AssetsUtil.extractResourceOnce(context, "dds.bin", 0, 0);
            AILog.d("AIBootloader", "internal dds.bin , " + dataHome);
        }
        // A null path means extraction failed, and nothing further can be located.
        if (dataHome == null) {
            AILog.e("AIBootloader", "Error! Extract dds.bin failed!");
            return DDS.ERROR_EXTRACT_DDS_BIN;
        }
        AILog.i("AIBootloader", "DataHome: " + dataHome);

        String profileName = config.getConfig("PROFILE");
        // The profile asset is copied only when PROFILE is set; PROFILE_PATH, when given,
        // overrides the destination, which otherwise is the data home.
        if (!TextUtils.isEmpty(profileName)) {
            File profileHome = new File(dataHome);
            String profilePath = config.getConfig("PROFILE_PATH");
            if (!TextUtils.isEmpty(profilePath)) {
                profileHome = new File(profilePath);
            }
            AssetsUtil.copyAssetFileToTarget(context, profileHome, profileName, ".profile");
        }


        String duicoreZip = config.getConfig("DUICORE_ZIP");


        String isEffective;
        boolean isValid;
        String duicoreHome = null;

        //对比duicore和keys.json文件
        String keysJsonContent;
        // keys.json is read once here, and both the duicore and custom branches parse this same
        // text.
        String keysJsonRequest = dataHome + "/keys.json";
        keysJsonContent = FileUtils.readFileContent(keysJsonRequest);
        AILog.i("AIBootloader", "keysJsonContent : " + keysJsonContent);
        JSONObject jsonObject = null;
        // A missing DUICORE_ZIP skips duicore handling entirely and leaves DUICORE_HOME unset by
        // this method.
        if (!TextUtils.isEmpty(duicoreZip)) {
            // keys.json, when present, decides through its effective flag; without it, asset and
            // data md5sum files are compared instead, and a parse error counts as "false".
            if (!TextUtils.isEmpty(keysJsonContent)) {
                try {
                    jsonObject = new JSONObject(keysJsonContent);
                    isEffective = jsonObject.optString("duicore_builtin_res_effective", "false");
                } catch (JSONException e) {
                    e.printStackTrace();
                    isEffective = "false";
                }
            } else {
                isEffective = checkDuicoreMd5(dataHome, duicoreZip);
            }
            // The stored .md5sum file is deleted before needUnzip is called with dataHome.
            if (isEffective.equals("false")) {
                AILog.i("AIBootloader", "delete md5 file : " + dataHome + "/" + duicoreZip + ".md5sum");
                FileUtils.deletefile(dataHome + "/" + duicoreZip + ".md5sum");
            }
            try {
                isValid = AssetsUtil.needUnzip(context, duicoreZip, dataHome + "/duicore/", dataHome);
                if (isValid) {
                    AILog.d("AIBootloader", "need unzip duicore");
                    long availableSpace = getAvailableSpace();
                    // The free-space check runs only before a duicore extraction; reusing an
                    // existing duicore/ folder needs no space.
                    if (availableSpace < minimumStorage) {
                        return DDS.ERROR_NO_SPACE_LEFT;
                    }
                    duicoreHome = AssetsUtil.extractZipWithMd5File(context, duicoreZip, dataHome + "/duicore/", 50 * 1024 * 1024, dataHome);
                } else {
                    AILog.d("AIBootloader", "needn't unzip duicore");
                    duicoreHome = dataHome + "/duicore/";
                }
            } catch (IOException e) {
                e.printStackTrace();
                // After an IOException duicoreHome stays null, so the config update below is still
                // skipped.
                isValid = true;
            }

            // Config is updated only after a fresh extraction; when needUnzip returns false,
            // duicoreHome is set but isValid is false, so DUICORE_HOME and the update flag are not
            // added.
            if (!TextUtils.isEmpty(duicoreHome) && isValid) {
                //更新keys.json文件
                if (null != jsonObject) {
                    FileWriter fileWriter = null;
                    try {
                        // The flag is written back as "false" only if keys.json already had that
                        // key, and the whole JSON object is rewritten to the file.
                        if (jsonObject.has("duicore_builtin_res_effective")) {
                            jsonObject.put("duicore_builtin_res_effective", "false");
                            String jsonObjectString = jsonObject.toString();
                            try {
                                fileWriter = new FileWriter(new
                                        File(keysJsonRequest), false);
                                fileWriter.write(jsonObjectString);
                                AILog.i("AIBootloader", "write new content: " + jsonObjectString);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fileWriter != null) {
                                    try {
                                        fileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                config.addConfig("DUICORE_HOME", duicoreHome);
                // DUICORE_ZIP is changed from a file name to the full path under the data home;
                // for example, "duicore.zip" becomes dataHome + "/duicore.zip".
                config.addConfig("DUICORE_ZIP", dataHome + "/" + duicoreZip);
                config.addConfig("UPDATE_DUICORE_CONFIG", "true");
                AILog.d("AIBootloader", "need to update builtin res duicore");
            }
            AILog.d("AIBootloader", "duicoreHome : " + duicoreHome);
        }

        String customZip = config.getConfig("CUSTOM_ZIP");
        // Follows the same effective-flag, md5 and unzip steps as duicore, except that no
        // free-space check comes before the custom extraction.
        if (!TextUtils.isEmpty(customZip)) {
            if (!TextUtils.isEmpty(keysJsonContent)) {
                try {
                    // This parses the keys.json text that was read before the duicore branch, not
                    // the file as that branch may have rewritten it.
                    jsonObject = new JSONObject(keysJsonContent);
                    isEffective = jsonObject.optString("custom_builtin_res_effective", "false");
                } catch (JSONException e) {
                    e.printStackTrace();
                    isEffective = "false";
                }
            } else {
                isEffective = checkCustomMd5(dataHome, customZip);
            }
            if (isEffective.equals("false")) {
                AILog.i("AIBootloader", "delete md5 file : " + dataHome + "/" + customZip + ".md5sum");
                FileUtils.deletefile(dataHome + "/" + customZip + ".md5sum");
            }

            String customHome = null;
            try {
                isValid = AssetsUtil.needUnzip(context, customZip, dataHome + "/custom/", dataHome);
                if (isValid) {
                    AILog.d("AIBootloader", "need unzip custom");
                    customHome = AssetsUtil.extractZipWithMd5File(context, customZip, dataHome + "/custom/", 50 * 1024 * 1024, dataHome);
                } else {
                    AILog.d("AIBootloader", "needn't unzip custom");
                    customHome = dataHome + "/custom/";
                }
            } catch (IOException e) {
                e.printStackTrace();
                isValid = true;
            }

            if (!TextUtils.isEmpty(customHome) && isValid) {
                //更新keys.json文件
                if (null != jsonObject) {
                    FileWriter fileWriter = null;
                    try {
                        if (jsonObject.has("custom_builtin_res_effective")) {
                            jsonObject.put("custom_builtin_res_effective", "false");
                            String jsonObjectString = jsonObject.toString();
                            try {
                                fileWriter = new FileWriter(new
                                        File(keysJsonRequest), false);
                                fileWriter.write(jsonObjectString);
                                AILog.i("AIBootloader", "write new content: " + jsonObjectString);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fileWriter != null) {
                                    try {
                                        fileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                config.addConfig("CUSTOM_HOME", customHome);
                config.addConfig("CUSTOM_ZIP", dataHome + "/" + customZip);
                config.addConfig("UPDATE_CUSTOM_CONFIG", "true");
                AILog.d("AIBootloader", "need to update builtin res custom");
            }
            AILog.d("AIBootloader", "customHome : " + customHome);
        }

        // DATA_HOME is written last, and startCore reads it back.
        config.addConfig("DATA_HOME", dataHome);

        // A caller-supplied CACHE_PATH is kept, and CACHE_SIZE is then not computed; an empty path
        // is logged but still stored.
        if (TextUtils.isEmpty(config.getConfig("CACHE_PATH"))) {
            String cachePath = DeviceUtil.getExternalCacheBlocking(context, 3);
            if (TextUtils.isEmpty(cachePath)) {
                AILog.e("AIBootloader", "dds get external cache dir returns empty!");
            }
            config.addConfig("CACHE_PATH", cachePath);
            config.addConfig("CACHE_SIZE", String.valueOf(getCacheSize()));
        }
        if (TextUtils.isEmpty(config.getConfig("LOCATION_CACHE_LIMIT"))) {
            // Defaults to 1,048,576 only when the caller has not set a limit.
            config.addConfig("LOCATION_CACHE_LIMIT",  String.valueOf(1024 * 1024));
        }

        return initResult;
    }

    /**
     * Returns "true" only when both md5sum texts load and are equal; a missing file on either side
     * gives "false". The result is a String so callers can treat it like keys.json's optString
     * value.
     */
    private String checkDuicoreMd5(String dataHome, String duicoreZip) {
        //比对内部res和外部res的md5
        String dataResMd5 = AssetsUtil.loadExternelTextAsString(context, dataHome + "/" + duicoreZip + ".md5sum");
        String internelResMd5 = AssetsUtil.loadAssetTextAsString(context, duicoreZip + ".md5sum");
        AILog.i("AIBootloader", "assets duicore md5 : " + internelResMd5 + "\tdata duicore md5 : " + dataResMd5);
        String isEffective = "false";
        if (dataResMd5 != null && internelResMd5 != null && dataResMd5.equals(internelResMd5)) {
            isEffective = "true";
        }

        return isEffective;
    }

    /**
     * Same comparison as checkDuicoreMd5, applied to the custom zip's md5sum files.
     */
    private String checkCustomMd5(String dataHome, String customZip) {
        //比对内部res和外部res的md5
        String dataResMd5 = AssetsUtil.loadExternelTextAsString(context, dataHome + "/" + customZip + ".md5sum");
        String internelResMd5 = AssetsUtil.loadAssetTextAsString(context, customZip + ".md5sum");
        AILog.i("AIBootloader", "assets custom md5 : " + internelResMd5 + "\tdata custom md5 : " + dataResMd5);
        String isEffective = "false";
        if (dataResMd5 != null && internelResMd5 != null && dataResMd5.equals(internelResMd5)) {
            isEffective = "true";
        }

        return isEffective;
    }

    private long getAvailableSpace() {
        long space = AssetsUtil.getAvailableInternalMemorySize();
        AILog.i("AIBootloader", "available space->" + String.valueOf(space));
        return space;
    }

    /**
     * For example, with 40 MiB free the result is 20 MiB (20,971,520); with 1 GiB free it is
     * capped at 52,428,800.
     */
    private long getCacheSize() {
        long space = getAvailableSpace();
        if (space < maxCacheSize) return space / 2;
        else return maxCacheSize;
    }

    /**
     * Chooses the native library folder for the CPU ABI, applies auth settings, freezes the
     * config, and then either hands it to a Java-side Lua loader or runs the bootstrap script
     * directly.
     */
    private int startCore() {
        int initResult = 0;
        String abi;
        // SUPPORTED_*_ABIS and Process.is64Bit need API 23; older devices fall back to the CPU_ABI
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.os.Process.is64Bit()) {      //判断系统是64位还是32位
                abi = Build.SUPPORTED_64_BIT_ABIS[0];
            } else {
                abi = Build.SUPPORTED_32_BIT_ABIS[0];
            }
            AILog.i("AIBootloader", "android version is >= 6.0");
        } else {
            abi = Build.CPU_ABI;
            AILog.i("AIBootloader", "android version is < 6.0");
        }
        AILog.i("AIBootloader", "cpuAbi:" + abi);
        //初始化动态库加载目录
        String libpath = "android-armeabi";
        if (abi.equals("arm64-v8a")) {
            libpath = "android-arm64";
        } else if (abi.equals("x86")) {
            libpath = "android-x86";
        } else if (abi.equals("x86_64")) {
            libpath = "android-x86_64";
        }
        String dataHome = config.getConfig("DATA_HOME");

        // auth_type 认证
        String authType = null;
        // A missing or unparsable keys.json, or a null auth_type, leaves authType null and skips
        // the OAuth step.
        String keysJson = FileUtils.readFileContent(dataHome + "/keys.json");
        if (!TextUtils.isEmpty(keysJson)) {
            try {
                JSONObject jsKeys = new JSONObject(keysJson);
                if (!jsKeys.isNull("auth_type")) {
                    authType = jsKeys.getString("auth_type");
                    AILog.d("AIBootloader", "auth_type from keys.json =>> " + authType);
                } else {
                    AILog.w("AIBootloader", "null for key.json get auth_type");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only "quavador_id" starts OAuth and a forced token refresh check before the config is
        // frozen by checkConfigs.
        if (TextUtils.equals(authType, "quavador_id")) {
            // The client id comes from a stored preference, and an empty string is passed when it
            // is absent.
            OAuthSdk.initialize(context, PrefUtil.getString(context, "auth_type_cliendId", ""), "dds");
            AccessTokenManager.getInstance(context).checkRefreshToken(true);
            config.addConfig("AUTH_TYPE", "quavador_id");
        }

        config.checkConfigs();

        // Taken after checkConfigs, so the text reflects the checked config; in the Lua branch it
        // is inserted as Lua source after "playerconf=".
        String playerConfigStr = config.toString();

        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        String duicoreHome = config.getConfig("DUICORE_HOME");

        // With USE_JAVA_NODE "true", the template leaves playerconf empty and passes the config
        // map separately to LuaScriptLoader; no lasa.execute result is checked in this branch.
        if (TextUtils.equals(config.getConfig("USE_JAVA_NODE"), "true")) {
            // Eleven arguments fill the eleven placeholders; with libpath android-arm64 the first
            // cpath entry becomes dataHome + "/luaclib/android-arm64/?.so". DUICORE_REPLEASE is
            // literal text that String.format does not replace.
            String playerconfig = String.format(
                    "package.path='%s/lualib/?.lua;%s/lualib/?/init.lua;%s/lualib/external/?.lua;'\n" +
                            "package.cpath='%s/luaclib/%s/?.so;%s/duicore/luaclib/%s/?.so;%s/luaclib/%s/?.so;" +
                            "DUICORE_REPLEASE/luaclib/%s/?.so;%s/lib?.so;'\n" +
                            "playerconf=\n", dataHome, dataHome, dataHome, dataHome, libpath,
                    dataHome, libpath, duicoreHome, libpath, libpath, nativeLibraryDir);
            DaemonConfig daemonConfig = new DaemonConfig();
            daemonConfig.setContext(context);
            daemonConfig.setTemplate(playerconfig);
            daemonConfig.setParams(config.map);
            LuaScriptLoader.getInstance().init(daemonConfig);
        } else {
            // PlayerConfig and the module initializer are set up from the same map before the
            // script runs.
            PlayerConfig.getInstance().init(config.map);
            PlayerConfig.getInstance().loadKeysFile();
            ModuleInitializer.getInstance().init();
            // A twelfth argument fills playerconf; the appended script loads luabin from
            // DATA_HOME/core.lub and runs the daemon node.
            String playerconfig = String.format(
                    "package.path='%s/lualib/?.lua;%s/lualib/?/init.lua;%s/lualib/external/?.lua;'\n" +
                            "package.cpath='%s/luaclib/%s/?.so;%s/duicore/luaclib/%s/?.so;%s/luaclib/%s/?.so;" +
                            "DUICORE_REPLEASE/luaclib/%s/?.so;%s/lib?.so;'\n" +
                            "playerconf=%s;\n", dataHome, dataHome, dataHome, dataHome, libpath,
                    dataHome, libpath, duicoreHome, libpath, libpath, nativeLibraryDir, playerConfigStr) +
                    "require('luabin')\n" +
                    "    luabin.path = playerconf.DATA_HOME .. '/core.lub'\n" +
                    "    \n" +
                    "    local daemon = require 'player.node.daemon'\n" +
                    "    daemon:run()";
            // Any non-zero result is reported as ERROR_LASA_EXECUTE_FAILED, and startNodes is then
            // skipped.
            int ret = lasa.execute(playerconfig, "bootloader");
            if (ret != 0) {
                initResult = DDS.ERROR_LASA_EXECUTE_FAILED;
            }
        }

        return initResult;
    }

    /**
     * The player node is always added; the recorder is either the external or the local variant,
     * and a TTS node is added only in external TTS mode.
     */
    private void createNodes(Context context, DDSConfig config) {
        nodes.add(new LocalPlayerNode(context, config));
        if ("external".equals(config.getConfig("RECORDER_MODE"))) {
            nodes.add(new RecorderExNode(context, config));
        } else {
            asrNode = new LocalRecorderNode(context, config);
            nodes.add(asrNode);
        }
        if ("external".equals(config.getConfig("TTS_MODE"))) {
            nodes.add(new TtsExNode());
        }
    }

    /**
     * Always returns 0, and start() ignores the value.
     */
    private int startNodes() {
        for (BaseNode node : nodes) {
            node.start();
        }
        return 0;
    }

    /**
     * Stops nodes in the same order they were started, and always returns 0.
     */
    private int stopNodes() {
        for (BaseNode node : nodes) {
            node.stop();
        }
        return 0;
    }

    /**
     * Returns 0 on success, ERROR_NO_SPACE_LEFT when space is short, -1 when copying luaclib fails
     * and -2 when closing the keys.json writer fails.
     */
    private int prepareDuicore(String dataHome) {
        AILog.i("AIBootloader", "DataHome: " + dataHome);
        String duicoreZip = config.getConfig("DUICORE_ZIP");
        String duicoreHomeCfg = config.getConfig("DUICORE_HOME");

        String keysJsonContent;
        String keysJsonRequest = dataHome + "/keys.json";
        keysJsonContent = FileUtils.readFileContent(keysJsonRequest);
        AILog.i("AIBootloader", "keysJsonContent : " + keysJsonContent);

        // Used when DUICORE_HOME is empty; the path is joined without a separator.
        if (TextUtils.isEmpty(duicoreHomeCfg)) {
            duicoreHomeCfg = dataHome + "duicore";
        }

        if (!TextUtils.isEmpty(duicoreZip)) {
            String isEffective;
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(keysJsonContent)) {
                try {
                    jsonObject = new JSONObject(keysJsonContent);
                    isEffective = jsonObject.optString("duicore_builtin_res_effective", "false");
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = null;
                    isEffective = "false";
                }
            } else {
                isEffective = checkDuicoreMd5(dataHome, duicoreZip);
                jsonObject = null;
            }
            if (isEffective.equals("false")) {
                AILog.i("AIBootloader", "delete md5 file : " + dataHome + "/" + duicoreZip + ".md5sum");
                FileUtils.deletefile(dataHome + "/" + duicoreZip + ".md5sum");
            }

            // The checkIntact marker is read before unzipping, so a marker written as "false" by a
            // failed copy forces re-extraction even when needUnzip returns false.
            String checkIntact = readFileText(duicoreHomeCfg + "/checkIntact");
            AILog.d("AIBootloader", "duiCoreHomeCfg checkIntact: " + checkIntact);
            boolean isValid;
            String duicoreHome = null;
            try {
                isValid = AssetsUtil.needUnzip(context, duicoreZip, duicoreHomeCfg, dataHome);
                // Reuse needs both conditions: needUnzip returns false and the marker reads
                // "true"; a missing marker file gives null and forces extraction.
                if (!isValid && "true".equals(checkIntact)) {
                    AILog.d("AIBootloader", "needn't unzip duicore");
                    duicoreHome = duicoreHomeCfg;
                } else {
                    AILog.d("AIBootloader", "need unzip duicore");
                    long availableSpace = getAvailableSpace();
                    if (availableSpace < minimumStorage) {
                        return DDS.ERROR_NO_SPACE_LEFT;
                    }
                    duicoreHome = AssetsUtil.extractZipWithMd5File(context, duicoreZip, duicoreHomeCfg, 50 * 1024 * 1024, dataHome);
                    // 拷贝解压出的so库
                    String srcLuaclib = duicoreHomeCfg + "/luaclib";
                    // The extracted luaclib folder is copied into the data home, where the cpath's
                    // dataHome/luaclib entry points.
                    String destLuaclib = dataHome + "/luaclib";
                    AILog.w("AIBootloader", "cp dataHome:" + dataHome + ";duiCoreHomeCfg:" + duicoreHomeCfg);
                    if (!FileUtils.copyFolder(srcLuaclib, destLuaclib)) {
                        // Marks the home as incomplete before returning, so the next start
                        // extracts again.
                        writeFile("false", duicoreHomeCfg + "/checkIntact");
                        AILog.e("AIBootloader", "so cp dataHome:" + dataHome + ";duiCoreHomeCfg:" + duicoreHomeCfg + ";copy error");
                        return -1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After an exception, duicoreHome may still be null, and then the update below is
                // skipped.
                isValid = true;
            }

            // This also runs when the marker was not "true", but only once duicoreHome is set.
            if (!TextUtils.isEmpty(duicoreHome) && (isValid || !"true".equals(checkIntact))) {
                //更新keys.json文件
                if (null != jsonObject) {
                    FileWriter fileWriter = null;
                    try {
                        if (jsonObject.has("duicore_builtin_res_effective")) {
                            jsonObject.put("duicore_builtin_res_effective", "false");
                            String jsonObjectString = jsonObject.toString();
                            try {
                                fileWriter = new FileWriter(new
                                        File(keysJsonRequest), false);
                                fileWriter.write(jsonObjectString);
                                AILog.i("AIBootloader", "write new content: " + jsonObjectString);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fileWriter != null) {
                                    try {
                                        fileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // Only a close failure aborts with -2; write errors are
                                        // only logged.
                                        return -2;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Config keys and the "true" marker are written only after the keys.json rewrite;
                // the marker is the last step here.
                config.addConfig("DUICORE_HOME", duicoreHome);
                config.addConfig("DUICORE_ZIP", dataHome + "/" + duicoreZip);
                config.addConfig("UPDATE_DUICORE_CONFIG", "true");
                writeFile("true", duicoreHomeCfg + "/checkIntact");
                AILog.d("AIBootloader", "need to update builtin res duicore");
            }
            AILog.d("AIBootloader", "duicoreHome : " + duicoreHome);
        }
        return 0;
    }

    /**
     * Swallows all exceptions, so callers cannot tell whether the marker was written.
     */
    private void writeFile(String content, String filePath) {
        try {
            FileUtils.writeFile(content, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips newlines so a marker file holding "true\n" compares equal to "true"; it returns null
     * when the read throws.
     */
    private String readFileText(String filePath) {
        String result = null;
        try {
            result = FileUtils.readFile(filePath).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Mirrors prepareDuicore for the custom zip, without a free-space check or luaclib copy, and
     * always returns 0.
     */
    private int prepareCustom(String dataHome) {
        String customHomeCfg = config.getConfig("CUSTOM_HOME");
        String customZip = config.getConfig("CUSTOM_ZIP");

        if (TextUtils.isEmpty(customHomeCfg)) {
            // Unlike the duicore default, this path includes the separator: dataHome + "/custom".
            customHomeCfg = dataHome + "/custom";
        }

        if (!TextUtils.isEmpty(customZip)) {
            resetCustomMd5(dataHome, customZip);

            String customHome = null;
            // Starts as true, so an IOException thrown before needUnzip returns still counts as
            // needing an update.
            boolean isValid = true;
            String checkIntact = readFileText(customHomeCfg + "/checkIntact");
            try {
                isValid = AssetsUtil.needUnzip(context, customZip, customHomeCfg, dataHome);
                if (!isValid && "true".equals(checkIntact)) {
                    AILog.d("AIBootloader", "needn't unzip custom");
                    customHome = customHomeCfg;
                } else {
                    AILog.d("AIBootloader", "need unzip custom");
                    customHome = AssetsUtil.extractZipWithMd5File(context, customZip, customHomeCfg, 50 * 1024 * 1024, dataHome);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(customHome) && (isValid || !"true".equals(checkIntact))) {
                // Rereads keys.json from disk at this point, so changes made earlier in the boot
                // are kept in the rewrite.
                resetCustomFlag(dataHome + "/keys.json");
                config.addConfig("CUSTOM_HOME", customHome);
                config.addConfig("CUSTOM_ZIP", dataHome + "/" + customZip);
                config.addConfig("UPDATE_CUSTOM_CONFIG", "true");
                // Written last, so a reuse on the next start needs this whole block to have run.
                writeFile("true", customHomeCfg + "/checkIntact");
                AILog.d("AIBootloader", "need to update builtin res custom");
            }
            AILog.d("AIBootloader", "customHome : " + customHome);
        }
        return 0;
    }

    /**
     * Decides from keys.json or md5 comparison whether the stored custom .md5sum is kept; a parse
     * error leaves "false" and deletes it.
     */
    private void resetCustomMd5(String dataHome, String customZip) {
        String isEffective = "false";
        String keysJsonContent;
        String keysJsonRequest = dataHome + "/keys.json";
        keysJsonContent = FileUtils.readFileContent(keysJsonRequest);
        AILog.i("AIBootloader", "keysJsonContent : " + keysJsonContent);
        if (!TextUtils.isEmpty(keysJsonContent)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(keysJsonContent);
                isEffective = jsonObject.optString("custom_builtin_res_effective", "false");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            isEffective = checkCustomMd5(dataHome, customZip);
        }
        if (isEffective.equals("false")) {
            AILog.i("AIBootloader", "delete md5 file : " + dataHome + "/" + customZip + ".md5sum");
            FileUtils.deletefile(dataHome + "/" + customZip + ".md5sum");
        }
    }

    /**
     * Does nothing when keys.json is empty or lacks the custom flag; otherwise it rewrites the
     * file with the flag set to "false".
     */
    private void resetCustomFlag(String keysJsonRequest) {
        String keysJsonContent = FileUtils.readFileContent(keysJsonRequest);
        AILog.i("AIBootloader", "keysJsonContent : " + keysJsonContent);
        if (TextUtils.isEmpty(keysJsonContent)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(keysJsonContent);
            if (jsonObject.has("custom_builtin_res_effective")) {
                jsonObject.put("custom_builtin_res_effective", "false");
                String jsonObjectString = jsonObject.toString();
                FileWriter fileWriter = null;
                try {
                    fileWriter = new FileWriter(new
                            File(keysJsonRequest), false);
                    fileWriter.write(jsonObjectString);
                    AILog.i("AIBootloader", "write new content: " + jsonObjectString);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed dds.bin extraction or luaclib copy returns 1 and too little space for duicore 4;
     * prepareCustom's return value is not checked here.
     */
    private int prepareAssetDataHome() {
        cleanOnVersionUpgrade();
        // Always extracts the bundled dds.bin; DDS_BIN and PROFILE are not consulted on this path.
        String dataHome = AssetsUtil.extractResourceOnce(context, "dds.bin", 0, 0);
        if (dataHome == null) {
            AILog.e("AIBootloader", "Error! Extract dds.bin failed!");
            return DDS.ERROR_EXTRACT_DDS_BIN;
        }
        AILog.i("AIBootloader", "DataHome: " + dataHome);

        // Any other result, including -2, continues on to prepareCustom.
        int duicore = prepareDuicore(dataHome);
        if (duicore == DDS.ERROR_NO_SPACE_LEFT) return duicore;
        if (duicore == -1) return DDS.ERROR_EXTRACT_DDS_BIN;

        prepareCustom(dataHome);

        // Set only after both resource homes are prepared, before the cache defaults are filled.
        config.addConfig("DATA_HOME", dataHome);

        // Same cache and location-limit defaults as prepareDataHome, applied only to keys the
        // caller left empty.
        if (TextUtils.isEmpty(config.getConfig("CACHE_PATH"))) {
            String cachePath = DeviceUtil.getExternalCacheBlocking(context, 3);
            if (TextUtils.isEmpty(cachePath)) {
                AILog.e("AIBootloader", "dds get external cache dir returns empty!");
            }
            config.addConfig("CACHE_PATH", cachePath);
            config.addConfig("CACHE_SIZE", String.valueOf(getCacheSize()));
        }
        if (TextUtils.isEmpty(config.getConfig("LOCATION_CACHE_LIMIT"))) {
            config.addConfig("LOCATION_CACHE_LIMIT",  String.valueOf(1024 * 1024));
        }

        return 0;
    }
}
