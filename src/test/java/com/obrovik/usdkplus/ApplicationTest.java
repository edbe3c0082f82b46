/*
 * Robolectric tests for the device manager's application calls reached through Host. They cover
 * enabling packages, installer-session installs, deletes, clearing data and cache, activity
 * manager and usage queries, power use, the default launcher, runtime permissions and app ops,
 * preinstall copies and notifications. Before each test other.app is installed in the shadow
 * package manager and a fresh IDeviceManagerPlus is taken from Host.deviceManagerPlus. Results are
 * checked against both the returned values and what the shadow services recorded. Observer
 * callbacks are collected in lists and compared after the looper or the pending callbacks have
 * run.
 */
package com.obrovik.usdkplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obrovik.usdkplus.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    private static final String OTHER = "other.app";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    private IDeviceManagerPlus plus;

    @Before
    public void otherAppIsInstalled() throws Exception {
        // A PackageInfo with only a name is enough for the package manager to know OTHER, while
        // no.such.app stays unknown.
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER;
        shadowOf(pm).installPackage(info);
        plus = Host.deviceManagerPlus();
    }

    @Test
    public void enabledStateIsSetAndRead() throws Exception {
        // A newly installed package reads as enabled. Setting false stores
        // COMPONENT_ENABLED_STATE_DISABLED in the package manager, and the getter then reads
        // false.
        assertTrue(plus.getApplicationEnabledSetting(OTHER));
        plus.setApplicationEnabledSetting(OTHER, false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(OTHER));
        assertFalse(plus.getApplicationEnabledSetting(OTHER));
        plus.setApplicationEnabledSetting(OTHER, true);
        assertTrue(plus.getApplicationEnabledSetting(OTHER));
    }

    @Test
    public void packageCallsRefuseAnUnknownPackage() throws Exception {
        // An unknown package gets false from each call and -1 from deletePackage, with no
        // exception.
        assertFalse(plus.getApplicationEnabledSetting("no.such.app"));
        assertEquals(-1, plus.deletePackage("no.such.app", 0, null));
        assertFalse(plus.clearApplicationUserData("no.such.app", null));
        assertFalse(plus.forceStopPackage("no.such.app"));
        assertFalse(plus.grantRuntimePermission("no.such.app", "android.permission.CAMERA"));
    }

    @Test
    public void apkIsInstalledThroughAnInstallerSessionAndDeleted() throws Exception {
        List<String> heard = new ArrayList<>();
        IPackageInstallObserver observer = new IPackageInstallObserver.Stub() {
            @Override
            public void packageInstalled(String packageName, int returnCode) {
                heard.add(packageName + ":" + returnCode);
            }
        };
        // installPackage opens an installer session for the APK path and returns its id. The
        // session's owner is this app's package.
        int session = plus.installPackage(new File("target/usdk-profile.ap_").getAbsolutePath(), 0, observer);
        assertTrue(session > 0);
        PackageInstaller.SessionInfo info = pm.getPackageInstaller().getSessionInfo(session);
        assertEquals(app.getPackageName(), info.getAppPackageName());
        // The observer hears nothing until the session is marked successful and the main looper
        // runs. It then gets this app's package name, not the APK's, with code 1.
        shadowOf(pm.getPackageInstaller()).setSessionSucceeds(session);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(app.getPackageName() + ":1"), heard);

        // deletePackage returns 1 when the request is made. The observer's entry appears after the
        // shadow's pending uninstall callbacks run, at index 1 after the install result.
        assertEquals(1, plus.deletePackage(OTHER, 0, new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                heard.add(packageName + ":" + returnCode);
            }
        }));
        shadowOf(pm).doPendingUninstallCallbacks();
        assertTrue(shadowOf(pm).getDeletedPackages().contains(OTHER));
        assertEquals(OTHER + ":1", heard.get(1));
    }

    @Test
    public void installOfAMissingApkFails() throws Exception {
        int[] code = new int[1];
        // A missing APK fails with -3, both as the return value and as the observer's code. The
        // observer has already run when installPackage returns, since no looper step comes
        // between.
        assertEquals(-3, plus.installPackage("/no/such.apk", 0, new IPackageInstallObserver.Stub() {
            @Override
            public void packageInstalled(String packageName, int returnCode) {
                code[0] = returnCode;
            }
        }));
        assertEquals(-3, code[0]);
    }

    @Test
    public void userDataAndCacheAreCleared() throws Exception {
        // The observer does nothing: only the boolean results and the shadow's record of cleared
        // packages are checked.
        IPackageDataObserver observer = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {
            }
        };
        assertTrue(plus.clearApplicationUserData(OTHER, observer));
        assertTrue(((ShadowApplicationPackageManager) shadowOf(pm)).getClearedApplicationUserDataPackages().contains(OTHER));
        // Cache deletion succeeds for the installed package and fails for an unknown one.
        assertTrue(plus.deleteApplicationCacheFiles(OTHER, observer));
        assertFalse(plus.deleteApplicationCacheFiles("no.such.app", observer));
    }

    @Test
    public void memoryTasksAndProcessesAreReported() throws Exception {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // availMem set on the shadow comes back in the caller's MemoryInfo: 123456 in, 123456 out.
        memory.availMem = 123456;
        shadowOf(am).setMemoryInfo(memory);
        ActivityManager.MemoryInfo out = new ActivityManager.MemoryInfo();
        plus.getMemoryInfo(out);
        assertEquals(123456, out.availMem);

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = 42;
        task.baseActivity = new ComponentName(OTHER, OTHER + ".Main");
        shadowOf(am).setTasks(Collections.singletonList(task));
        // A task's window token does not survive Robolectric's Parcel: this one is read in process.
        IDeviceManagerPlus local = IDeviceManagerPlus.Stub.asInterface(
                Host.bindProfileManager().getDeviceManagerPlusIBinder());
        // The one task set on the shadow comes back first, with id 42.
        assertEquals(42, local.getRunningTasks(5).get(0).taskId);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(OTHER, 7, null);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        assertEquals(OTHER, plus.getRunningAppProcesses().get(0).processName);

        // Force-stopping reaches the activity manager, which records OTHER as stopped. The Ex
        // manager also accepts this app's own package.
        assertTrue(plus.forceStopPackage(OTHER));
        assertTrue(shadowOf(am).isPackageForceStopped(OTHER));
        assertTrue(Host.deviceManagerEx().forceStopPackage(app.getPackageName()));
        // Lock task mode and task removal are only called; no result is checked.
        plus.setLockTaskMode(OTHER, true);
        plus.setLockTaskMode(OTHER, false);
        plus.removeTask(42);
    }

    @Test
    public void usageStatsAreQueried() throws Exception {
        // Stats spanning 1000 to 2000 lie inside the queried range of 0 to 5000, so the daily
        // query returns them as the first list entry.
        UsageStats stats = new UsageStats();
        stats.mPackageName = OTHER;
        stats.mBeginTimeStamp = 1000;
        stats.mEndTimeStamp = 2000;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
        List<?> list = plus.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, 5000).getList();
        assertEquals(OTHER, ((UsageStats) list.get(0)).getPackageName());
    }

    @Test
    public void powerUsageIsReadFromBatteryStats() throws Exception {
        // The device has recorded the power that two apps used.
        shadowOf(pm).setPackagesForUid(10077, OTHER);
        // Each uid maps to one package, so power noted per uid is reported per package. OTHER has
        // 2.5, and the total over both apps is 2.5 plus 1.0, which is 3.5.
        shadowOf(pm).setPackagesForUid(10078, "third.app");
        Host.batteryStats().notePower(10077, 2.5);
        Host.batteryStats().notePower(10078, 1.0);
        assertEquals(2.5, plus.getPowerUsage().getDouble(OTHER), 0.001);
        assertEquals(2.5, plus.getAppPowerUsage(OTHER), 0.001);
        assertEquals(3.5, plus.getAllAppsPowerUsage(), 0.001);
    }

    @Test
    public void defaultLauncherIsSetAndRemoved() throws Exception {
        ComponentName launcher = new ComponentName(OTHER, OTHER + ".Home");
        // setDefaultLauncher records the component as a preferred activity for OTHER, under a
        // filter with the HOME category. removeDefaultLauncher clears it, so the count drops to 0.
        assertTrue(Host.applicationManager().setDefaultLauncher(launcher));
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> activities = new ArrayList<>();
        assertEquals(1, pm.getPreferredActivities(filters, activities, OTHER));
        assertEquals(launcher, activities.get(0));
        assertTrue(filters.get(0).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(plus.removeDefaultLauncher(OTHER));
        activities.clear();
        assertEquals(0, pm.getPreferredActivities(new ArrayList<>(), activities, OTHER));
    }

    @Test
    public void runtimePermissionsAndAppOps() throws Exception {
        String self = app.getPackageName();
        // Granting shows in the package manager's permission check. Revoking clears
        // REQUESTED_PERMISSION_GRANTED in the flag at the permission's index in
        // requestedPermissions.
        assertTrue(plus.grantRuntimePermission(self, "android.permission.READ_PHONE_STATE"));
        assertEquals(PackageManager.PERMISSION_GRANTED, pm.checkPermission("android.permission.READ_PHONE_STATE", self));
        assertTrue(plus.revokeRuntimePermission(self, "android.permission.READ_PHONE_STATE"));
        String[] requested = pm.getPackageInfo(self, PackageManager.GET_PERMISSIONS).requestedPermissions;
        int index = Arrays.asList(requested).indexOf("android.permission.READ_PHONE_STATE");
        assertEquals(0, pm.getPackageInfo(self, PackageManager.GET_PERMISSIONS).requestedPermissionsFlags[index]
                & PackageInfo.REQUESTED_PERMISSION_GRANTED);

        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // The camera op mode set for uid 10077 reads back as MODE_IGNORED when checked for that
        // uid with package OTHER.
        plus.setOpsUidMode(AppOpsManager.OP_CAMERA, 10077, AppOpsManager.MODE_IGNORED);
        assertEquals(AppOpsManager.MODE_IGNORED,
                ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_CAMERA, 10077, OTHER));
    }

    @Test
    public void preinstalledApkIsCopiedToItsPlace() throws Exception {
        // The APK is copied to /data/app under its own file name: three bytes in, three bytes
        // placed. After the source is deleted, another copy fails and the placed file stays as it
        // was. The finally block removes both files even when an assertion fails.
        File apk = File.createTempFile("usdk-preinstall", ".apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        File placed = new File("/data/app/" + apk.getName());
        try {
            assertTrue(Host.applicationManager().setPreinstalledApps(apk.getPath(), 1));
            assertEquals(3, placed.length());
            assertTrue(plus.setPreinstalledApps(apk.getPath(), 1));
            apk.delete();
            assertFalse(plus.setPreinstalledApps(apk.getPath(), 1));
            assertEquals(3, placed.length());
        } finally {
            placed.delete();
            apk.delete();
        }
    }

    @Test
    public void notificationsAndRecentTasks() throws Exception {
        IApplicationManager apps = Host.applicationManager();
        // One unknown name makes allowAppNotifications return false, even when it is listed beside
        // OTHER.
        assertTrue(apps.allowAppNotifications(new String[]{OTHER}, false));
        assertFalse(apps.allowAppNotifications(new String[]{"no.such.app"}, true));
        assertFalse(apps.allowAppNotifications(new String[]{OTHER, "no.such.app"}, true));
        // clearRecentTask is only checked for not throwing.
        apps.clearRecentTask();
    }
}
