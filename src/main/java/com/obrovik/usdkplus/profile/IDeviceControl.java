/*
 * Declares device-level controls: shutdown and wipe, identifiers such as device id, flash id and
 * IMEI, battery and USB state, boot animation and wallpaper, raw flash and file I/O, Bluetooth and
 * system time. Only signatures are declared; implementations decide how each request is carried
 * out.
 */
package com.obrovik.usdkplus.profile;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface IDeviceControl {
    void shutdown(boolean confirm) throws RemoteException;

    void wipeData(int flags) throws RemoteException;

    String getDeviceId() throws RemoteException;

    int setBootanimation(String path) throws RemoteException;

    /**
     * Read the flash id from FLASH.
     *
     * @param offset The offset of the data we want to read.
     */
    String getFlashId(int offset) throws RemoteException;

    void setDisableDevelopmentMode(boolean disable);

    void setDisableFactoryReset(boolean disable);

    String getImei(int slot);

    Bundle getBatteryInfo() throws RemoteException;

    int getUsbMode() throws RemoteException;

    /**
     * Returns an int, unlike the void setters here, so callers can check the result of a mode
     * change and compare it with getUsbMode.
     */
    int changeUsbMode(int mode) throws RemoteException;

    /**
     * The SdCardPath suppression only silences a lint check and has no effect at runtime.
     */
    @SuppressLint("SdCardPath")
    boolean writeListStringToFile(List<String> contents, String path);

    /**
     * The read counterpart of writeListStringToFile, but it declares RemoteException where the
     * writer reports only through its boolean.
     */
    List<String> readListStringFromFile(String fileName) throws RemoteException;

    /**
     * 把数组写入flash
     *
     * @param data   要写的byte数组
     * @param index  flash位置的index
     */
    void writeDatatoFlash(byte data[], int index);

    /**
     * 从flash读取数据
     *
     * @param data   数据数组
     * @param index  flash位置的index
     */
    void readDatatoFlash(byte data[], int index, int len);

    /**
     * set wallpaper
     */
    void setWallpaper(Bitmap bitmap,int type) throws RemoteException;

    boolean copyFile(String oldPath, String newPath) throws RemoteException;

    boolean enableBT(boolean able);

    boolean setCurrentTime(long mill);
}
