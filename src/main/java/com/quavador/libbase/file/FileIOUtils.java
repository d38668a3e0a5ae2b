/*
 * Reads whole files into bytes or UTF-8 text through a FileChannel and writes byte arrays to
 * files, creating missing parent directories first. Errors are printed and reported as null or
 * false instead of thrown, and streams are closed in finally blocks with close errors ignored.
 */
package com.quavador.libbase.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file reads and writes of the kernel modules; reads give null when the file is missing.
 */
public class FileIOUtils {

    public static String readFile2String(String path) {
        byte[] bytes = readFile2BytesByChannel(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] readFile2BytesByChannel(String path) {
        // Missing, empty or directory paths give null without opening anything.
        if (!FileUtils.isFile(path)) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            FileChannel channel = in.getChannel();
            // The buffer is sized once from the file length at the moment of opening.
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            // A read may return fewer bytes than asked, so the loop repeats until the buffer is
            // full or read returns 0 or -1; for a 10-byte file read as 6 then 4 bytes it stops
            // after the second read. If the file shrank meanwhile, the unfilled tail stays zero.
            while (buffer.hasRemaining() && channel.read(buffer) > 0) {
            }
            return buffer.array();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes (or with append, adds) the bytes; with force the data is synced to the disk.
     */
    public static boolean writeFileFromBytesByChannel(String path, byte[] bytes, boolean append, boolean force) {
        if (TextUtils.isEmpty(path) || bytes == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // A path without a parent, such as a bare file name, skips directory creation; a failed
        // mkdirs returns false before any stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // With append false an existing file is truncated; with true the bytes go at its end.
            out = new FileOutputStream(file, append);
            FileChannel channel = out.getChannel();
            channel.write(ByteBuffer.wrap(bytes));
            if (force) {
                // force(true) flushes file metadata as well as content before true is returned.
                channel.force(true);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
