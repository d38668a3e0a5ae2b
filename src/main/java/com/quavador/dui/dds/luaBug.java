/*
 * Handles script error reports from the engine. Each report is written to a timestamped crash file
 * under external storage, then offered to DDSErrorUtil; if that does not take it, the report is
 * thrown as the unchecked LuaException. JSON reports are parsed first: those named "gram" are
 * logged and discarded after their file is written. Text that is not valid JSON is thrown as
 * LuaException.
 */
package com.quavador.dui.dds;

import android.os.Environment;
import android.text.TextUtils;

import com.quavador.ailog.AILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for debugging lua exception.
 */
public class luaBug {
    private final static String TAG = "luaBug";

    /**
     * This class enforces non-instantiability.
     */
    private luaBug() {
    }

    /**
     * A null object and a missing "name" field both give "", so only a report whose name is
     * exactly "gram" is dropped.
     */
    private static boolean dropException(JSONObject jexc) {
        String name = "";
        if (jexc != null) {
            name = jexc.optString("name");
        }
        if (TextUtils.equals(name, "gram")) {
            AILog.d(TAG, "dropException = " + name);
            return true;
        }
        return false;
    }

    public static void postException(String log) {
        AILog.d(TAG, "postException = " + log);
        boolean createFile = saveCrashLog(log);
        // Type 0 with no error object. A false result means the error was not passed on, so it is
        // thrown to the caller instead.
        if (DDSErrorUtil.getInstance().dispatchError(0, null)) {
            AILog.d(TAG, "postException.sendDDSError = " + log);
        } else {
            AILog.d(TAG, "postException.notDealByUser = " + log);
            if (!createFile) {
                AILog.d(TAG, "create luacrash log file failed!!!");
            }
            throw new LuaException(log);
        }
    }

    public static void postJSException(String exception) {
        AILog.d(TAG, "postJSException = " + exception);
        boolean createFile = saveCrashLog(exception);
        try {
            JSONObject excep = new JSONObject(exception);

            // The crash file was already written above, so dropped reports still leave a file.
            if (dropException(excep)) {
                return;
            }

            if (DDSErrorUtil.getInstance().dispatchError(1, excep)) {
                AILog.d(TAG, "postJSException.sendDDSError = " + exception);
            } else {
                AILog.d(TAG, "postJSException.notDealByUser = " + exception);
                if (!createFile) {
                    AILog.d(TAG, "create luacrash log file failed!!!");
                }
                // Thrown inside the try, but LuaException is not a JSONException, so it passes the
                // catch below unchanged.
                throw new LuaException(exception);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new LuaException(exception);
        }
    }

    static class LuaException extends RuntimeException {
        public LuaException(String message) {
            super(message);
        }
    }

    private static boolean saveCrashLog(String luaContent) {
        try {
            PrintWriter writer;
            // File names go down to the second, so two reports within the same second share one
            // file name.
            SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
            // <external storage>/duicrash
            File crashFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "duicrash");
            // Returns false when the folder is missing and cannot be created; callers then only
            // log the failure.
            if (!crashFolder.exists() && !crashFolder.mkdirs()) {
                return false;
            }

            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "duicrash" + File.separator + "luacrash_" + df.format(new Date()) + ".txt");

            if (!f.exists()) {
                if (!f.createNewFile()) {
                    return false;
                } else {
                    writer = new PrintWriter(new FileOutputStream(f));
                    writer.write("===================DUI CRASH===================\r\n");
                    writer.write(luaContent);
                    writer.write("\r\n===================DUI CRASH===================");
                    writer.flush();
                    writer.close();
                    return true;
                }
            } else {
                // An existing file from the same second is overwritten, not appended, and gets the
                // content without the banner lines.
                writer = new PrintWriter(new FileOutputStream(f));
                writer.write(luaContent);
                writer.flush();
                writer.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
