/*
 * Wraps android.util.Log so every message goes under one tag, is prefixed with the caller's class
 * name, and can be silenced globally.
 */
package com.android.yawei.jhoa.utils;

import android.util.Log;

public class ShowOutputLog {
    /**
     * Shared by all five log methods; logging stays on until SetIsShow(false) is called.
     */
    private static boolean isShow = true;
    private static String TAG = "JHOAMOBILE";

    public static void SetIsShow(boolean misShow) {
        isShow = misShow;
    }

    /**
     * LOGE("Main", "x") logs "Main 输出：x" at error level.
     */
    public static void LOGE(String ClassName, String log) {
        if (isShow)
            Log.e(TAG, ClassName + " 输出：" + log);
    }

    public static void LOGI(String ClassName, String log) {
        if (isShow)
            Log.i(TAG, ClassName + " 输出：" + log);
    }

    public static void LOGD(String ClassName, String log) {
        if (isShow)
            Log.d(TAG, ClassName + " 输出：" + log);
    }

    public static void LOGW(String ClassName, String log) {
        if (isShow)
            Log.w(TAG, ClassName + " 输出：" + log);
    }

    public static void LOGV(String ClassName, String log) {
        if (isShow)
            Log.v(TAG, ClassName + " 输出：" + log);
    }
}
