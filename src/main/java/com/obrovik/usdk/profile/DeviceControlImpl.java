package com.obrovik.usdk.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import java.util.List;

public class DeviceControlImpl {
    private static final String TAG = "DeviceControlImpl";
    private final Context mContext;

    public DeviceControlImpl(Context context) {
        mContext = context;
    }

    public void close() {
        throw new UnsupportedOperationException("close: not done yet");
    }

    public String getDeviceId() {
        throw new UnsupportedOperationException("getDeviceId: not done yet");
    }

    public String getImei(int slot) {
        throw new UnsupportedOperationException("getImei: not done yet");
    }

    public void wipeData(int flags) {
        throw new UnsupportedOperationException("wipeData: not done yet");
    }

    public void shutdown(boolean reboot) {
        throw new UnsupportedOperationException("shutdown: not done yet");
    }

    public Bundle getBatteryInfo() {
        throw new UnsupportedOperationException("getBatteryInfo: not done yet");
    }

    public boolean copyFile(String src, String dest) {
        throw new UnsupportedOperationException("copyFile: not done yet");
    }

    public List<String> readListStringFromFile(String path) {
        throw new UnsupportedOperationException("readListStringFromFile: not done yet");
    }

    public void setWallpaper(Bitmap bitmap, int which) {
        throw new UnsupportedOperationException("setWallpaper: not done yet");
    }

    public int changeUsbMode(int mode) {
        throw new UnsupportedOperationException("changeUsbMode: not done yet");
    }

    public int getUsbMode() {
        throw new UnsupportedOperationException("getUsbMode: not done yet");
    }

    public String getFlashId(int offset) {
        throw new UnsupportedOperationException("getFlashId: not done yet");
    }

    public void writeDatatoFlash(byte[] data, int index) {
        throw new UnsupportedOperationException("writeDatatoFlash: not done yet");
    }

    public void readDatatoFlash(byte[] data, int index, int len) {
        throw new UnsupportedOperationException("readDatatoFlash: not done yet");
    }

    public int setBootanimation(String path) {
        throw new UnsupportedOperationException("setBootanimation: not done yet");
    }

    public void setBackOtgStatus(String otgdrive, int onStatus) {
        throw new UnsupportedOperationException("setBackOtgStatus: not done yet");
    }

    public int getBackOtgStatus(String otgdrive) {
        throw new UnsupportedOperationException("getBackOtgStatus: not done yet");
    }
}
