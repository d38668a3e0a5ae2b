/*
 * Writes raw audio to two files per session when dumping is enabled. configure sets the switch,
 * directory and prefix, startSession derives the input and output paths, and feedAudio appends
 * bytes to one of them by type. feedAudio writes nothing until startSession has set the paths.
 */
package com.quavador.libbase;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.file.FileIOUtils;
import com.quavador.libbase.file.FileUtils;

public class PcmDumper {

    private boolean enabled = false;
    private String dir;
    private String fileNamePrefix;
    private String inFilePath;
    private String outFilePath;

    private boolean ensureDir(String dir){
        return FileUtils.createOrExistsDir(dir);
    }

    public void configure(boolean enabled, String dir, String fileNamePrefix) {
        this.enabled = enabled;
        this.dir = dir;
        this.fileNamePrefix = fileNamePrefix;
        ensureDir(dir);
    }

    public void startSession(){
        startSession("");
    }

    /**
     * Returns without new paths when disabled or no directory is set, so earlier paths stay in
     * use. Example: dir /d, prefix rec, tag a and time 1000 give /d/rec_a_1000_in.pcm and
     * /d/rec_a_1000_out.pcm.
     */
    public void startSession(String tag) {
        if (!enabled) {
            return;
        }

        if(TextUtils.isEmpty(dir)){
            return;
        }

        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(tag)) {
            builder.append(dir).append("/").append(fileNamePrefix).append("_").append(time);
        } else {
            builder.append(dir).append("/").append(fileNamePrefix).append("_").append(tag).append("_").append(time);
        }
        inFilePath = builder.toString() + "_in" + ".pcm";
        outFilePath = builder.toString() + "_out" + ".pcm";
        AILog.d("PcmUtil","InFileName = "+ inFilePath);
        AILog.d("PcmUtil","OutFileName = "+ outFilePath);
    }


    public void feedAudio(byte[] data, int type) {
        if (!enabled) {
            return;
        }

        if(TextUtils.isEmpty(inFilePath)){
            return;
        }
        AILog.v("PcmUtil", "feed type = " + type);
        // Type 0 is appended to the input file and type 1 to the output file; other types are
        // logged but not written.
        if(type == 0){
            FileIOUtils.writeFileFromBytesByChannel(inFilePath, data, true, true);
        } else if (type == 1){
            FileIOUtils.writeFileFromBytesByChannel(outFilePath, data, true, true);
        }
    }
}
