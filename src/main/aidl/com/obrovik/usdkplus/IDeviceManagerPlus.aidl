package com.obrovik.usdkplus;

import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.ParceledListSlice;
import android.graphics.Bitmap;
import android.os.Bundle;

interface IDeviceManagerPlus {
    // IDeviceControl
    void shutdown(boolean confirm);
    void wipeData(int flags);
    String getDeviceId();
    int setBootanimation(String path);
    String getFlashId(int offset);
    void setDisableDevelopmentMode(boolean disable);
    void setDisableFactoryReset(boolean disable);
    String getImei(int slot);
    Bundle getBatteryInfo();
    int getUsbMode();
    int changeUsbMode(int mode);
    boolean writeListStringToFile(in List<String> contents, String path);
    List<String> readListStringFromFile(String fileName);
    void writeDatatoFlash(in byte[] data, int index);
    void readDatatoFlash(out byte[] data, int index, int len);
    void setWallpaper(in Bitmap bitmap, int type);
    boolean copyFile(String oldPath, String newPath);
    boolean enableBT(boolean able);
    boolean setCurrentTime(long mill);

    // IApplication
    void setApplicationEnabledSetting(String packageName, boolean enabled);
    boolean getApplicationEnabledSetting(String packageName);
    boolean clearApplicationUserData(String packageName, IPackageDataObserver observer);
    boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer);
    int deletePackage(String packageName, int flags, IPackageDeleteObserver observer);
    int installPackage(String apkFilePath, int flags, IPackageInstallObserver observer);
    void getMemoryInfo(out MemoryInfo outinfo);
    List<RunningTaskInfo> getRunningTasks(int max);
    List<RunningAppProcessInfo> getRunningAppProcesses();
    boolean removeTask(int taskId);
    android.os.Debug.MemoryInfo[] getProcessMemoryInfo(in int[] pids);
    ParceledListSlice queryUsageStats(int bucketType, long beginTime, long endTime);
    Bundle getPowerUsage();
    double getAllAppsPowerUsage();
    double getAppPowerUsage(String packageName);
    void setLockTaskMode(String packageName, boolean lock);
    boolean setDefaultLauncher(in ComponentName com);
    boolean removeDefaultLauncher(String packageName);
    boolean grantRuntimePermission(String packageName, String permissionName);
    boolean revokeRuntimePermission(String packageName, String permissionName);
    boolean forceStopPackage(String packageName);
    void setOpsUidMode(int ops, int uid, int mode);
    boolean setPreinstalledApps(String path, int actionType);

    // INetwork
    int deleteAPN(String numeric, in String[] type);
    void setAPN(String apnName, String apn, String proxy, String port, String user, String password,
            String server, String mmsc, String mmsProxy, String mmsPort, String mcc, String mnc,
            int authType, String type, String protocol, int bearer, String MVNO_type, boolean roaming);
    String queryAPN(String numeric, in String[] selectionArgs);
    int getCurrentApn();
    boolean setCurrentApn(int id);
    int getVpnState();
    void disconnectVpn();
    long getAppTrafficInfo(String packageName, int tag);
    long getTrafficInfo(long beginTime, long endTime, int tag);
    String getWIFIMacaddress();
    void setWifiWhiteSsids(in String[] list, int blackType, int type);
    void setRoamingIni(String name, int value);
    int getRoamingIni(String name);
    void setFirewallUidChainRule(int type, int uid, boolean status);
    void clearFirewallChain(String chainName);
    boolean setHotpotInfo(String ssid, String password, int securityType);
    void connectVPN(String name, int type, String server, String username, String password,
            String mppeSecret, String l2tpSecret, String ipsec, boolean checkServer, String serverCert,
            String namserver, String searchDomain, String routeList, String gateway, String caCert);

    // IRestriction
    int setRestrictionPolicy(int type, int flags);
    int getRestrictionPolicy(int flags);
    boolean setSettingProperty(String key, String value);
    String getSettingProperty(String key);
    boolean hasUserRestriction(String type);
    void setUserRestriction(String key, boolean value);

    // ISecurity
    boolean openDeviceOwner();
    void setDeviceOwner(in ComponentName owner);
    String getDeviceOwner();
    boolean isDeviceOwner(String packageName);
    void cleanDeviceOwner(String packageName);
    void saveLockPattern(String passCode);
    void saveLockPassword(String password, int quality);
    void setForceLockScreen(boolean forceLockScreen);
    void setLockScreenDisabled(boolean disabled);
    boolean isLockScreenDisabled();
    String shellExec(String cmd);
    void clearLock();
}
