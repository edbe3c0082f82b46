/*
 * Declares device-owner and lock-screen operations: forcing, setting, querying and clearing
 * device-owner status, saving pattern or password credentials, forcing or disabling the lock
 * screen, and running a command string. saveLockPattern, saveLockPassword and clearLock declare no
 * RemoteException, so callers get no checked exception from them.
 */
package com.obrovik.usdkplus.profile;

import android.content.ComponentName;
import android.os.RemoteException;

public interface ISecurity {
    /**
     * 强制打开Device_Owner
     *
     * @return
     */
    boolean openDeviceOwner() throws RemoteException;

    /**
     * 设置Device_Owner
     *
     * @param owner
     */
    void setDeviceOwner(ComponentName owner) throws RemoteException;

    String getDeviceOwner() throws RemoteException;

    boolean isDeviceOwner(String packageName) throws RemoteException;

    /**
     * 清除Device_Owner
     *
     * @param packageName
     */
    void cleanDeviceOwner(String packageName) throws RemoteException;

    /**
     * 修改图案密码
     *
     * @param passCode
     */
    void saveLockPattern(String passCode);

    /**
     * The quality int is passed along with the password; this interface gives no other meaning for
     * it.
     */
    void saveLockPassword(String password, int quality);

    /**
     * 设置强制锁屏
     *
     * @param forceLockScreen
     */
    void setForceLockScreen(boolean forceLockScreen) throws RemoteException;

    /**
     * 设置是否禁用锁屏
     */
    void setLockScreenDisabled(boolean disabled) throws RemoteException;

    boolean isLockScreenDisabled() throws RemoteException;

    String shellExec(String cmd) throws RemoteException;

    void clearLock();
}
