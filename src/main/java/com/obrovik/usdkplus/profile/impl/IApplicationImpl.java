/*
 * Adapts ApplicationImpl to the IApplication interface. Almost every method forwards its arguments
 * unchanged and returns the delegate's result, so behaviour, exceptions and return values all come
 * from ApplicationImpl. The only logic kept here places an APK file. It builds a target path in
 * one of two directories, removes any old copy and copies the file with Commons IO.
 */
package com.obrovik.usdkplus.profile.impl;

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
import android.os.RemoteException;

import com.obrovik.usdk.profile.ApplicationImpl;
import com.obrovik.usdkplus.profile.IApplication;
import com.obrovik.usdkplus.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class IApplicationImpl implements IApplication {
    /**
     * The single delegate, built in the constructor from the given Context and used by every
     * forwarded method.
     */
    private ApplicationImpl application;

    public IApplicationImpl(Context context) {
        this.application = new ApplicationImpl(context);
    }

    @Override
    public boolean setDefaultLauncher(ComponentName componentName) throws RemoteException {
        return application.setDefaultLauncher(componentName);
    }

    @Override
    public boolean removeDefaultLauncher(String packageName) throws RemoteException {
        return application.removeDefaultLauncher(packageName);
    }

    @Override
    public boolean grantRuntimePermission(String packageName, String permission) throws RemoteException {
        return application.grantRuntimePermission(packageName, permission);
    }

    @Override
    public boolean revokeRuntimePermission(String packageName, String permission) throws RemoteException {
        return application.revokeRuntimePermission(packageName, permission);
    }

    @Override
    public void setOpsUidMode(final int op, final int uid, final int mode) throws RemoteException {
        application.setOpsUidMode(op, uid, mode);
    }

    @Override
    public double getAppPowerUsage(String packageName) throws RemoteException {
        // Returned as the delegate gives it; no unit conversion or rounding happens here.
        return application.getAppPowerUsage(packageName);
    }

    @Override
    public double getAllAppsPowerUsage() throws RemoteException {
        return application.getAllAppsPowerUsage();

    }

    @Override
    public Bundle getPowerUsage() throws RemoteException {
        return application.getPowerUsage();
    }

    @Override
    public boolean getApplicationEnabledSetting(String packageName) throws RemoteException {
        return application.getApplicationEnabledSetting(packageName);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, boolean enable) throws RemoteException {
        application.setApplicationEnabledSetting(packageName, enable);
    }

    @Override
    public boolean forceStopPackage(String packageName) throws RemoteException {
        return application.forceStopPackage(packageName);
    }

    @Override
    public boolean removeTask(int persistentId) throws RemoteException {
        return application.removeTask(persistentId);
    }

    @Override
    public void setLockTaskMode(String packageName, boolean enable) throws RemoteException {
        application.setLockTaskMode(packageName, enable);
    }

    @Override
    public ParceledListSlice<UsageStats> queryUsageStats(int interval, long beginTime, long endTime) {
        // The interval and the begin and end times pass through untouched.
        return application.queryUsageStats(interval, beginTime, endTime);
    }

    @Override
    public int installPackage(String path, int flags, IPackageInstallObserver installObserver) {
        // The flags and observer reach the delegate as given, and its int result is returned
        // unchanged.
        return application.installPackage(path, flags, installObserver);
    }

    @Override
    public int deletePackage(String packageName, int flags, IPackageDeleteObserver observer) {
        return application.deletePackage(packageName, flags, observer);
    }

    @Override
    public boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        return application.clearApplicationUserData(packageName, observer);
    }

    @Override
    public boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        return application.deleteApplicationCacheFiles(packageName, observer);
    }

    @Override
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        return application.getRunningTasks(maxNum);
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return application.getRunningAppProcesses();
    }

    @Override
    public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        return application.getProcessMemoryInfo(pids);
    }

    @Override
    public void getMemoryInfo(ActivityManager.MemoryInfo memoryInfo) {
        // Fills the caller's MemoryInfo in place through the delegate; nothing is returned.
        application.getMemoryInfo(memoryInfo);
    }

    /**
     * @param apkPath path:/sdcard/xxx.apk | /sdcard/xxx.apk
     * @param pos     0: preinstalledApp    1: app
     * @return true if the apk was copied
     */
    @Override
    public boolean setPreinstalledApps(String apkPath, int pos) {

        // Only the last path segment is kept, so the target always sits directly in the chosen
        // directory; e.g. "/sdcard/demo.apk" with pos 0 becomes "/customize/app/demo.apk", and
        // with any other pos "/data/app/demo.apk".
        String savePath = "/data/app/" + new File(apkPath).getName();
        if (pos == 0) {  //预装应用  /customize/app
            savePath = "/customize/app/" + new File(apkPath).getName();
        }
        File file = new File(savePath);
        // The old target is removed only when the source can be read, so an unreadable source
        // leaves the existing file in place; the result of delete is not checked.
        if (file.exists() && new File(apkPath).canRead()) {
            file.delete();
            LogUtil.d("preinstalledApp: 文件删除");
        }
        // The outcome is copyFile's, so true means the copy finished without an IOException.
        return copyFile(apkPath, savePath);
    }

    /**
     * @param srcd  源文件路径
     * @param dest  新的文件路径
     */
    public boolean copyFile(String srcd, String dest) {   //srcd  源文件路径 dest  新的文件路径
        try {
            // Any IOException, such as an unreadable source or an unwritable target, is printed
            // and turned into false, so callers only see success or failure.
            FileUtils.copyFile(new File(srcd), new File(dest));
            return true;
        } catch (IOException e) { //记录错误日志
            e.printStackTrace();
        }
        return false;
    }

}
