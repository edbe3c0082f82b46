/*
 * Serves the IDeviceManagerPlus Binder interface by forwarding each call to one of five delegates
 * built from the same Context: device control, application, network, restriction and security.
 * Every method checks its delegate for null, passes its arguments through unchanged and returns
 * the delegate's result. Without a delegate, void calls do nothing and the rest return a fixed
 * fallback of null, false or 0. The delegates share no state through this class, and the only
 * lifecycle step is close(), which reaches just the device control delegate.
 */
package com.obrovik.usdkplus.profile.impl;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.ParceledListSlice;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.os.RemoteException;

import com.obrovik.usdkplus.IDeviceManagerPlus;

import java.util.List;

/**
 * Extends the generated Stub, so remote calls arrive through Binder threads and may run at the
 * same time. This class holds no lock, so any ordering between calls must be kept by the
 * delegates.
 */
public class DeviceManagerPlusImpl extends IDeviceManagerPlus.Stub {
    public static final String TAG = "DeviceManagerPlusImpl";
    /**
     * Used only to build the delegates; no method reads it again.
     */
    private Context mContext;
    /**
     * Each delegate is set once in the constructor. The null checks below decide every fallback,
     * so code that ever clears a field must accept those defaults being returned to remote
     * callers.
     */
    private IDeviceControlImpl deviceControl;
    private IApplicationImpl application;
    private INetworkImpl network;
    private IRestrictionImpl restriction;
    private ISecurityImpl security;

    /**
     * All five delegates are built eagerly. If any constructor throws, the whole service fails to
     * build, so none of its methods can run with only some delegates present.
     */
    public DeviceManagerPlusImpl(Context context) {
        this.mContext = context;
        this.deviceControl = new IDeviceControlImpl(mContext);
        this.application = new IApplicationImpl(mContext);
        this.network = new INetworkImpl(mContext);
        this.restriction = new IRestrictionImpl(mContext);
        this.security = new ISecurityImpl(mContext);
    }

    /**
     * Only deviceControl is closed here; the other four delegates receive no call when the service
     * is shut down.
     */
    public void close() {
        if (deviceControl != null)
            deviceControl.close();
    }

    /**
     * Void methods report nothing back, so a caller cannot tell a missing delegate from a call
     * that ran.
     */
    @Override
    public void shutdown(boolean confirm) throws RemoteException {
        if (deviceControl != null)
            deviceControl.shutdown(confirm);
    }

    @Override
    public void wipeData(int flags) throws RemoteException {
        if (deviceControl != null)
            deviceControl.wipeData(flags);
    }

    /**
     * Null means either that there is no delegate or that the delegate itself returned null;
     * callers cannot tell the two apart.
     */
    @Override
    public String getDeviceId() throws RemoteException {
        if (deviceControl != null)
            return deviceControl.getDeviceId();
        return null;
    }

    /**
     * Without a delegate this returns 0, a value the delegate may also return, so a 0 alone does
     * not show that the boot animation was set.
     */
    @Override
    public int setBootanimation(String path) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.setBootanimation(path);
        return 0;
    }

    /**
     * The offset is passed through unchecked; null is the fallback without a delegate.
     */
    @Override
    public String getFlashId(int offset) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.getFlashId(offset);
        return null;
    }

    @Override
    public void setDisableDevelopmentMode(boolean disable) throws RemoteException {
        if (deviceControl != null)
            deviceControl.setDisableDevelopmentMode(disable);
    }

    @Override
    public void setDisableFactoryReset(boolean disable) throws RemoteException {
        if (deviceControl != null)
            deviceControl.setDisableFactoryReset(disable);
    }

    /**
     * The slot index goes to the delegate unchecked, so an out-of-range slot is handled, if at
     * all, there.
     */
    @Override
    public String getImei(int slot) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.getImei(slot);
        return null;
    }

    @Override
    public Bundle getBatteryInfo() throws RemoteException {
        if (deviceControl != null)
            return deviceControl.getBatteryInfo();
        return null;
    }

    /**
     * 0 is both the fallback and a value the delegate may return, so it does not prove a mode was
     * read.
     */
    @Override
    public int getUsbMode() throws RemoteException {
        if (deviceControl != null)
            return deviceControl.getUsbMode();
        return 0;
    }

    @Override
    public int changeUsbMode(int mode) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.changeUsbMode(mode);
        return 0;
    }

    /**
     * The path is not checked here. A false result covers both a missing delegate and a failed
     * write as the delegate reports it.
     */
    @Override
    public boolean writeListStringToFile(List<String> contents, String path) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.writeListStringToFile(contents, path);
        return false;
    }

    @Override
    public List<String> readListStringFromFile(String fileName) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.readListStringFromFile(fileName);
        return null;
    }

    /**
     * data and index go to the delegate unchanged; nothing here checks that index fits within
     * data.
     */
    @Override
    public void writeDatatoFlash(byte[] data, int index) throws RemoteException {
        if (deviceControl != null)
            deviceControl.writeDatatoFlash(data, index);
    }

    /**
     * The caller's array is handed to the delegate. Whether the bytes it reads reach a remote
     * caller depends on how the interface declares this parameter, not on this method.
     */
    @Override
    public void readDatatoFlash(byte[] data, int index, int len) throws RemoteException {
        if (deviceControl != null)
            deviceControl.readDatatoFlash(data, index, len);
    }

    @Override
    public void setWallpaper(Bitmap bitmap, int type) throws RemoteException {
        if (deviceControl != null)
            deviceControl.setWallpaper(bitmap, type);
    }

    /**
     * Both paths are forwarded as given; false means no delegate or a copy the delegate reports as
     * failed.
     */
    @Override
    public boolean copyFile(String oldPath, String newPath) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.copyFile(oldPath, newPath);
        return false;
    }

    @Override
    public boolean enableBT(boolean able) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.enableBT(able);
        return false;
    }

    /**
     * The time in milliseconds is forwarded unchanged; false is the fallback without a delegate.
     */
    @Override
    public boolean setCurrentTime(long mill) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.setCurrentTime(mill);
        return false;
    }

    /**
     * Every call from here to setPreinstalledApps goes to the application delegate, with false, 0
     * or null as its fallback.
     */
    @Override
    public void setApplicationEnabledSetting(String packageName, boolean enabled) throws RemoteException {
        if (application != null)
            application.setApplicationEnabledSetting(packageName, enabled);
    }

    @Override
    public boolean getApplicationEnabledSetting(String packageName) throws RemoteException {
        if (application != null)
            return application.getApplicationEnabledSetting(packageName);
        return false;
    }

    /**
     * The observer is passed straight through. The boolean returned here is the delegate's
     * immediate result, not what the observer later reports.
     */
    @Override
    public boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) throws RemoteException {
        if (application != null)
            return application.clearApplicationUserData(packageName, observer);
        return false;
    }

    @Override
    public boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) throws RemoteException {
        if (application != null)
            return application.deleteApplicationCacheFiles(packageName, observer);
        return false;
    }

    /**
     * 0 is the fallback for a missing delegate in both deletePackage and installPackage, and the
     * delegate's own int is returned unchanged.
     */
    @Override
    public int deletePackage(String packageName, int flags, IPackageDeleteObserver observer) throws RemoteException {
        if (application != null)
            return application.deletePackage(packageName, flags, observer);
        return 0;
    }

    @Override
    public int installPackage(String apkFilePath, int flags, IPackageInstallObserver observer) throws RemoteException {
        if (application != null)
            return application.installPackage(apkFilePath, flags, observer);
        return 0;
    }

    /**
     * outinfo is filled, if at all, by the delegate; without a delegate it is left as the caller
     * passed it.
     */
    @Override
    public void getMemoryInfo(ActivityManager.MemoryInfo outinfo) throws RemoteException {
        if (application != null)
            application.getMemoryInfo(outinfo);
    }

    /**
     * max is forwarded unchanged, and null is returned without a delegate, so callers must check
     * for null before walking the list.
     */
    @Override
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int max) throws RemoteException {
        if (application != null)
            return application.getRunningTasks(max);
        return null;
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() throws RemoteException {
        if (application != null)
            return application.getRunningAppProcesses();
        return null;
    }

    @Override
    public boolean removeTask(int taskId) throws RemoteException {
        if (application != null)
            return application.removeTask(taskId);
        return false;
    }

    /**
     * The pid array is forwarded unchanged; the result is null without a delegate.
     */
    @Override
    public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws RemoteException {
        if (application != null)
            return application.getProcessMemoryInfo(pids);
        return null;
    }

    @Override
    public ParceledListSlice queryUsageStats(int bucketType, long beginTime, long endTime) throws RemoteException {
        if (application != null)
            return application.queryUsageStats(bucketType, beginTime, endTime);
        return null;
    }

    @Override
    public Bundle getPowerUsage() throws RemoteException {
        if (application != null)
            return application.getPowerUsage();
        return null;
    }

    /**
     * Without a delegate this returns 0.0, the same value as a measured usage of zero.
     */
    @Override
    public double getAllAppsPowerUsage() throws RemoteException {
        if (application != null)
            return application.getAllAppsPowerUsage();
        return 0;
    }

    @Override
    public double getAppPowerUsage(String packageName) throws RemoteException {
        if (application != null)
            return application.getAppPowerUsage(packageName);
        return 0;
    }

    @Override
    public void setLockTaskMode(String packageName, boolean lock) throws RemoteException {
        if (application != null)
            application.setLockTaskMode(packageName, lock);
    }

    @Override
    public boolean setDefaultLauncher(ComponentName com) throws RemoteException {
        if (application != null)
            return application.setDefaultLauncher(com);
        return false;
    }

    @Override
    public boolean removeDefaultLauncher(String packageName) throws RemoteException {
        if (application != null)
            return application.removeDefaultLauncher(packageName);
        return false;
    }

    @Override
    public boolean grantRuntimePermission(String packageName, String permissionName) throws RemoteException {
        if (application != null)
            return application.grantRuntimePermission(packageName, permissionName);
        return false;
    }

    @Override
    public boolean revokeRuntimePermission(String packageName, String permissionName) throws RemoteException {
        if (application != null)
            return application.revokeRuntimePermission(packageName, permissionName);
        return false;
    }

    @Override
    public boolean forceStopPackage(String packageName) throws RemoteException {
        if (application != null)
            return application.forceStopPackage(packageName);
        return false;
    }

    @Override
    public void setOpsUidMode(int ops, int uid, int mode) throws RemoteException {
        if (application != null)
            application.setOpsUidMode(ops, uid, mode);
    }

    /**
     * actionType is forwarded unchanged with the path; false is the fallback without a delegate.
     */
    @Override
    public boolean setPreinstalledApps(String path, int actionType) throws RemoteException {
        if (application != null)
            return application.setPreinstalledApps(path, actionType);
        return false;
    }

    /**
     * Network calls from here to connectVPN go to the network delegate; deleteAPN returns 0
     * without one.
     */
    @Override
    public int deleteAPN(String numeric, String[] type) throws RemoteException {
        if (network != null)
            return network.deleteAPN(numeric, type);
        return 0;
    }

    /**
     * The eighteen settings are passed by position, so this argument order must match the
     * delegate's parameter list exactly. Swapping two String arguments would still compile and
     * would store values in the wrong fields.
     */
    @Override
    public void setAPN(String apnName, String apn, String proxy, String port, String user, String password, String server, String mmsc, String mmsProxy, String mmsPort, String mcc, String mnc, int authType, String type, String protocol, int bearer, String MVNO_type, boolean roaming) throws RemoteException {
        if (network != null)
            network.setAPN(apnName, apn, proxy, port, user, password, server, mmsc, mmsProxy, mmsPort, mcc, mnc, authType, type, protocol, bearer, MVNO_type, roaming);
    }

    @Override
    public String queryAPN(String numeric, String[] selectionArgs) throws RemoteException {
        if (network != null)
            return network.queryAPN(numeric, selectionArgs);
        return null;
    }

    /**
     * 0 is returned without a delegate, the same value a delegate might give for an APN id.
     */
    @Override
    public int getCurrentApn() throws RemoteException {
        if (network != null)
            return network.getCurrentApn();
        return 0;
    }

    @Override
    public boolean setCurrentApn(int id) throws RemoteException {
        if (network != null)
            return network.setCurrentApn(id);
        return false;
    }

    @Override
    public int getVpnState() throws RemoteException {
        if (network != null)
            return network.getVpnState();
        return 0;
    }

    @Override
    public void disconnectVpn() throws RemoteException {
        if (network != null)
            network.disconnectVpn();
    }

    /**
     * The tag is forwarded unchanged; a missing delegate reads as zero traffic.
     */
    @Override
    public long getAppTrafficInfo(String packageName, int tag) throws RemoteException {
        if (network != null)
            return network.getAppTrafficInfo(packageName, tag);
        return 0;
    }

    @Override
    public long getTrafficInfo(long beginTime, long endTime, int tag) throws RemoteException {
        if (network != null)
            return network.getTrafficInfo(beginTime, endTime, tag);
        return 0;
    }

    @Override
    public String getWIFIMacaddress() throws RemoteException {
        if (network != null)
            return network.getWIFIMacaddress();
        return null;
    }

    /**
     * The list and both int selectors are forwarded as given, and nothing here checks or combines
     * them.
     */
    @Override
    public void setWifiWhiteSsids(String[] list, int blackType, int type) throws RemoteException {
        if (network != null)
            network.setWifiWhiteSsids(list, blackType, type);
    }

    @Override
    public void setRoamingIni(String name, int value) throws RemoteException {
        if (network != null)
            network.setRoamingIni(name, value);
    }

    @Override
    public int getRoamingIni(String name) throws RemoteException {
        if (network != null)
            return network.getRoamingIni(name);
        return 0;
    }

    /**
     * The uid rule is forwarded unchanged; without a delegate the call does nothing and reports
     * nothing.
     */
    @Override
    public void setFirewallUidChainRule(int type, int uid, boolean status) throws RemoteException {
        if (network != null)
            network.setFirewallUidChainRule(type, uid, status);
    }

    @Override
    public void clearFirewallChain(String chainName) throws RemoteException {
        if (network != null)
            network.clearFirewallChain(chainName);
    }

    @Override
    public boolean setHotpotInfo(String ssid, String password, int securityType) throws RemoteException {
        if (network != null)
            return network.setHotpotInfo(ssid, password, securityType);
        return false;
    }

    /**
     * The fifteen VPN settings are passed by position, so the order must match the delegate's
     * parameter list exactly. Several neighbouring String arguments would compile just as well in
     * swapped order.
     */
    @Override
    public void connectVPN(String name, int type, String server, String username, String password, String mppeSecret, String l2tpSecret, String ipsec, boolean checkServer, String serverCert, String namserver, String searchDomain, String routeList, String gateway, String caCert) throws RemoteException {
        if (network != null)
            network.connectVPN(name, type, server, username, password, mppeSecret, l2tpSecret, ipsec, checkServer, serverCert, namserver, searchDomain, routeList, gateway, caCert);
    }

    /**
     * Restriction calls from here to setUserRestriction go to the restriction delegate. Without
     * one, setRestrictionPolicy returns 0, the same value a delegate may return.
     */
    @Override
    public int setRestrictionPolicy(int type, int flags) throws RemoteException {
        if (restriction != null)
            return restriction.setRestrictionPolicy(type, flags);
        return 0;
    }

    /**
     * The parameter named flags is passed on as the delegate's only argument.
     */
    @Override
    public int getRestrictionPolicy(int flags) throws RemoteException {
        if (restriction != null)
            return restriction.getRestrictionPolicy(flags);
        return 0;
    }

    @Override
    public boolean setSettingProperty(String key, String value) throws RemoteException {
        if (restriction != null)
            return restriction.setSettingProperty(key, value);
        return false;
    }

    /**
     * Null means either that there is no delegate or that the delegate returned null for the key.
     */
    @Override
    public String getSettingProperty(String key) throws RemoteException {
        if (restriction != null)
            return restriction.getSettingProperty(key);
        return null;
    }

    @Override
    public boolean hasUserRestriction(String type) throws RemoteException {
        if (restriction != null)
            return restriction.hasUserRestriction(type);
        return false;
    }

    @Override
    public void setUserRestriction(String key, boolean value) throws RemoteException {
        if (restriction != null)
            restriction.setUserRestriction(key, value);
    }

    /**
     * Security calls from here to the end go to the security delegate; openDeviceOwner returns
     * false without one.
     */
    @Override
    public boolean openDeviceOwner() throws RemoteException {
        if (security != null)
            return security.openDeviceOwner();
        return false;
    }

    @Override
    public void setDeviceOwner(ComponentName owner) throws RemoteException {
        if (security != null)
            security.setDeviceOwner(owner);
    }

    @Override
    public String getDeviceOwner() throws RemoteException {
        if (security != null)
            return security.getDeviceOwner();
        return null;
    }

    @Override
    public boolean isDeviceOwner(String packageName) throws RemoteException {
        if (security != null)
            return security.isDeviceOwner(packageName);
        return false;
    }

    /**
     * The package name is forwarded unchanged; nothing here checks whether it is the current
     * owner.
     */
    @Override
    public void cleanDeviceOwner(String packageName) throws RemoteException {
        if (security != null)
            security.cleanDeviceOwner(packageName);
    }

    /**
     * The pass code string is forwarded unchanged to the security delegate.
     */
    @Override
    public void saveLockPattern(String passCode) throws RemoteException {
        if (security != null)
            security.saveLockPattern(passCode);
    }

    @Override
    public void saveLockPassword(String password, int quality) throws RemoteException {
        if (security != null)
            security.saveLockPassword(password, quality);
    }

    @Override
    public void setForceLockScreen(boolean forceLockScreen) throws RemoteException {
        if (security != null)
            security.setForceLockScreen(forceLockScreen);
    }

    @Override
    public void setLockScreenDisabled(boolean disabled) throws RemoteException {
        if (security != null)
            security.setLockScreenDisabled(disabled);
    }

    @Override
    public boolean isLockScreenDisabled() throws RemoteException {
        if (security != null)
            return security.isLockScreenDisabled();
        return false;
    }

    /**
     * The command string goes to the security delegate unchanged. Null is returned both without a
     * delegate and whenever the delegate returns null.
     */
    @Override
    public String shellExec(String cmd) throws RemoteException {
        if (security != null)
            return security.shellExec(cmd);
        return null;
    }

    /**
     * Without a delegate this does nothing, and the caller is not told.
     */
    @Override
    public void clearLock() throws RemoteException {
        if (security != null)
            security.clearLock();
    }
}
