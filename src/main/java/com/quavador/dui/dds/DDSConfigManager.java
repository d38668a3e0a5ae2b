/*
 * Keeps one shared DDSConfig reference and answers whether a given key is switched on in it.
 */
package com.quavador.dui.dds;

import android.text.TextUtils;

/**
 * Describe:DDSConfig的管理类
 */
public class DDSConfigManager {
    private volatile static DDSConfigManager instance;

    private DDSConfig config;

    public static DDSConfigManager getInstance() {
        if (instance == null) {
            synchronized (DDSConfigManager.class) {
                if (instance == null) {
                    instance = new DDSConfigManager();
                }
            }
        }
        return instance;
    }

    public void setConfig(DDSConfig config) {
        this.config = config;
    }

    /**
     * 通过keyName获取当前的配置项是否开启
     */
    public boolean isConfigEnabled(String keyName) {
        if (this.config != null) {
            // True only for the exact text "true"; "TRUE", a missing key or no config set yet all
            // give false.
            return TextUtils.equals(config.getConfig(keyName), "true");
        }
        return false;
    }
}
