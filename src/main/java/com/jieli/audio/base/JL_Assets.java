/*
 * Copies one file from the root of the app's assets into a destination directory and reports the
 * outcome as an int code. It checks that the asset exists and creates the directory if needed. It
 * then streams the asset into a .tmp file in 1 KB chunks and renames that file to the final name
 * only after the copy finishes, so the final path never holds a half-written copy. Returns 0 on
 * success, 102 without a Context, 110 when the asset is absent and 111 on a filesystem failure.
 */
package com.jieli.audio.base;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class JL_Assets {
    private Context context;
    private AssetManager assetManager;

    public JL_Assets(Context context) {
        this.context = context;
    }

    public int copyFileToDest(String fileName, String dest) {
        boolean isCopy = false;
        int result = 0;
        if (context == null) {
            return 102;
        }
        //判断asset 有无文件
        try {
            assetManager = context.getAssets();
            // Only the top level of the assets is listed, so fileName must be a plain name without
            // a subfolder path.
            String[] files = assetManager.list("");
            if (files == null || files.length == 0) {
                return 110;
            } else {
                for (String file : files) {
                    if (file.equals(fileName)) {
                        isCopy = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isCopy) {
            return 110;
        }

        //创建文件夹
        File destDir = new File(dest);
        if (!destDir.exists()) {
            // mkdir creates only the last directory level; if a parent is missing it fails and the
            // method returns 111.
            if (!destDir.mkdir()) {
                return 111;
            }
        } 
        File tmpDestFile = new File(dest + "/" + fileName + ".tmp");
        // A stale .tmp from an earlier run is removed first, because the stream below opens in
        // append mode and would otherwise add to it.
        if (tmpDestFile.exists()) {
            if (!tmpDestFile.delete()) {
                return 111;
            }
        }

        InputStream fis = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[1024];

        try {
            fis = assetManager.open(fileName);
            fos = new FileOutputStream(tmpDestFile, true);
            int len = 0;
            do {
                len = fis.read(buf);
                if (len > 0)
                    fos.write(buf, 0, len);
            } while (len > 0);
        } catch (Exception e) {
            e.printStackTrace();
            isCopy = false;
            result = 111;
        }
        // A read or write failure skips the rename and returns 111, leaving the partial .tmp
        // file in place.
        if (isCopy) {
            try { //文件拷贝完成，重命名
                if (!tmpDestFile.renameTo(new File(dest + "/" + fileName))) {
                    result = 111;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
