/*
 * Thin wrapper over android.util.Log. A shared static debug flag gates the info and debug output,
 * and errors always print.
 */
package com.talrirex.hbls.helper;

import android.util.Log;

/**
 * 日志：log/debug 只在调试开启时输出（版本号连点3次切换），error 总是输出
 */
public class Logger {

    static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void toggleDebug() {
        debug = !debug;
        // Written straight to Log so that the change shows even when debug is being switched off.
        Log.i("Logger", "debug:" + debug);
    }
}
