/*
 * Manages the device owner through DevicePolicyManager and the screen lock through
 * LockPatternUtils, always for the user this process ran as when it was built. The pattern,
 * password and clear calls each build a LockscreenCredential and go through setCredential.
 * setCredential passes the credential this object last set as the old one, and keeps the new one
 * only if the service accepts it. mCredential starts as no credential.
 */
package com.obrovik.usdk.profile;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;
import android.util.Log;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;

/**
 * Device owner and screen lock, through DevicePolicyManager and the lock settings service.
 */
public class SecurityImpl {
    private static final String TAG = "SecurityImpl";
    private final Context mContext;
    private final DevicePolicyManager mDpm;
    private final LockPatternUtils mLockPatternUtils;
    private final int mUserId = UserHandle.myUserId();
    /** The credential this app last set, which the lock settings service asks for to change it. */
    private LockscreenCredential mCredential = LockscreenCredential.createNone();

    public SecurityImpl(Context context) {
        mContext = context;
        mDpm = context.getSystemService(DevicePolicyManager.class);
        mLockPatternUtils = new LockPatternUtils(context);
    }

    /** Makes the admin active, then the device owner. */
    public void setDeviceOwner(ComponentName who) {
        // The admin is made active before asking for device owner. A refusal is only logged, so
        // callers must check getDeviceOwner or isDeviceOwner.
        mDpm.setActiveAdmin(who, true);
        if (!mDpm.setDeviceOwner(who, mUserId)) {
            Log.w(TAG, "setDeviceOwner refused for " + who);
        }
    }

    public boolean isDeviceOwner(String packageName) {
        return mDpm.isDeviceOwnerApp(packageName);
    }

    /** @return the device owner's package, null when there is none */
    public String getDeviceOwner() {
        return mDpm.getDeviceOwner();
    }

    public void cleanDeviceOwner(String packageName) {
        mDpm.clearDeviceOwnerApp(packageName);
    }

    /** @param pattern the pattern's cells, each a digit from 1 to 9 in drawing order */
    public void saveLockPattern(String pattern) {
        // The string's character bytes are handed to byteArrayToPattern, so "1235" becomes the
        // bytes of '1', '2', '3' and '5' in that order.
        setCredential(LockscreenCredential.createPattern(LockPatternUtils.byteArrayToPattern(pattern.getBytes())));
    }

    /** A numeric quality makes the password a PIN. */
    public void saveLockPassword(String password, int quality) {
        // Both numeric qualities give a PIN; any other quality, alphabetic for example, gives a
        // password.
        boolean pin = quality == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
                || quality == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX;
        setCredential(pin ? LockscreenCredential.createPin(password) : LockscreenCredential.createPassword(password));
    }

    public void clearLock() {
        setCredential(LockscreenCredential.createNone());
    }

    private void setCredential(LockscreenCredential credential) {
        // On refusal mCredential keeps the previous value, so the next change still offers the
        // credential that was last accepted.
        if (mLockPatternUtils.setLockCredential(credential, mCredential, mUserId)) {
            mCredential = credential;
        } else {
            Log.w(TAG, "the lock settings service refused the credential");
        }
    }

    /** Locks the screen now when true. */
    public void setForceLockScreen(boolean lock) {
        // False does nothing here; it never unlocks the screen.
        if (lock) {
            mDpm.lockNow();
        }
    }

    public void setLockScreenDisabled(boolean disabled) {
        mLockPatternUtils.setLockScreenDisabled(disabled, mUserId);
    }

    public boolean isLockScreenDisabled() {
        return mLockPatternUtils.isLockScreenDisabled(mUserId);
    }
}
