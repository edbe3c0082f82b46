/*
 * Reads and writes Settings.System string values through the context's ContentResolver, which is
 * taken once at construction.
 */
package com.obrovik.configplus.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Reads and writes the device's configuration values in the Settings.System table.
 */
public class SettingControlImpl {
    private final ContentResolver mResolver;

    public SettingControlImpl(Context context) {
        mResolver = context.getContentResolver();
    }

    public String getString(String key) {
        return Settings.System.getString(mResolver, key);
    }

    public boolean putString(String key, String value) {
        // False means the settings provider did not store the value; writing needs the permission
        // to modify system settings.
        return Settings.System.putString(mResolver, key, value);
    }
}
