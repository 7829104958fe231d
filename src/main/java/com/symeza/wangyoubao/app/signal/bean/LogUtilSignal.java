/*
 * Debug-gated logging helpers sharing one static flag, which is false by default, so nothing is
 * logged until setIsDebug(true) is called. The one-argument i and e forward to the tagged versions
 * with the tag "LogUtil", which then reach android.util.Log. syso prints to System.out with an
 * HH:mm:ss prefix. Once isFilePrin has run, System.out points at a file on external storage, so
 * later syso output is written there.
 */
package com.symeza.wangyoubao.app.signal.bean;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

public class LogUtilSignal {

    /**
     * Checked on every call, so changing it takes effect for all later log calls at once.
     */
    private static boolean isDebug = false;

    public static void setIsDebug(boolean isDe) {
        isDebug = isDe;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }

    }

    public static void i(String msg) {

        if (isDebug) {
            i("LogUtil", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }

    }

    public static void e(String msg) {
        if (isDebug) {
            e("LogUtil", msg);
        }
    }

    public static void syso(String msg) {
        if (isDebug) {
            System.out.println(getNowTimeN() + "-" + "LogUtil：" + msg);
        }
    }

    // Redirects System.out to a new timestamped file under external storage
    public static void isFilePrin() {
        try {
            String filePath;
            // getExPath gives null when external storage is not mounted, and in that case
            // System.out is left as it was.
            if ((filePath = getExPath()) == null) {
                return;
            }
            File file = new File(filePath + "/LogSystem");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name is the current time in milliseconds, so each call that succeeds starts
            // a new file, such as LogSystem/1700000000000.txt.
            file = new File(file.getPath() + "/" + System.currentTimeMillis() + ".txt");
            if (!file.exists()) {
                // Any failure here, such as a PrintStream that can't be opened, is swallowed by
                // the empty catch and System.out stays unchanged.
                System.setOut(new PrintStream(file));
            }
        } catch (Exception e) {
        }

    }

    private static String getExPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment
                    .getExternalStorageDirectory().getPath();
        } else {
            return null;
        }
    }

    private static String getNowTimeN() {
        try {
            // Every syso call sleeps 1 ms here before formatting the time.
            Thread.sleep(1);
            SimpleDateFormat formatter = new SimpleDateFormat();
            formatter.applyPattern("HH:mm:ss");
            return formatter.format(System.currentTimeMillis());
        } catch (Exception e) {
        }
        // Reached only when the sleep or formatting throws, so the log line then starts with just
        // "-".
        return "";
    }
}
