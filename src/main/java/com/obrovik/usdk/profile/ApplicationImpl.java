package com.obrovik.usdk.profile;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.ParceledListSlice;
import android.os.Bundle;
import android.os.Debug;
import java.util.List;

public class ApplicationImpl {
    private static final String TAG = "ApplicationImpl";
    private final Context mContext;

    public ApplicationImpl(Context context) {
        mContext = context;
    }

    public void setApplicationEnabledSetting(String packageName, boolean enabled) {
        throw new UnsupportedOperationException("setApplicationEnabledSetting: not done yet");
    }

    public boolean getApplicationEnabledSetting(String packageName) {
        throw new UnsupportedOperationException("getApplicationEnabledSetting: not done yet");
    }

    public int installPackage(String apkPath, int flags, IPackageInstallObserver observer) {
        throw new UnsupportedOperationException("installPackage: not done yet");
    }

    public int deletePackage(String packageName, int flags, IPackageDeleteObserver observer) {
        throw new UnsupportedOperationException("deletePackage: not done yet");
    }

    public boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        throw new UnsupportedOperationException("clearApplicationUserData: not done yet");
    }

    public boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        throw new UnsupportedOperationException("deleteApplicationCacheFiles: not done yet");
    }

    public void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        throw new UnsupportedOperationException("getMemoryInfo: not done yet");
    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int max) {
        throw new UnsupportedOperationException("getRunningTasks: not done yet");
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        throw new UnsupportedOperationException("getRunningAppProcesses: not done yet");
    }

    public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        throw new UnsupportedOperationException("getProcessMemoryInfo: not done yet");
    }

    public boolean removeTask(int taskId) {
        throw new UnsupportedOperationException("removeTask: not done yet");
    }

    public boolean forceStopPackage(String packageName) {
        throw new UnsupportedOperationException("forceStopPackage: not done yet");
    }

    public void setLockTaskMode(String packageName, boolean lock) {
        throw new UnsupportedOperationException("setLockTaskMode: not done yet");
    }

    public ParceledListSlice<UsageStats> queryUsageStats(int bucketType, long beginTime, long endTime) {
        throw new UnsupportedOperationException("queryUsageStats: not done yet");
    }

    public Bundle getPowerUsage() {
        throw new UnsupportedOperationException("getPowerUsage: not done yet");
    }

    public double getAllAppsPowerUsage() {
        throw new UnsupportedOperationException("getAllAppsPowerUsage: not done yet");
    }

    public double getAppPowerUsage(String packageName) {
        throw new UnsupportedOperationException("getAppPowerUsage: not done yet");
    }

    public boolean setDefaultLauncher(ComponentName component) {
        throw new UnsupportedOperationException("setDefaultLauncher: not done yet");
    }

    public boolean removeDefaultLauncher(String packageName) {
        throw new UnsupportedOperationException("removeDefaultLauncher: not done yet");
    }

    public boolean grantRuntimePermission(String packageName, String permission) {
        throw new UnsupportedOperationException("grantRuntimePermission: not done yet");
    }

    public boolean revokeRuntimePermission(String packageName, String permission) {
        throw new UnsupportedOperationException("revokeRuntimePermission: not done yet");
    }

    public void setOpsUidMode(int op, int uid, int mode) {
        throw new UnsupportedOperationException("setOpsUidMode: not done yet");
    }
}
