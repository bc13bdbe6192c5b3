/*
 * Thin static wrappers over one private SharedPreferences file named jhoaconfig. Getters return
 * the given default when a key is missing. Setters use commit, so the write finishes before the
 * call returns.
 */
package com.android.yawei.jhoa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 应用的配置项(SharedPreferences)
 */
public class SpUtils {
    private static final String NAME = "jhoaconfig";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread; its success result is
        // ignored.
        sp(context).edit().putString(key, value).commit();
    }

    public static int getInteger(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInteger(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 保存用户头像，以Base64存在该用户名下
     */
    public static void setBitmap(Context context, Bitmap bitmap, String key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. The bytes are stored as a Base64
        // string through setString and must be read back with getString and decoded.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        setString(context, key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
    }

    /**
     * 清除该用户名下保存的配置
     */
    public static void PreferencesClear(Context context, String key) {
        // Removes only the one entry for this key.
        sp(context).edit().remove(key).commit();
    }
}
