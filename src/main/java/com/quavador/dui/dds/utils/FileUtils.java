/*
 * Small blocking file helpers: whole-file UTF-8 reads and writes, single-file and recursive
 * deletion, and recursive directory copying. readFile goes through readAll and copy, which stream
 * through one 8 KB buffer. readFileContent and copyFolder turn I/O errors into null or false
 * instead of throwing.
 */
package com.quavador.dui.dds.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the DDS start-up (exit flag, keys.json, data home copies).
 */
public class FileUtils {

    /**
     * Reads the whole file; throws when it cannot be read.
     */
    public static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The bytes are decoded as UTF-8 whatever the platform default is, and the finally
            // block closes the stream even when reading fails.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the whole file, or returns null when it is missing or unreadable.
     */
    public static String readFileContent(String path) {
        try {
            return readFile(path);
        } catch (IOException e) {
            // null stands for both a missing file and a read error.
            return null;
        }
    }

    /**
     * Replaces the file's content, creating its directory when needed.
     */
    public static void writeFile(String content, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be made, the
            // FileOutputStream below throws.
            parent.mkdirs();
        }
        // false means truncate, so the old content is replaced rather than appended to.
        OutputStream out = new FileOutputStream(file, false);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * Deletes only a regular file; a directory or a missing path returns false and nothing is
     * touched.
     */
    public static boolean deletefile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a file or a whole directory tree.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory. Their results
            // are ignored, so the return value reflects only this file's own delete.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies a directory tree; false when the source is missing or a copy fails.
     */
    public static boolean copyFolder(String src, String dest) {
        File from = new File(src);
        if (!from.isDirectory()) {
            return false;
        }
        File to = new File(dest);
        // An existing destination is reused and same-named files in it are overwritten; a
        // destination that cannot be created stops the copy.
        if (!to.exists() && !to.mkdirs()) {
            return false;
        }
        File[] children = from.listFiles();
        // listFiles returns null on an I/O error, and that case is treated as an empty directory.
        if (children == null) {
            return true;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                if (!copyFolder(child.getPath(), target.getPath())) {
                    // The first failure ends the copy and leaves whatever was copied so far in
                    // place.
                    return false;
                }
            } else {
                try {
                    InputStream in = new FileInputStream(child);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Loads the whole stream into memory; the caller keeps ownership of the stream and closes it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Copies until end of stream in chunks of up to 8192 bytes, writing only the n bytes actually
     * read; neither stream is closed here.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
