/*
 * Base class that gives subclasses a PcmDumper and lets callers turn audio dumping on with a
 * directory and a file prefix.
 */
package com.quavador.libbase.naming;

import com.quavador.ailog.AILog;
import com.quavador.libbase.PcmDumper;

public class BaseCore{

    protected PcmDumper dumper = new PcmDumper();

    /**
     * 用于获取音频文件
     * @param enabled 是否开启获取音频文件功能
     * @param path 音频文件路径
     * @param filePre 音频文件前缀
     */
    public void setDebugConfig(boolean enabled, String path, String filePre){
        AILog.e("baseCore","debug is "+enabled);
        // Recreates the dumper if a subclass has cleared the protected field.
        if(dumper ==null){
            this.dumper = new PcmDumper();
        }
        dumper.configure(enabled, path, filePre);
    }
}
