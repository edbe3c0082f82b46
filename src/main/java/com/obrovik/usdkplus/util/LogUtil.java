/*
 * Static wrappers that send debug, info and error messages to Android's Log under one fixed tag.
 */
package com.obrovik.usdkplus.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "USDKPlus";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
