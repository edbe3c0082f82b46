/*
 * Manages applications through PackageManager, ActivityManager, ActivityTaskManager and other
 * system services, mostly with one platform call per method. Methods that act on one package first
 * check isInstalled and report false or an error code for an unknown name instead of letting the
 * platform throw. Installing is asynchronous: installPackage streams the apk into a
 * PackageInstaller session, registers a session callback and then commits, and the observer hears
 * the outcome through installEnded. getPowerUsage sums BatteryUsageStats per package, and the
 * other two power methods build on it.
 */
package com.obrovik.usdk.profile;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.os.BatteryStatsManager;
import android.os.BatteryUsageStats;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.UidBatteryConsumer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Applications: their state, install and removal, data, tasks and processes, usage, power, the
 * default launcher, runtime permissions and app ops, through the platform's managers.
 */
public class ApplicationImpl {
    private static final String TAG = "ApplicationImpl";
    /**
     * Action of the broadcast that the commit's PendingIntent sends, limited to this app's own
     * package.
     */
    private static final String ACTION_INSTALL_STATUS = "com.obrovik.usdk.profile.INSTALL_STATUS";
    /** Result codes of the install and delete observers. */
    public static final int INSTALL_SUCCEEDED = 1;
    /**
     * Negative codes mean the install did not finish; INSTALL_FAILED_INTERNAL_ERROR is also what
     * the observer hears when a committed session ends unsuccessfully.
     */
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_FAILED_INVALID_URI = -3;
    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;
    public static final int DELETE_SUCCEEDED = 1;
    public static final int DELETE_FAILED_INTERNAL_ERROR = -1;

    private final Context mContext;
    private final PackageManager mPm;
    private final ActivityManager mAm;

    public ApplicationImpl(Context context) {
        mContext = context;
        mPm = context.getPackageManager();
        mAm = context.getSystemService(ActivityManager.class);
    }

    /**
     * Shared precondition of the per-package methods; a miss is logged as a warning here, so
     * callers only return their failure value.
     */
    private boolean isInstalled(String packageName) {
        try {
            mPm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package " + packageName);
            return false;
        }
    }

    public void setApplicationEnabledSetting(String packageName, boolean enabled) {
        // Passing false gives DISABLED rather than DEFAULT, so the manifest's enabled flag no
        // longer counts; no flags are passed, so DONT_KILL_APP is not set.
        mPm.setApplicationEnabledSetting(packageName, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    /** @return whether the package is enabled, false for an unknown package */
    public boolean getApplicationEnabledSetting(String packageName) {
        try {
            int state = mPm.getApplicationEnabledSetting(packageName);
            // DEFAULT defers to the manifest's enabled attribute; any other state except ENABLED,
            // such as DISABLED_USER, reads as false.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                return mPm.getApplicationInfo(packageName, 0).enabled;
            }
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (IllegalArgumentException | PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package " + packageName);
            return false;
        }
    }

    /**
     * Starts installing the apk in an installer session. The observer hears the package name and
     * the result code once the session ends.
     *
     * @return the session id, or a negative result code when the install could not start
     */
    public int installPackage(String apkPath, int flags, IPackageInstallObserver observer) {
        File apk = new File(apkPath);
        // A missing path or a directory ends here with -3, before any session exists.
        if (!apk.isFile()) {
            return installEnded(observer, null, INSTALL_FAILED_INVALID_URI);
        }
        // Parsing the archive gives the package name the session is tied to; a file that cannot be
        // parsed returns -2.
        PackageInfo info = mPm.getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            return installEnded(observer, null, INSTALL_FAILED_INVALID_APK);
        }
        String packageName = info.packageName;
        PackageInstaller installer = mPm.getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        // The caller's flags are ORed onto the defaults that SessionParams already sets.
        params.installFlags |= flags;
        try {
            int sessionId = installer.createSession(params);
            // The session object is closed by try-with-resources once commit has been called.
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apk);
                     OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                    // Copies in 64 KiB chunks; apk.length() gives the installer the size to
                    // expect.
                    byte[] buffer = new byte[65536];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                    // fsync forces the written bytes to storage before the commit reads them.
                    session.fsync(out);
                }
                // The callback is registered before commit so that a fast finish cannot be missed.
                observeSession(installer, sessionId, packageName, observer);
                Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(mContext.getPackageName());
                // Using sessionId as the request code gives each install its own PendingIntent
                // instead of reusing one with the same intent.
                session.commit(PendingIntent.getBroadcast(mContext, sessionId, status,
                        PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            }
            // Returning the id means only that the commit was requested; the result arrives later
            // through the observer.
            return sessionId;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "install of " + apkPath + " failed", e);
            // Any IO or runtime failure during session setup, copying or commit reports -110 to
            // the observer with the parsed package name.
            return installEnded(observer, packageName, INSTALL_FAILED_INTERNAL_ERROR);
        }
    }

    /**
     * Returns the code so callers can report and return a failure in one statement; a null
     * observer is skipped and a dead one is only logged.
     */
    private static int installEnded(IPackageInstallObserver observer, String packageName, int code) {
        if (observer != null) {
            try {
                observer.packageInstalled(packageName, code);
            } catch (RemoteException e) {
                Log.w(TAG, "install observer gone", e);
            }
        }
        return code;
    }

    /** The observer hears the session's end from the installer. */
    private void observeSession(PackageInstaller installer, int sessionId, String packageName,
                                IPackageInstallObserver observer) {
        // Callbacks run on the main looper's thread through the Handler passed with the
        // registration, so onFinished and its flag are touched only on that thread.
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            // Guards against reporting the same session twice.
            private boolean mFinished;

            @Override
            public void onCreated(int id) {
            }

            @Override
            public void onBadgingChanged(int id) {
            }

            @Override
            public void onActiveChanged(int id, boolean active) {
            }

            @Override
            public void onProgressChanged(int id, float progress) {
            }

            @Override
            public void onFinished(int id, boolean success) {
                // The callback hears every session of the installer, so the ids of other sessions
                // are ignored.
                if (id == sessionId && !mFinished) {
                    mFinished = true;
                    // Unregistering at once keeps callbacks from piling up, since each install
                    // registers its own.
                    installer.unregisterSessionCallback(this);
                    installEnded(observer, packageName, success ? INSTALL_SUCCEEDED : INSTALL_FAILED_INTERNAL_ERROR);
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /** @return DELETE_SUCCEEDED once the removal is asked for; the observer hears its end */
    public int deletePackage(String packageName, int flags, IPackageDeleteObserver observer) {
        // An unknown package fails at once: the observer hears -1 and the same code is returned.
        if (!isInstalled(packageName)) {
            if (observer != null) {
                try {
                    observer.packageDeleted(packageName, DELETE_FAILED_INTERNAL_ERROR);
                } catch (RemoteException e) {
                    Log.w(TAG, "delete observer gone", e);
                }
            }
            return DELETE_FAILED_INTERNAL_ERROR;
        }
        // Deletion runs asynchronously, and the flags pass straight to the platform.
        mPm.deletePackage(packageName, observer, flags);
        return DELETE_SUCCEEDED;
    }

    public boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        if (!isInstalled(packageName)) {
            return false;
        }
        // True means only that the clear was requested; the observer, if any, hears when it
        // completes.
        mPm.clearApplicationUserData(packageName, observer);
        return true;
    }

    public boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        if (!isInstalled(packageName)) {
            return false;
        }
        mPm.deleteApplicationCacheFiles(packageName, observer);
        return true;
    }

    public void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        mAm.getMemoryInfo(outInfo);
    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int max) {
        return mAm.getRunningTasks(max);
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return mAm.getRunningAppProcesses();
    }

    public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        return mAm.getProcessMemoryInfo(pids);
    }

    /**
     * A RemoteException from the task service reaches the caller rather than becoming false.
     */
    public boolean removeTask(int taskId) throws RemoteException {
        return ActivityTaskManager.getService().removeTask(taskId);
    }

    public boolean forceStopPackage(String packageName) {
        if (!isInstalled(packageName)) {
            return false;
        }
        // forceStopPackage returns nothing, so true means only that the package exists and the
        // stop was requested.
        mAm.forceStopPackage(packageName);
        return true;
    }

    /** Pins the package's running task to the screen, or ends the pinning. */
    public void setLockTaskMode(String packageName, boolean lock) throws RemoteException {
        // Ending the pinning ignores packageName and stops whatever system lock task is active.
        if (!lock) {
            ActivityTaskManager.getService().stopSystemLockTaskMode();
            return;
        }
        // getRunningTasks lists the most recent task first, so the package's newest running task
        // is the one pinned.
        for (ActivityManager.RunningTaskInfo task : mAm.getRunningTasks(Integer.MAX_VALUE)) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                ActivityTaskManager.getService().startSystemLockTaskMode(task.taskId);
                return;
            }
        }
        // With no running task the screen is left as it is and only this warning is logged.
        Log.w(TAG, "no running task of " + packageName);
    }

    public ParceledListSlice<UsageStats> queryUsageStats(int bucketType, long beginTime, long endTime) {
        // ParceledListSlice lets a long list cross the binder in chunks.
        return new ParceledListSlice<>(mContext.getSystemService(UsageStatsManager.class)
                .queryUsageStats(bucketType, beginTime, endTime));
    }

    /** @return each package's battery use in mAh since the last full charge, keyed by package name */
    public Bundle getPowerUsage() {
        Bundle usage = new Bundle();
        // Null stats give an empty Bundle, so every package then reads as 0.
        BatteryUsageStats stats = mContext.getSystemService(BatteryStatsManager.class).getBatteryUsageStats();
        if (stats == null) {
            return usage;
        }
        for (UidBatteryConsumer consumer : stats.getUidBatteryConsumers()) {
            // A uid with no packages is skipped; a uid shared by several packages adds its full
            // power to each of them.
            String[] packages = mPm.getPackagesForUid(consumer.getUid());
            if (packages != null) {
                for (String packageName : packages) {
                    // getDouble returns 0.0 for a missing key, so this sums across consumers: 1.5
                    // and 2.0 mAh from two uids credited to one package give 3.5.
                    usage.putDouble(packageName, usage.getDouble(packageName) + consumer.getConsumedPower());
                }
            }
        }
        return usage;
    }

    public double getAllAppsPowerUsage() {
        // Adds up the per-package values, so an empty Bundle totals 0.
        Bundle usage = getPowerUsage();
        double total = 0;
        for (String packageName : usage.keySet()) {
            total += usage.getDouble(packageName);
        }
        return total;
    }

    public double getAppPowerUsage(String packageName) {
        // An unknown package, or one with no recorded use, reads as 0.0.
        return getPowerUsage().getDouble(packageName);
    }

    /** Makes the activity the preferred HOME activity. */
    public boolean setDefaultLauncher(ComponentName component) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homes = mPm.queryIntentActivities(home, 0);
        // All current HOME activities form the set the preferred choice is made from, which
        // replacePreferredActivity requires.
        ComponentName[] set = new ComponentName[homes.size()];
        for (int i = 0; i < set.length; i++) {
            set[i] = new ComponentName(homes.get(i).activityInfo.packageName, homes.get(i).activityInfo.name);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Replaces any earlier preferred HOME choice with component, using MATCH_CATEGORY_EMPTY as
        // the recorded match quality; the method always reports true.
        mPm.replacePreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, set, component);
        return true;
    }

    public boolean removeDefaultLauncher(String packageName) {
        // Clears every preferred activity of the package, not only HOME, and always returns true.
        mPm.clearPackagePreferredActivities(packageName);
        return true;
    }

    public boolean grantRuntimePermission(String packageName, String permission) {
        if (!isInstalled(packageName)) {
            return false;
        }
        // Grants the permission for the user this process runs as.
        mPm.grantRuntimePermission(packageName, permission, Process.myUserHandle());
        return true;
    }

    public boolean revokeRuntimePermission(String packageName, String permission) {
        if (!isInstalled(packageName)) {
            return false;
        }
        mPm.revokeRuntimePermission(packageName, permission, Process.myUserHandle());
        return true;
    }

    public void setOpsUidMode(int op, int uid, int mode) {
        // Sets the mode for the uid as a whole, not for one package.
        mContext.getSystemService(AppOpsManager.class).setUidMode(op, uid, mode);
    }
}
