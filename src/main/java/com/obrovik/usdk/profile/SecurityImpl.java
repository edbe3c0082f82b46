package com.obrovik.usdk.profile;

import android.content.ComponentName;
import android.content.Context;

public class SecurityImpl {
    private static final String TAG = "SecurityImpl";
    private final Context mContext;

    public SecurityImpl(Context context) {
        mContext = context;
    }

    public void setDeviceOwner(ComponentName who) {
        throw new UnsupportedOperationException("setDeviceOwner: not done yet");
    }

    public boolean isDeviceOwner(String packageName) {
        throw new UnsupportedOperationException("isDeviceOwner: not done yet");
    }

    public String getDeviceOwner() {
        throw new UnsupportedOperationException("getDeviceOwner: not done yet");
    }

    public void cleanDeviceOwner(String packageName) {
        throw new UnsupportedOperationException("cleanDeviceOwner: not done yet");
    }

    public void saveLockPattern(String pattern) {
        throw new UnsupportedOperationException("saveLockPattern: not done yet");
    }

    public void saveLockPassword(String password, int quality) {
        throw new UnsupportedOperationException("saveLockPassword: not done yet");
    }

    public void clearLock() {
        throw new UnsupportedOperationException("clearLock: not done yet");
    }

    public void setForceLockScreen(boolean lock) {
        throw new UnsupportedOperationException("setForceLockScreen: not done yet");
    }

    public void setLockScreenDisabled(boolean disabled) {
        throw new UnsupportedOperationException("setLockScreenDisabled: not done yet");
    }

    public boolean isLockScreenDisabled() {
        throw new UnsupportedOperationException("isLockScreenDisabled: not done yet");
    }
}
