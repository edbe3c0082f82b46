/*
 * Declares application and process management operations: enabling packages, clearing data and
 * cache, installing and deleting packages, reading memory, task, usage and power figures, and
 * managing launchers, runtime permissions, lock task mode and app-op modes. Only signatures are
 * declared. Methods that declare RemoteException force callers to handle that checked exception,
 * while the others can report failure only through their return values. Observer parameters are
 * framework callback interfaces passed through to whoever carries out the request.
 */
package com.obrovik.usdkplus.profile;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.ParceledListSlice;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import java.util.List;

public interface IApplication {
    @SuppressLint("PrivateApi")
    void setApplicationEnabledSetting(String packageName, boolean enabled) throws RemoteException;

    @SuppressLint("PrivateApi")
    boolean getApplicationEnabledSetting(String packageName) throws RemoteException;

    boolean clearApplicationUserData(String packageName, IPackageDataObserver observer);

    boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer);

    int deletePackage(String packageName, int flags, IPackageDeleteObserver observer);

    int installPackage(String apkFilePath, int flags, IPackageInstallObserver observer);

    /**
     * Returns nothing, so the result can reach the caller only through the outinfo object, which
     * the caller must allocate and pass in.
     */
    void getMemoryInfo(ActivityManager.MemoryInfo outinfo);

    /**
     * get running tasks
     */
    List<ActivityManager.RunningTaskInfo> getRunningTasks(int max);

    /**
     * get all running processes
     */
    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();

    /**
     * close selected task
     */
    boolean removeTask(int taskId) throws RemoteException;

    /**
     * 获取应用的内存占用情况
     */
    Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids);

    /**
     * Marked for API 21 and above, so callers on older builds must guard the call. The result is a
     * raw ParceledListSlice, so callers must cast its elements themselves.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    ParceledListSlice queryUsageStats(int bucketType, long beginTime, long endTime);

    Bundle getPowerUsage() throws RemoteException;

    /**
     * Returns a double total for all apps; getAppPowerUsage below gives the same kind of figure
     * for one package.
     */
    double getAllAppsPowerUsage() throws RemoteException;

    double getAppPowerUsage(String packageName) throws RemoteException;

    @SuppressLint("PrivateApi")
    void setLockTaskMode(String packageName, boolean lock) throws RemoteException;

    boolean setDefaultLauncher(ComponentName com) throws RemoteException;

    boolean removeDefaultLauncher(String packageName) throws RemoteException;

    @SuppressLint("PrivateApi")
    boolean grantRuntimePermission(String packageName, String permissionName) throws RemoteException;

    @SuppressLint("PrivateApi")
    boolean revokeRuntimePermission(String packageName, String permissionName) throws RemoteException;

    /**
     * java.lang.String is written out in full here but is the same type as String elsewhere in
     * this interface.
     */
    boolean forceStopPackage(java.lang.String packageName) throws RemoteException;

    @SuppressLint("PrivateApi")
    void setOpsUidMode(int ops, int uid, int mode) throws RemoteException;

    /**
     * Declares no RemoteException, so its boolean return is the only failure signal.
     */
    boolean setPreinstalledApps(String path, int actionType);

}
