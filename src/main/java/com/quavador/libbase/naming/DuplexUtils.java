/*
 * Reports whether a cloud scene string is exactly FULL_DUPLEX; the comparison is case-sensitive
 * and null gives false.
 */
package com.quavador.libbase.naming;

import android.text.TextUtils;

public class DuplexUtils {

    /**
     * 是否为全双工
     */
    public static boolean isFullDuplex(String cloudScene) {
        return TextUtils.equals(cloudScene, "FULL_DUPLEX");
    }
}
