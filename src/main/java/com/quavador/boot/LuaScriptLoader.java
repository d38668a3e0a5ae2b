/*
 * Eager singleton that, once init has run, configures NodeRegistry and creates the
 * DaemonController that boots the daemon. It also builds Lua scripts by prefixing a file's text
 * with a header made from the stored template and PlayerConfig.
 */
package com.quavador.boot;

import com.quavador.ailog.AILog;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.file.FileIOUtils;
import com.quavador.libbase.file.FileUtils;
import com.quavador.libbase.naming.NamePrefixes;

public class LuaScriptLoader {

    private DaemonController daemon;
    private String luaTemplate;
    private static final String logTag = NamePrefixes.daemonKey("util");

    private static volatile LuaScriptLoader instance = new LuaScriptLoader();
    private LuaScriptLoader() {

    }

    public static LuaScriptLoader getInstance() {
        return instance;
    }

    public void init(DaemonConfig config) {
        luaTemplate = config.getTemplate();
        NodeRegistry.configure(config.getContext(), config.getParams());
        // Constructing the controller starts its startup thread, so configure runs first to fill
        // PlayerConfig before daemonNode reads LBRIDGE_ADDR from it.
        daemon = new DaemonController();
    }

    public void stop() {
        if (daemon != null) {
            daemon.stop();
        }
    }

    /**
     * Requires init to have set luaTemplate; every DUICORE_REPLEASE in it becomes the duicore
     * path, and PlayerConfig's text plus a newline follows.
     */
    private String buildLuaHeader() {
        String duicorePath = PlayerConfig.getInstance().getDuicorePath(new String[]{""});
        String tmp = luaTemplate.replace("DUICORE_REPLEASE", duicorePath);
        return tmp + PlayerConfig.getInstance().toString() + "\n";
    }

    // 获取lua脚本执行语句
    public String getLuaScript(String filePath) {
        AILog.d(logTag, "getLuaScript filePath = " + filePath);
        String luaScript = null;

        if (FileUtils.isFile(filePath)) {
            String content = FileIOUtils.readFile2String(filePath);
            AILog.v(logTag, "lua content = " + content);
            luaScript = buildLuaHeader() + content;
            return luaScript;
        }
        return luaScript;
    }

}
