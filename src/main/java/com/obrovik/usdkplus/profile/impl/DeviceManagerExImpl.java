/*
 * Takes device-management requests from the binder and forwards each one to a helper for its area.
 * IDeviceControlImpl handles the boot animation, factory-reset, development-mode and OTG calls.
 * INetworkImpl handles Wi-Fi band, channel, MAC and roaming. IApplicationImpl handles stopping
 * packages, and ISecurityImpl handles device owner and shell commands. Every helper is created in
 * the constructor and never reassigned, so the null checks in front of each call do not fire in
 * this class; if one did, the method would return a fixed default such as -1, false, null, 0 or
 * "". System config reads and writes go through a new SettingControlImpl each time.
 */
package com.obrovik.usdkplus.profile.impl;

import android.content.Context;
import android.os.RemoteException;

import com.obrovik.configplus.sdk.SettingControlImpl;
import com.obrovik.usdkplus.IDeviceManagerEx;
import com.obrovik.usdkplus.ShellTodo;

public class DeviceManagerExImpl extends IDeviceManagerEx.Stub {
    public static final String TAG = "DeviceManagerPlusImpl";
    private Context mContext;
    private IDeviceControlImpl deviceControl;
    private IApplicationImpl application;
    private INetworkImpl network;
    private IRestrictionImpl restriction;
    private ISecurityImpl security;

    public DeviceManagerExImpl(Context context) {
        this.mContext = context;
        this.deviceControl = new IDeviceControlImpl(mContext);
        this.application = new IApplicationImpl(mContext);
        this.network = new INetworkImpl(mContext);
        this.restriction = new IRestrictionImpl(mContext);
        this.security = new ISecurityImpl(mContext);
    }

    @Override
    public String getSystemCongfig(String key) {
        // No SettingControlImpl is kept in this class; each read or write builds its own from the
        // stored Context.
        return new SettingControlImpl(mContext).getString(key);
    }


    @Override
    public void setSystemConfig(String key, String value) {
        new SettingControlImpl(mContext).putString(key, value);
    }


    @Override
    public int setBootanimation(String path) throws RemoteException {
        if (deviceControl != null)
            return deviceControl.setBootanimation(path);
        // -1 stands for a missing device-control helper; any other value comes from
        // IDeviceControlImpl unchanged.
        return -1;
    }

    @Override
    public boolean openDeviceOwner() throws RemoteException {
        if (security != null)
            return security.openDeviceOwner();
        return false;
    }

    @Override
    public String getWifiMacAddress() throws RemoteException {
        if (network != null)
            return network.getWIFIMacaddress();
        // null stands for a missing network helper, while getWifiChannel returns "" in the same
        // case.
        return null;
    }

    @Override
    public void setDisableFactoryReset(boolean disable) throws RemoteException {
        if (deviceControl != null)
            deviceControl.setDisableFactoryReset(disable);
    }

    @Override
    public void setDisableDevelopmentMode(boolean disable) throws RemoteException {
        if (deviceControl != null)
            deviceControl.setDisableDevelopmentMode(disable);
    }

    @Override
    public boolean forceStopPackage(String packageName) throws RemoteException {
        if (application != null)
            return application.forceStopPackage(packageName);
        return false;
    }


    @Override
    public void setWifiBand(int band) throws RemoteException {
        if (network != null)
            network.setWifiBand(band);
    }

    @Override
    public int getWifiBand() throws RemoteException {
        if (network != null)
            return network.getWifiBand();
        return 0;
    }

    @Override
    public void setWifiChannel(int band, String value) throws RemoteException {
        if (network != null)
            network.setWifiChannel(band, value);
    }

    @Override
    public String getWifiChannel(int band) throws RemoteException {
        if (network != null)
            return network.getWifiChannel(band);
        return "";
    }

    @Override
    public void setRoamingConfig(int threshold, int delta, int powerSaveValue) throws RemoteException {
        if (network != null)
            network.setRoamingConfig(threshold, delta, powerSaveValue);
    }

    @Override
    public int getRoamingThreshold() throws RemoteException {
        if (network != null)
            return network.getRoamingThreshold();
        return 0;
    }

    @Override
    public int getRoamingThresholdDiff() throws RemoteException {
        if (network != null)
            return network.getRoamingThresholdDiff();
        return 0;
    }

    @Override
    public int getPowerSaveValue() throws RemoteException {
        if (network != null)
            return network.getPowerSaveValue();
        return 0;
    }

    @Override
    public void resetRoamingConfig() throws RemoteException {
        if (network != null)
            network.resetRoamingConfig();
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

    @Override
    public void setBackOtgStatus(String otgdrive, int onStatus) {
        // Goes through the helper's own deviceControl field rather than a method on
        // IDeviceControlImpl itself.
        if (deviceControl != null)
            deviceControl.deviceControl.setBackOtgStatus(otgdrive, onStatus);
    }

    @Override
    public int getBackOtgStatus(String otgdrive) {
        if (deviceControl != null)
            return deviceControl.deviceControl.getBackOtgStatus(otgdrive);
        return 0;
    }

    @Override
    public void shellExec(String command, ShellTodo todo) throws RemoteException {
        new Thread(() -> {
            String result = null;
            try {
                result = security.shellExec(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                todo.toDo(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
