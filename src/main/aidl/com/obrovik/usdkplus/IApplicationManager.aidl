package com.obrovik.usdkplus;

import android.content.ComponentName;

interface IApplicationManager {
    boolean setPreinstalledAppLayout(String apk);
    boolean setDefaultLauncher(in ComponentName componentName);
    boolean setPreinstalledApps(String apk, int type);
    boolean disableUninstall(in String[] packageNames, boolean disable);
    boolean setAppPermissionPolicy(String packageName, in String[] permissionNames, boolean allow);
    boolean setDisableAppInfo(in String[] packageNames);
    boolean setAppCache(in String[] packageNames, boolean flag);
    boolean keepAliveApp(in String[] packageNames, int type);
    boolean removeApp(in String[] packageNames, int type);
    boolean setGMS(in String[] packageNames, int type);
    boolean disableGMS(in String[] packageNames, int type);
    void setKioskMode(String packageName, boolean enable);
    void setAllowInstall(in String[] packageNames, int type, int mode);
    void setSettingProperties(int index);
    boolean startTheAppByDefault(in ComponentName componentName);
    boolean allowAppNotifications(in String[] packageNames, boolean enable);
    void clearRecentTask();
}
