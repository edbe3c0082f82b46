/*
 * Declares restriction controls: integer policies set by type and flags and read back by flags,
 * string setting properties by key, and named user restrictions. Every method declares
 * RemoteException.
 */
package com.obrovik.usdkplus.profile;

import android.os.RemoteException;

public interface IRestriction {
    /**
     * 设置UBX策略
     *
     * @param type
     * @param flags
     */
    int setRestrictionPolicy(int type, int flags) throws RemoteException;

    /**
     * 获取当前状态
     * @param flags
     * @return
     * @throws RemoteException
     */
    int getRestrictionPolicy(int flags) throws RemoteException;

    boolean setSettingProperty(String key, String value) throws RemoteException;

    String getSettingProperty(String key) throws RemoteException;

    boolean hasUserRestriction(String type) throws RemoteException;

    void setUserRestriction(String key, boolean value) throws RemoteException;
}
