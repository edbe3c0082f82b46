/*
 * Exposes device management calls through IDeviceControl by wrapping a DeviceControlImpl built
 * from the given Context. The Context is also kept for calls answered here: it supplies the
 * Bluetooth adapter and the UserManager that sets the factory-reset and debugging restrictions.
 * Clock changes go to SystemClock and list writes to SettingsUtils, while list reads still go
 * through the wrapped object. Calling close forwards to the wrapped object's close.
 */
package com.obrovik.usdkplus.profile.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserManager;

import com.obrovik.usdk.profile.DeviceControlImpl;
import com.obrovik.usdkplus.profile.IDeviceControl;
import com.obrovik.usdkplus.util.LogUtil;
import com.obrovik.usdkplus.util.SettingsUtils;

import java.util.List;

/**
 * Adapter behind IDeviceControl. Most calls pass straight to one DeviceControlImpl made per
 * instance, but time, Bluetooth, user restrictions and list writing are handled here.
 */
public class IDeviceControlImpl implements IDeviceControl {

    /**
     * Created once in the constructor and shared by every delegating method; it is public, so
     * callers can reach it directly.
     */
    public DeviceControlImpl deviceControl;
    /**
     * Used only for the Bluetooth and user-restriction calls.
     */
    private Context mContext;

    public IDeviceControlImpl(Context context) {
        deviceControl = new DeviceControlImpl(context);
        mContext = context;
    }

    /**
     * Delegates to the wrapped object's close; this class keeps no resources of its own.
     */
    public void close() {
        deviceControl.close();
    }

    @Override
    public String getDeviceId() throws RemoteException {
        return deviceControl.getDeviceId();
    }

    @Override
    public String getImei(int slotId) {
        return deviceControl.getImei(slotId);
    }

    @Override
    public void wipeData(int flag) throws RemoteException {
        deviceControl.wipeData(flag);
    }

    @Override
    public void shutdown(boolean reboot) throws RemoteException {
        deviceControl.shutdown(reboot);
    }

    @Override
    public Bundle getBatteryInfo() throws RemoteException {
        return deviceControl.getBatteryInfo();
    }

    @Override
    public boolean copyFile(String path, String targetpath) throws RemoteException {
        return deviceControl.copyFile(path, targetpath);
    }

    @Override
    public boolean enableBT(boolean enable) {
        // The adapter is looked up again on each call rather than stored.
        BluetoothAdapter adapter = mContext.getSystemService(BluetoothManager.class).getAdapter();
        // Android's enable and disable start the change and return at once, so true means the
        // request began, not that the new state is reached.
        return enable ? adapter.enable() : adapter.disable();
    }

    @Override
    public boolean writeListStringToFile(List<String> contents, String path) {
        // Writing goes through SettingsUtils, but reading the same kind of file uses
        // deviceControl.
        return SettingsUtils.writeListStringToFile(contents, path);
    }

    @Override
    public List<String> readListStringFromFile(String path) throws RemoteException {
        return deviceControl.readListStringFromFile(path);
    }

    @Override
    public void setWallpaper(Bitmap pic, int flag) throws RemoteException {
        deviceControl.setWallpaper(pic, flag);
    }

    @Override
    public int changeUsbMode(int mode) throws RemoteException {
        return deviceControl.changeUsbMode(mode);
    }

    @Override
    public int getUsbMode() throws RemoteException {
        return deviceControl.getUsbMode();
    }

    @Override
    public boolean setCurrentTime(long time) {
        LogUtil.d("setting system time");
        // Takes milliseconds since the epoch; false means the clock could not be set.
        return SystemClock.setCurrentTimeMillis(time);
    }

    @Override
    public String getFlashId(int flag) throws RemoteException {
        return deviceControl.getFlashId(flag);
    }

    @Override
    public void writeDatatoFlash(byte[] data, int index) {
        deviceControl.writeDatatoFlash(data, index);
    }

    @Override
    public void readDatatoFlash(byte[] data, int index, int len) {
        // The caller's buffer, offset and length are passed on unchanged.
        deviceControl.readDatatoFlash(data, index, len);
    }

    @Override
    public int setBootanimation(String name) throws RemoteException {
        return deviceControl.setBootanimation(name);
    }

    @Override
    public void setDisableFactoryReset(boolean disable) {
        // True adds the restriction for the context's user and false clears it.
        UserManager.get(mContext).setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, disable);
    }

    @Override
    public void setDisableDevelopmentMode(boolean disable) {
        // Passing true adds the no-debugging-features restriction for the context's user; passing
        // false removes it.
        UserManager.get(mContext).setUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES, disable);
    }
}
