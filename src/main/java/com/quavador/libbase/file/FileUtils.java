package com.quavador.libbase.file;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Path-based file helpers of the kernel modules.
 */
public class FileUtils {

    public static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isDir(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean createOrExistsDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // An existing regular file at the path returns false and is left in place.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Deletes a file; true also when there was nothing to delete.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A directory at the path is not deleted and returns false.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * Deletes a directory tree; true also when there was nothing to delete.
     */
    public static boolean deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        // listFiles gives null on an I/O error; then only the directory itself is tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Contents go first because a non-empty directory cannot be deleted; the first
                // failure stops and leaves the rest in place.
                boolean ok = child.isDirectory() ? deleteDir(child.getPath()) : child.delete();
                if (!ok) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * The entries of a directory, or null when it is not one.
     */
    public static List<File> listFilesInDir(String path) {
        if (!isDir(path)) {
            return null;
        }
        File[] files = new File(path).listFiles();
        // A null listing becomes an empty list, so null means only that the path is not a
        // directory.
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }
}
