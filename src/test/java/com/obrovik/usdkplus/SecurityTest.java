/*
 * Checks the security calls of the managers against the framework: device ownership, lock
 * credentials and the keyguard, shell commands, and the device owner calls of IApplicationManager.
 * Those calls cover blocking uninstall, permission grants and kiosk mode. Results are read from
 * DevicePolicyManager with the app's DeviceAdminReceiver as admin, and from KeyguardManager.
 * Credential types come from LockPatternUtils, which reads them from the lock settings service the
 * host registers. The last test makes another app device owner first, and the same calls then
 * answer false.
 */
package com.obrovik.usdkplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserHandle;

import com.android.internal.widget.LockPatternUtils;
import com.obrovik.usdkplus.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    /**
     * The admin component that the asserts pass to DevicePolicyManager when reading back what the
     * managers set.
     */
    private final ComponentName admin = DeviceAdminReceiver.getComponentName(app);
    private final LockPatternUtils lockPatternUtils = new LockPatternUtils(app);

    /**
     * Reads the credential type of the current user through LockPatternUtils; the lock settings
     * service clears the type cache on every save, so each read sees the latest credential.
     */
    private int credentialType() {
        return lockPatternUtils.getCredentialTypeForUser(UserHandle.myUserId());
    }

    @Test
    public void appBecomesDeviceOwnerAndClearsIt() throws Exception {
        IDeviceManagerPlus plus = Host.deviceManagerPlus();
        // With no owner at the start the answer is null. Opening ownership succeeds through both
        // managers, the second call while the app already owns the device.
        assertNull(plus.getDeviceOwner());
        assertTrue(plus.openDeviceOwner());
        assertTrue(Host.deviceManagerEx().openDeviceOwner());
        assertEquals(app.getPackageName(), plus.getDeviceOwner());
        assertTrue(plus.isDeviceOwner(app.getPackageName()));
        assertFalse(plus.isDeviceOwner("other.app"));
        // Cleaning with another package leaves the app as owner; only its own package clears
        // ownership, and setDeviceOwner with the admin component restores it.
        plus.cleanDeviceOwner("other.app");
        assertTrue(plus.isDeviceOwner(app.getPackageName()));
        plus.cleanDeviceOwner(app.getPackageName());
        assertNull(plus.getDeviceOwner());
        plus.setDeviceOwner(admin);
        assertEquals(app.getPackageName(), dpm.getDeviceOwner());
    }

    @Test
    public void lockCredentialsAreSetAndCleared() throws Exception {
        IDeviceManagerPlus plus = Host.deviceManagerPlus();
        // The credential type follows the call and its quality: a pattern gives PATTERN, numeric
        // quality gives PIN, alphanumeric quality gives PASSWORD, and clearLock gives NONE.
        plus.saveLockPattern("14789");
        assertEquals(LockPatternUtils.CREDENTIAL_TYPE_PATTERN, credentialType());
        plus.saveLockPassword("2580", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
        assertEquals(LockPatternUtils.CREDENTIAL_TYPE_PIN, credentialType());
        plus.saveLockPassword("secret1", DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
        assertEquals(LockPatternUtils.CREDENTIAL_TYPE_PASSWORD, credentialType());
        plus.clearLock();
        assertEquals(LockPatternUtils.CREDENTIAL_TYPE_NONE, credentialType());
    }

    @Test
    public void screenIsLockedAndLockScreenDisabled() throws Exception {
        IDeviceManagerPlus plus = Host.deviceManagerPlus();
        // The keyguard is unlocked after false and locked after true; the lock screen disabled
        // flag reads back as set.
        plus.setForceLockScreen(false);
        assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        plus.setForceLockScreen(true);
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        plus.setLockScreenDisabled(true);
        assertTrue(plus.isLockScreenDisabled());
        plus.setLockScreenDisabled(false);
        assertFalse(plus.isLockScreenDisabled());
    }

    @Test
    public void shellCommandsAnswerDirectlyAndThroughTheCallback() throws Exception {
        // The command output is returned whole, trailing newline included.
        assertEquals("usdk-ping\n", Host.deviceManagerPlus().shellExec("echo usdk-ping"));
        // The callback writes the result and its thread name into this array, and the latch lets
        // the test wait up to 10 seconds for them. The last assert requires the callback to run on
        // a thread other than the test's.
        String[] heard = new String[2];
        CountDownLatch done = new CountDownLatch(1);
        Host.deviceManagerEx().shellExec("echo usdk-pong", new ShellTodo.Stub() {
            @Override
            public void toDo(String result) {
                heard[0] = result;
                heard[1] = Thread.currentThread().getName();
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("usdk-pong\n", heard[0]);
        assertFalse(Thread.currentThread().getName().equals(heard[1]));
    }

    @Test
    public void deviceOwnerCallsOfApplicationManager() throws Exception {
        IApplicationManager apps = Host.applicationManager();
        // The uninstall block and each permission grant state are set for the admin and read back
        // through DevicePolicyManager: false denies the permission and true grants it.
        assertTrue(apps.disableUninstall(new String[]{"a.b"}, true));
        assertTrue(dpm.isUninstallBlocked(admin, "a.b"));
        assertTrue(apps.setAppPermissionPolicy("a.b", new String[]{"android.permission.CAMERA"}, false));
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED,
                dpm.getPermissionGrantState(admin, "a.b", "android.permission.CAMERA"));
        assertTrue(apps.setAppPermissionPolicy("a.b", new String[]{"android.permission.CAMERA"}, true));
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
                dpm.getPermissionGrantState(admin, "a.b", "android.permission.CAMERA"));

        ComponentName kiosk = new ComponentName("kiosk.app", "kiosk.app.Main");
        // The kiosk package gets an activity with a MAIN and LAUNCHER filter. Turning kiosk mode
        // on must add the package to the lock task list and start that activity; turning it off
        // empties the list.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(kiosk);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(kiosk, launcher);
        apps.setKioskMode("kiosk.app", true);
        assertArrayEquals(new String[]{"kiosk.app"}, dpm.getLockTaskPackages(admin));
        assertEquals(kiosk, shadowOf(app).getNextStartedActivity().getComponent());
        apps.setKioskMode("kiosk.app", false);
        assertArrayEquals(new String[0], dpm.getLockTaskPackages(admin));
    }

    @Test
    public void deviceOwnerCallsAreRefusedWhenAnotherAppOwnsTheDevice() throws Exception {
        // Another app is made owner directly through the shadow, so openDeviceOwner fails and the
        // device owner calls answer false instead of throwing.
        shadowOf(dpm).setDeviceOwner(new ComponentName("other.app", "other.app.Admin"));
        IApplicationManager apps = Host.applicationManager();
        assertFalse(Host.deviceManagerPlus().openDeviceOwner());
        assertFalse(apps.disableUninstall(new String[]{"a.b"}, true));
        assertFalse(apps.setAppPermissionPolicy("a.b", new String[]{"android.permission.CAMERA"}, true));
    }
}
