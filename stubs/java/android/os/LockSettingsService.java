/*
 * Stand-in for the device's lock settings service (a system server part, not in the SDK), limited to
 * what LockPatternUtils asks of it for the lock screen calls: it keeps the type of the credential
 * set for each user and the boolean lock settings, and answers from them. The host registers it
 * under the name "lock_settings".
 */
package android.os;

import android.util.SparseIntArray;

import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;

import java.util.HashMap;
import java.util.Map;

public class LockSettingsService extends ILockSettings.Default {
    public static final String NAME = "lock_settings";
    private final SparseIntArray mCredentialTypes = new SparseIntArray();
    private final Map<String, Boolean> mBooleans = new HashMap<>();

    /**
     * The saved credential goes unchecked and the call always succeeds, keeping only the type,
     * unlike the platform service, which verifies the old credential before saving.
     */
    @Override
    public synchronized boolean setLockCredential(LockscreenCredential credential, LockscreenCredential savedCredential,
                                                  int userId) {
        mCredentialTypes.put(userId, credential.getType());
        LockPatternUtils.invalidateCredentialTypeCache();
        return true;
    }

    @Override
    public synchronized int getCredentialType(int userId) {
        return mCredentialTypes.get(userId, LockPatternUtils.CREDENTIAL_TYPE_NONE);
    }

    @Override
    public boolean hasSecureLockScreen() {
        return true;
    }

    @Override
    public synchronized void setBoolean(String key, boolean value, int userId) {
        mBooleans.put(userId + "/" + key, value);
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue, int userId) {
        return mBooleans.getOrDefault(userId + "/" + key, defaultValue);
    }
}
