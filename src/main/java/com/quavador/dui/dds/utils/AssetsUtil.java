package com.quavador.dui.dds.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.quavador.ailog.AILog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the SDK's resource archives (assets, or a file when the name is an absolute path) into
 * the data home. Each archive's md5 is kept next to it as "&lt;name&gt;.md5sum", so an archive is
 * unpacked again only when it changed.
 */
public class AssetsUtil {
    private static final String TAG = "AssetsUtil";

    /**
     * Unpacks the asset archive into files/&lt;name without extension&gt;/ unless the same archive was
     * unpacked there before; returns that directory, or null when it cannot be unpacked.
     *
     * @param sizeLimit largest total size to unpack in bytes, 0 for no limit
     * @param version   unused marker kept for the archive format (0)
     */
    public static String extractResourceOnce(Context context, String name, int sizeLimit, int version) {
        // The directory name is the part before the first dot: "vad.v2.zip" unpacks into
        // <filesDir>/vad/. Archives that share that part share one directory.
        String home = context.getFilesDir().getAbsolutePath() + "/" + name.split("\\.")[0] + "/";
        try {
            // The md5 file sits inside home itself, so home is both the target and the md5
            // directory.
            if (!needUnzip(context, name, home, home)) {
                return home;
            }
        } catch (IOException e) {
            AILog.e(TAG, "extractResourceOnce: " + e.getMessage());
            return null;
        }
        return extractZipWithMd5File(context, name, home, sizeLimit, home);
    }

    /**
     * Unpacks the archive into targetDir and records its md5 in md5Dir; null on failure.
     */
    public static String extractZipWithMd5File(Context context, String zipName, String targetDir, int sizeLimit, String md5Dir) {
        try {
            byte[] zip = readArchive(context, zipName);
            File target = new File(targetDir);
            // mkdirs returning false is tolerated only when the directory already exists.
            if (!target.exists() && !target.mkdirs()) {
                return null;
            }
            // The md5 is written only after the unzip succeeded, so a failed or partial unpack is
            // retried on the next call.
            unzip(zip, target, sizeLimit);
            FileUtils.writeFile(md5(zip), md5File(zipName, md5Dir));
            return targetDir;
        } catch (IOException e) {
            AILog.e(TAG, "extract " + zipName + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * True when targetDir is missing or the archive's md5 differs from the one recorded in md5Dir.
     */
    public static boolean needUnzip(Context context, String zipName, String targetDir, String md5Dir) throws IOException {
        // A missing directory means unpacking without reading the archive at all.
        if (!new File(targetDir).isDirectory()) {
            return true;
        }
        String saved = FileUtils.readFileContent(md5File(zipName, md5Dir));
        // The saved value is trimmed so a trailing newline does not force an unpack. A missing md5
        // file also forces one.
        return saved == null || !saved.trim().equals(md5(readArchive(context, zipName)));
    }

    public static String loadAssetTextAsString(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                // Returns null for a missing asset or any read error.
                return new String(FileUtils.readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static String loadExternelTextAsString(Context context, String path) {
        return FileUtils.readFileContent(path);
    }

    /**
     * Copies the asset "name + suffix" into dir.
     */
    public static boolean copyAssetFileToTarget(Context context, File dir, String name, String suffix) {
        String fileName = name + suffix;
        try {
            InputStream in = context.getAssets().open(fileName);
            // The directory is created only after the asset opened, so a missing asset leaves no
            // empty directory.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                FileUtils.copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            AILog.e(TAG, "copy asset " + fileName + " failed: " + e.getMessage());
            return false;
        }
    }

    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Both factors are long, so large partitions do not overflow the product.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static String md5File(String zipName, String md5Dir) {
        return md5Dir + "/" + new File(zipName).getName() + ".md5sum";
    }

    private static byte[] readArchive(Context context, String zipName) throws IOException {
        // A leading "/" reads the file system; any other name is an asset path.
        InputStream in = zipName.startsWith("/") ? new FileInputStream(zipName) : context.getAssets().open(zipName);
        try {
            return FileUtils.readAll(in);
        } finally {
            in.close();
        }
    }

    private static void unzip(byte[] zip, File target, int sizeLimit) throws IOException {
        // The trailing separator keeps a sibling such as "<target>x" from passing the prefix test.
        // An entry that resolves outside the target, such as "../x", aborts the whole extract.
        String root = target.getCanonicalPath() + File.separator;
        long total = 0;
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created because archives may list files without their directory
                // entries.
                out.getParentFile().mkdirs();
                byte[] data = FileUtils.readAll(in);
                // The limit counts unpacked file bytes and is checked after each file is read
                // whole into memory. Files written before the limit is hit stay on disk.
                total += data.length;
                if (sizeLimit > 0 && total > sizeLimit) {
                    throw new IOException("archive larger than " + sizeLimit);
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    os.write(data);
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // BigInteger drops leading zeros; the padding restores 32 hex characters so the value
            // matches the saved md5 text.
            String hex = new BigInteger(1, digest).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
