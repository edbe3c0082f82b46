/*
 * Performs device-level operations, each through one platform manager, a file, or a
 * LicenseKeystore call. The constructor calls LicenseKeystore.initStore and close calls
 * releaseStore, so getFlashId, writeDatatoFlash and readDatatoFlash belong between the two.
 * Failures mostly come back as -1 or null, or are only logged, rather than thrown.
 */
package com.obrovik.usdk.profile;

import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.LicenseKeystore;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obrovik.usdkplus.util.SettingsUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Device identity, power, battery, USB, reserved flash, files, wallpaper, boot animation and the
 * OTG driver's status, through the platform's managers.
 */
public class DeviceControlImpl {
    private static final String TAG = "DeviceControlImpl";
    /** The flash id is at most this many bytes, ended early by a zero byte. */
    private static final int FLASH_ID_LENGTH = 32;
    /**
     * The extras getBatteryInfo copies, in this order, each read as an int.
     */
    private static final String[] BATTERY_EXTRAS = {BatteryManager.EXTRA_LEVEL, BatteryManager.EXTRA_SCALE,
            BatteryManager.EXTRA_STATUS, BatteryManager.EXTRA_HEALTH, BatteryManager.EXTRA_PLUGGED,
            BatteryManager.EXTRA_VOLTAGE, BatteryManager.EXTRA_TEMPERATURE};
    private final Context mContext;

    public DeviceControlImpl(Context context) {
        mContext = context;
        // Called once per instance; pair every instance with a call to close.
        LicenseKeystore.initStore();
    }

    public void close() {
        LicenseKeystore.releaseStore();
    }

    public String getDeviceId() {
        return mContext.getSystemService(TelephonyManager.class).getDeviceId();
    }

    public String getImei(int slot) {
        return mContext.getSystemService(TelephonyManager.class).getImei(slot);
    }

    public void wipeData(int flags) {
        mContext.getSystemService(DevicePolicyManager.class).wipeData(flags);
    }

    /** Reboots when true, else shuts the device down. */
    public void shutdown(boolean reboot) {
        PowerManager power = mContext.getSystemService(PowerManager.class);
        if (reboot) {
            // A null reason reboots without a reboot reason.
            power.reboot(null);
        } else {
            // No confirmation dialog is shown and the call does not wait for the shutdown to
            // finish.
            power.shutdown(false, PowerManager.SHUTDOWN_USER_REQUESTED, false);
        }
    }

    /** @return the sticky battery broadcast's level, scale, status, health, plug, voltage and temperature */
    public Bundle getBatteryInfo() {
        Bundle info = new Bundle();
        // A null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything; a null result leaves the Bundle empty.
        Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            for (String extra : BATTERY_EXTRAS) {
                // A missing extra is stored as -1.
                info.putInt(extra, battery.getIntExtra(extra, -1));
            }
        }
        return info;
    }

    /** @return the USB functions now in use, as UsbManager's FUNCTION_ bits */
    public int getUsbMode() {
        // getCurrentFunctions returns a long, and the cast keeps its low 32 bits.
        return (int) mContext.getSystemService(UsbManager.class).getCurrentFunctions();
    }

    /** @return 0 when the functions were applied, -1 when they were not */
    public int changeUsbMode(int mode) {
        UsbManager usb = mContext.getSystemService(UsbManager.class);
        usb.setCurrentFunctions(mode);
        // Reads the functions back to confirm the change: if the platform applies a different mask
        // than the one asked for, the result is -1.
        return usb.getCurrentFunctions() == mode ? 0 : -1;
    }

    public boolean copyFile(String src, String dest) {
        try {
            // Errors are logged and turned into false rather than thrown.
            FileUtils.copyFile(new File(src), new File(dest));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + src + " -> " + dest + ": " + e);
            return false;
        }
    }

    public List<String> readListStringFromFile(String path) {
        return SettingsUtils.readStringListFormFile(path);
    }

    public void setWallpaper(Bitmap bitmap, int which) {
        try {
            // A null crop uses the whole bitmap, true allows backup, and which selects the system
            // screen, the lock screen or both.
            WallpaperManager.getInstance(mContext).setBitmap(bitmap, null, true, which);
        } catch (IOException e) {
            Log.e(TAG, "setWallpaper: " + e);
        }
    }

    /** @return the id stored in the reserved flash at the offset, null when it cannot be read */
    public String getFlashId(int offset) {
        byte[] id = new byte[FLASH_ID_LENGTH];
        // A negative result from readStore means failure and gives null.
        if (LicenseKeystore.readStore(offset, id) < 0) {
            return null;
        }
        int length = 0;
        // Stops at the first zero byte, so the bytes of AB12 followed by zeros give AB12, and trim
        // then drops surrounding spaces.
        while (length < id.length && id[length] != 0) {
            length++;
        }
        return new String(id, 0, length, StandardCharsets.US_ASCII).trim();
    }

    public void writeDatatoFlash(byte[] data, int index) {
        // data.length bytes are written at index; a negative count is only logged, and the method
        // returns nothing either way.
        int written = LicenseKeystore.writeStore(index, data, data.length);
        if (written < 0) {
            Log.e(TAG, "writeDatatoFlash at " + index + " failed: " + written);
        }
    }

    /** Reads len bytes at the index into data. */
    public void readDatatoFlash(byte[] data, int index, int len) {
        // Reads into a scratch buffer so that a failed read leaves data untouched.
        byte[] read = new byte[len];
        int count = LicenseKeystore.readStore(index, read);
        if (count < 0) {
            Log.e(TAG, "readDatatoFlash at " + index + " failed: " + count);
            return;
        }
        // Copies no more than was read, asked for, or fits: count 10, len 16 and an 8-byte data
        // array copy 8 bytes.
        System.arraycopy(read, 0, data, 0, Math.min(Math.min(count, len), data.length));
    }

    /**
     * Copies the boot animation zip to the device's custom boot animation, /data/local/bootanimation.zip.
     *
     * @return 0 on success, -1 when the zip is missing, -2 when it cannot be copied
     */
    public int setBootanimation(String path) {
        File zip = new File(path);
        // isFile rejects both a missing path and a directory.
        if (!zip.isFile()) {
            Log.e(TAG, "no boot animation at " + path);
            return -1;
        }
        // Environment.getDataDirectory gives the data partition root; copyFile logs its own
        // failure before -2 is returned.
        return copyFile(path, new File(Environment.getDataDirectory(), "local/bootanimation.zip").getPath()) ? 0 : -2;
    }

    /** Writes the status to the OTG driver's node at that path. */
    public void setBackOtgStatus(String otgdrive, int onStatus) {
        File node = new File(otgdrive);
        // Checked first because Files.write would create a missing file, so the write only goes to
        // an existing node.
        if (!node.exists()) {
            Log.e(TAG, "no OTG node " + otgdrive);
            return;
        }
        try {
            // Writes the number as decimal text without a newline, replacing the node's contents;
            // 1 becomes the single character 1.
            Files.write(node.toPath(), String.valueOf(onStatus).getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            Log.e(TAG, "setBackOtgStatus " + otgdrive + ": " + e);
        }
    }

    /** @return the status in the OTG driver's node at that path, -1 when it cannot be read */
    public int getBackOtgStatus(String otgdrive) {
        try {
            // trim drops a trailing newline, so the text 1 followed by a newline parses as 1.
            return Integer.parseInt(new String(Files.readAllBytes(new File(otgdrive).toPath()),
                    StandardCharsets.US_ASCII).trim());
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "getBackOtgStatus " + otgdrive + ": " + e);
            return -1;
        }
    }
}
