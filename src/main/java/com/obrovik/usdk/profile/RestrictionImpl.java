/*
 * Reads and writes device settings by key, keeps restriction policy flags per type in the global
 * Settings table, and forwards user restrictions to UserManager. Both setting accessors first pass
 * the key through split(), then switch on the store it returns. A key that split() rejects makes
 * the setter return false and the getter return null, with one warning logged.
 */
package com.obrovik.usdk.profile;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemProperties;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Setting properties, restriction policies and user restrictions. A setting property's key is
 * {@code <store>-<name>}: store {@code persist} is the system property {@code <name>}, and
 * {@code system}, {@code secure} and {@code global} are the Settings tables.
 */
public class RestrictionImpl {
    private static final String TAG = "RestrictionImpl";
    /**
     * The policy type is appended to this prefix, so flags for type 3 are kept under
     * usdk_restriction_policy_3.
     */
    private static final String POLICY_KEY = "usdk_restriction_policy_";
    private final Context mContext;
    private final ContentResolver mResolver;

    public RestrictionImpl(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    /**
     * The persist case always reports true because SystemProperties.set returns nothing; the
     * Settings cases return the table's own success result.
     */
    public boolean setSettingProperty(String key, String value) {
        String[] parts = split(key);
        if (parts == null) {
            return false;
        }
        switch (parts[0]) {
            case "persist":
                SystemProperties.set(parts[1], value);
                return true;
            case "system":
                return Settings.System.putString(mResolver, parts[1], value);
            case "secure":
                return Settings.Secure.putString(mResolver, parts[1], value);
            // Only "global" reaches here, since split() accepts just four stores.
            default:
                return Settings.Global.putString(mResolver, parts[1], value);
        }
    }

    public String getSettingProperty(String key) {
        String[] parts = split(key);
        if (parts == null) {
            return null;
        }
        switch (parts[0]) {
            case "persist":
                String value = SystemProperties.get(parts[1]);
                // An unset system property reads back as an empty string, so it is turned into
                // null to match a Settings getter for a missing name.
                return value.isEmpty() ? null : value;
            case "system":
                return Settings.System.getString(mResolver, parts[1]);
            case "secure":
                return Settings.Secure.getString(mResolver, parts[1]);
            default:
                return Settings.Global.getString(mResolver, parts[1]);
        }
    }

    /** @return the store and the name, or null for a key of no known form */
    private static String[] split(String key) {
        // Only the first dash splits the key, so "secure-a-b" gives store "secure" and name "a-b".
        // Keys such as "-x", "system-" or ones with no dash fail the next test.
        int dash = key == null ? -1 : key.indexOf('-');
        if (dash > 0 && dash < key.length() - 1) {
            String store = key.substring(0, dash);
            if (store.equals("persist") || store.equals("system") || store.equals("secure")
                    || store.equals("global")) {
                return new String[]{store, key.substring(dash + 1)};
            }
        }
        Log.w(TAG, "setting key of no known form: " + key);
        return null;
    }

    /** @return 0 once the flags are stored for the type, -1 on failure */
    public int setRestrictionPolicy(int type, int flags) {
        return Settings.Global.putInt(mResolver, POLICY_KEY + type, flags) ? 0 : -1;
    }

    /** @return the flags stored for the type, 0 when none */
    public int getRestrictionPolicy(int type) {
        // A type that was never stored reads as 0.
        return Settings.Global.getInt(mResolver, POLICY_KEY + type, 0);
    }

    public void setUserRestriction(String key, boolean value) {
        mContext.getSystemService(UserManager.class).setUserRestriction(key, value);
    }

    public boolean hasUserRestriction(String key) {
        return mContext.getSystemService(UserManager.class).hasUserRestriction(key);
    }
}
