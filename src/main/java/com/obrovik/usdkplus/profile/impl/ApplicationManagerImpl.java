/*
 * Handles application-management requests arriving through a binder stub, and turns each one into
 * one of three kinds of side effect. Some calls go to DevicePolicyManager, made with this
 * package's admin component. Some write persist-style setting keys through IRestrictionImpl. The
 * rest rewrite package-list files through SettingsUtils. The list-file methods share one
 * read–modify–write pattern: the whole file is read into a set, changed, and written back in full,
 * so duplicates collapse and the original order is not kept. Device-policy calls run only after
 * security.openDeviceOwner() returns true; otherwise the method reports false or does nothing.
 */
package com.obrovik.usdkplus.profile.impl;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.app.INotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.obrovik.usdkplus.DeviceAdminReceiver;
import com.obrovik.usdkplus.IApplicationManager;
import com.obrovik.usdkplus.util.LogUtil;
import com.obrovik.usdkplus.constant.SettingProperty;
import com.obrovik.usdkplus.util.SettingsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationManagerImpl extends IApplicationManager.Stub {
    private ISecurityImpl security;
    private Context mContext;
    private IRestrictionImpl restriction;
    private IApplicationImpl application;
    private DevicePolicyManager dpm;
    /**
     * Admin component passed to every DevicePolicyManager call below; it is looked up once in the
     * constructor, which is why the field can be final.
     */
    private final ComponentName componentName;
    /**
     * Keys that setSettingProperties writes with the value "true", chosen by position; entry 5
     * holds two keys joined by a comma, which that method splits and writes one by one.
     */
    private String[] settingProperties = {"persist-persist.sys.volsettings.button", "persist-persist.sys.hide.reset.in.settings",
            "persist-persist.sys.hide.homeapp.in.settings", "persist-persist.sys.hide.search.in.settings",
            "persist-persist.sys.hide.appinfo.in.settings", "persist-persist.sys.disable.clear.cache.in.settings,persist-persist.sys.disable.clear.storage.in.settings", ""};
    public ApplicationManagerImpl(Context context) {
        this.mContext = context;
        this.application = new IApplicationImpl(mContext);
        this.restriction = new IRestrictionImpl(mContext);
        this.security = new ISecurityImpl(mContext);
        // Fetched once and reused; every device-policy call in this class goes through this
        // instance.
        this.dpm = mContext.getSystemService(DevicePolicyManager.class);
        componentName = DeviceAdminReceiver.getComponentName(mContext);
    }


    @Override
    public boolean setPreinstalledAppLayout(String apk) {
        return false;
    }


    @Override
    public boolean setDefaultLauncher(ComponentName componentName) throws RemoteException {
        // Forwarded straight to IApplicationImpl, which the constructor always assigns, so there
        // is no null guard here.
        return application.setDefaultLauncher(componentName);
    }

    @Override
    public boolean setPreinstalledApps(String apk, int type) {
        if (application == null) {
            LogUtil.d("IApplication is null");
            return false;
        }
        return application.setPreinstalledApps(apk, type);
    }

    @Override
    public boolean disableUninstall(String[] packageNames, boolean disable) throws RemoteException {
        if (restriction == null) {
            LogUtil.d("IRestriction is null");
            return false;
        }
        // Nothing is blocked unless the device-owner step succeeds; true then means every listed
        // package was passed to setUninstallBlocked with the same disable flag.
        if (security.openDeviceOwner()) {
            for (String name : packageNames) {
                dpm.setUninstallBlocked(componentName, name, disable);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setAppPermissionPolicy(String packageName, String[] permissionNames, boolean allow) throws RemoteException {
        if (security == null) {
            LogUtil.d("ISecurity is null");
            return false;
        }
        if (security.openDeviceOwner()) {
            for (String permission : permissionNames) {
                // allow maps to the GRANTED state and false to DENIED, applied to each permission
                // in turn for the one package.
                dpm.setPermissionGrantState(componentName, packageName, permission, allow ? DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED
                        : DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setDisableAppInfo(String[] packageNames) throws RemoteException {
        if (restriction == null) {
            LogUtil.d("IRestriction is null");
            return false;
        }
        // Arrays.toString gives "[a, b]"; dropping the brackets and removing spaces gives "a,b",
        // the comma-separated form stored under the key; an empty array stores "".
        String pkgs = Arrays.toString(packageNames);
        pkgs = pkgs.substring(1, pkgs.length() - 1).replace(" ", "");
        LogUtil.d("pkgs -> " + pkgs);
        return restriction.setSettingProperty("persist-persist.sys.hide.appinfo.in.settings", pkgs);
    }

    @Override
    public boolean setAppCache(String[] packageNames, boolean flag) throws RemoteException {
        if (restriction == null) {
            LogUtil.d("IRestriction is null");
            return false;
        }
        String packageName = Arrays.toString(packageNames);
        packageName = packageName.substring(1, packageName.length() - 1).replace(" ", "");
        LogUtil.d("packageName -> " + packageName);
        // With flag false both keys get "", which empties both lists. Both writes always run
        // because each result is kept in its own variable, and the method returns true only when
        // both succeeded.
        boolean isCleareCache = restriction.setSettingProperty("persist-persist.sys.disable.clear.cache.in.settings", flag ? packageName : "");
        boolean isCleareStorage = restriction.setSettingProperty("persist-persist.sys.disable.clear.storage.in.settings", flag ? packageName : "");
        return (isCleareCache && isCleareStorage);
    }

    @Override
    public boolean keepAliveApp(String[] packageName, int type) throws RemoteException {
        String filePath = SettingProperty.KEEP_ALIVE_APP_FILE_PATH;
        ArrayList<String> lists = SettingsUtils.readStringListFormFile(filePath);
        // A set means appending a name already present, or removing one that is absent, has no
        // effect; e.g. a file holding a and b, with type 1 and [b, c], is rewritten with a, b and
        // c once each in set order.
        Set<String> packages = new HashSet<>(lists);
        if (type == 0) {  //清空
            File file = new File(filePath);
            // Deleting the file is the reset; if the file is missing or cannot be deleted the
            // branch falls through and the method reports false.
            if (file.exists() && file.isFile() && file.delete()) {
                LogUtil.d("Successful deletion of files:" + filePath);
                return true;
            }
        } else if (type == 1) {   //追加
            if (packageName == null || packageName.length == 0)
                return false;
            packages.addAll(Arrays.asList(packageName));
            return SettingsUtils.writeListStringToFile(new ArrayList<>(packages), filePath);
        } else if (type == 2) {  //移除
            if (packageName == null || packageName.length == 0)
                return false;
            packages.removeAll(Arrays.asList(packageName));
            return SettingsUtils.writeListStringToFile(new ArrayList<>(packages), filePath);
        }
        // Any type other than 0, 1 or 2 changes nothing and reports false.
        return false;
    }

    @Override
    public boolean removeApp(String[] packageName, int type) throws RemoteException {
        // Same read–modify–write scheme as keepAliveApp, on the removal list file; disableGMS
        // reuses this method, so both work on this one file.
        String filePath = SettingProperty.CUSTOMIZE_PACKAGE_REMOVE_FILE;
        ArrayList<String> lists = SettingsUtils.readStringListFormFile(filePath);
        Set<String> packages = new HashSet<>(lists);
        if (type == 0) {  //清空
            File file = new File(filePath);
            if (file.exists() && file.isFile() && file.delete()) {
                LogUtil.d("Successful deletion of files:" + filePath);
                return true;
            }
        } else if (type == 1) {   //追加
            if (packageName == null || packageName.length == 0)
                return false;
            packages.addAll(Arrays.asList(packageName));
            return SettingsUtils.writeListStringToFile(new ArrayList<>(packages), filePath);
        } else if (type == 2) {  //移除
            if (packageName == null || packageName.length == 0)
                return false;
            packages.removeAll(Arrays.asList(packageName));
            return SettingsUtils.writeListStringToFile(new ArrayList<>(packages), filePath);
        }
        return false;
    }

    @Override
    public boolean setGMS(String[] packageName, int type) throws RemoteException {
        // Same scheme again, applied to the GMS list file.
        String filePath = SettingProperty.GMS_APP_LIST_FILE_PATH;
        ArrayList<String> lists = SettingsUtils.readStringListFormFile(filePath);
        Set<String> packages = new HashSet<>(lists);
        if (type == 0) {  //清空
            File file = new File(filePath);
            if (file.exists() && file.isFile() && file.delete()) {
                LogUtil.d("Successful deletion of files:" + filePath);
                return true;
            }
        } else if (type == 1) {   //追加
            if (packageName == null || packageName.length == 0)
                return false;
            packages.addAll(Arrays.asList(packageName));
            return SettingsUtils.writeListStringToFile(new ArrayList<>(packages), filePath);
        } else if (type == 2) {  //移除
            if (packageName == null || packageName.length == 0)
                return false;
            packages.removeAll(Arrays.asList(packageName));
            return SettingsUtils.writeListStringToFile(new ArrayList<>(packages), filePath);
        }
        return false;
    }

    @Override
    public boolean disableGMS(String[] packageName, int type) throws RemoteException {
        // Writes the removal list used by removeApp, not the GMS list file that setGMS writes.
        return removeApp(packageName, type);
    }

    @Override
    public void setKioskMode(String packageName, boolean enable) throws RemoteException {
        if (security == null) {
            LogUtil.d("ISecurity is null");
            return;
        }

        if (security.openDeviceOwner()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Disabling passes an empty allow-list, so afterwards no package is permitted to
                // enter lock task mode.
                dpm.setLockTaskPackages(componentName, enable ? new String[]{packageName} : new String[]{});
                // The feature flags are replaced by SYSTEM_INFO alone on every call, whether
                // enabling or disabling.
                dpm.setLockTaskFeatures(componentName, DevicePolicyManager.LOCK_TASK_FEATURE_SYSTEM_INFO);
                ActivityOptions options = ActivityOptions.makeBasic();
                // The launch option carries the enable flag; if the package has no launcher intent
                // nothing is started, though the allow-list change above still applies.
                options.setLockTaskEnabled(enable);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null)
                    mContext.startActivity(intent, options.toBundle());
            } else {
                // Below Android 9 the call only logs an error and changes nothing.
                LogUtil.e("Android 9.0 以下暂无开发！");
            }
        }
    }

    @Override
    public void setAllowInstall(String[] packageName, int type, int mode) throws RemoteException {
        LogUtil.i("setAllowInstall" + Arrays.toString(packageName) + "," + type + mode);
        String filePath = SettingProperty.APP_WHITELIST_FILE_PATH;
        // Type 1 selects the blacklist file; type 0 and every other value use the whitelist file.
        if (type == 0) {
            filePath = SettingProperty.APP_WHITELIST_FILE_PATH;
        } else if (type == 1) {
            filePath = SettingProperty.APP_BLACKLIST_FILE_PATH;
        }
        ArrayList<String> lists = SettingsUtils.readStringListFormFile(filePath);
        Set<String> packages = new HashSet<>(lists);
        // Mode follows the same 0/1/2 scheme as keepAliveApp, but the method returns nothing, so a
        // failed delete or write is not reported to the caller.
        if (mode == 0) {  //清空
            File file = new File(filePath);
            if (file.exists() && file.isFile() && file.delete()) {
                LogUtil.d("Successful deletion of files:" + filePath);
            }
        } else if (mode == 1) {   //追加
            if (packageName == null || packageName.length == 0)
                return;
            packages.addAll(Arrays.asList(packageName));
            SettingsUtils.writeListStringToFile(new ArrayList<>(packages), filePath);
        } else if (mode == 2) {  //移除
            if (packageName == null || packageName.length == 0)
                return;
            packages.removeAll(Arrays.asList(packageName));
            SettingsUtils.writeListStringToFile(new ArrayList<>(packages), filePath);
        }
    }

    @Override
    public void setSettingProperties(int index) throws RemoteException {
        if (restriction == null) {
            LogUtil.d("IRestriction is null");
            return;
        }
        // Indexes at or past the end are ignored; e.g. with seven entries, index 7 returns without
        // writing.
        if (index >= settingProperties.length)
            return;

        // Entry 5 is split on the comma, so index 5 writes "true" to both the clear-cache and
        // clear-storage keys.
        if (index == 5) {
            for (String key : this.settingProperties[5].split(",")) {
                restriction.setSettingProperty(key, "true");
            }
        } else {
            restriction.setSettingProperty(this.settingProperties[index], "true");
        }
    }

    @Override
    public boolean startTheAppByDefault(ComponentName componentName) throws RemoteException {
        if (restriction == null) {
            LogUtil.d("IRestriction is null");
            return false;
        }
        PackageManager packageManager = mContext.getPackageManager();
        try {
            // The lookup only checks that the package is installed; a missing package becomes a
            // RemoteException rather than a false return. The stored value has the form
            // "pkg/pkg.MainActivity".
            packageManager.getPackageInfo(componentName.getPackageName(), PackageManager.GET_ACTIVITIES);
            return restriction.setSettingProperty("persist-persist.sys.urv.start.activity.onboot", componentName.getPackageName() + "/" + componentName.getClassName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RemoteException("找不到文件");
        }

    }

    @Override
    public boolean allowAppNotifications(String[] packages, boolean enable) throws RemoteException {
        INotificationManager notificationManager = INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE));
        LogUtil.d("packageName = " + Arrays.toString(packages));
        // Starts false for an empty array, so an empty request reports false. A package whose UID
        // is not found, or whose update throws, clears the flag, but the loop still goes on with
        // the remaining packages.
        boolean allSet = packages.length > 0;
        for (String s : packages) {
            try {
                // The notification service takes the package name together with its UID, so each
                // name is resolved first.
                int uid = getUID(s);
                if (uid == -1) {
                    allSet = false;
                    continue;
                }
                notificationManager.setNotificationsEnabledForPackage(s, uid, enable);
            } catch (Exception e) {
                e.printStackTrace();
                allSet = false;
            }
        }
        return allSet;
    }

    /**
     * Resolves the UID through PackageManager and returns -1 when the package is not installed;
     * allowAppNotifications counts that as a failure.
     */
    private int getUID(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void clearRecentTask() throws RemoteException {
        try {
            // Asks for every recent task (Integer.MAX_VALUE as the limit, skipping unavailable
            // ones, user 0) and removes each one by persistentId. An exception ends the loop, so
            // tasks after the failing one remain, and the caller is not told.
            final IActivityTaskManager activityTaskManager = ActivityTaskManager.getService();
            final ParceledListSlice<ActivityManager.RecentTaskInfo> recentTasks =
                    activityTaskManager.getRecentTasks(Integer.MAX_VALUE,
                            ActivityManager.RECENT_IGNORE_UNAVAILABLE, 0);
            final List<ActivityManager.RecentTaskInfo> recentTaskInfos = recentTasks.getList();
            for (int i = 0; i < recentTaskInfos.size(); i++) {
                activityTaskManager.removeTask(recentTaskInfos.get(i).persistentId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
