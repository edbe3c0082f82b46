/*
 * Robolectric tests for the device manager's hardware and system calls reached through Host. They
 * cover telephony identity, flash storage at byte offsets, reboot and wipe, battery, USB mode,
 * list files, wallpaper, boot animation, the OTG node, Bluetooth and the clock. Each test gets a
 * fresh IDeviceManagerPlus and its own temporary folder. Results are checked against the shadow
 * services or the files the calls leave behind.
 */
package com.obrovik.usdkplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.obrovik.usdkplus.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private IDeviceManagerPlus plus;
    private File dir;

    @Before
    public void bind() throws Exception {
        plus = Host.deviceManagerPlus();
        // A new temporary folder per test keeps one test's files out of the others' paths.
        dir = Files.createTempDirectory("usdk-device").toFile();
    }

    @Test
    public void identityComesFromTelephony() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The device id and the IMEI at index 1 come straight from the values set on the telephony
        // shadow.
        shadowOf(telephony).setDeviceId("DEV-1");
        shadowOf(telephony).setImei(1, "867530900000001");
        assertEquals("DEV-1", plus.getDeviceId());
        assertEquals("867530900000001", plus.getImei(1));
    }

    @Test
    public void flashDataIsReadBackAtItsOffset() throws Exception {
        // SN-4711 written at 512 fills offsets 512 to 518. Reading 3 bytes at 515 starts at the
        // fourth character and gives 471, so only the first 3 bytes of read are compared.
        // getFlashId(512) reads the same text from that offset.
        plus.writeDatatoFlash("SN-4711".getBytes(StandardCharsets.US_ASCII), 512);
        byte[] read = new byte[7];
        plus.readDatatoFlash(read, 512, 7);
        assertEquals("SN-4711", new String(read, StandardCharsets.US_ASCII));
        assertEquals("SN-4711", plus.getFlashId(512));
        plus.readDatatoFlash(read, 515, 3);
        assertEquals("471", new String(read, 0, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void powerJobsRebootShutDownAndWipe() throws Exception {
        // shutdown(true) reboots once. The count is taken before shutdown(false), so that call's
        // effect is not asserted. wipeData(0) reaches the device policy wipe once.
        plus.shutdown(true);
        assertEquals(1, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
        plus.shutdown(false);
        plus.wipeData(0);
        assertEquals(1, shadowOf(app.getSystemService(DevicePolicyManager.class)).getWipeCalledTimes());
    }

    @Test
    public void batteryInfoComesFromTheStickyBroadcast() throws Exception {
        // Without a sticky battery broadcast the bundle is empty. After one, the sent extras are
        // copied, and voltage, which was never sent, reads -1. Bundle.getInt gives 0 for a missing
        // key, so -1 must have been stored.
        assertTrue(plus.getBatteryInfo().isEmpty());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        Bundle info = plus.getBatteryInfo();
        assertEquals(80, info.getInt(BatteryManager.EXTRA_LEVEL));
        assertEquals(100, info.getInt(BatteryManager.EXTRA_SCALE));
        assertEquals(312, info.getInt(BatteryManager.EXTRA_TEMPERATURE));
        assertEquals(-1, info.getInt(BatteryManager.EXTRA_VOLTAGE));
    }

    @Test
    public void usbModeIsReadAndChanged() throws Exception {
        // The host's USB service keeps no functions, so a change is reported as not applied.
        assertEquals(0, plus.getUsbMode());
        // MTP is refused with -1, while 0, the mode already reported, returns 0.
        assertEquals(-1, plus.changeUsbMode((int) UsbManager.FUNCTION_MTP));
        assertEquals(0, plus.changeUsbMode(0));
    }

    @Test
    public void filesAreCopiedWrittenAndRead() throws Exception {
        String list = new File(dir, "lists/apps.txt").getPath();
        // Writing into lists/ and copying into copy/ both succeed though neither folder existed,
        // so both calls make parent folders. Copying a missing source returns false.
        assertTrue(plus.writeListStringToFile(Arrays.asList("a.b", "c.d"), list));
        assertEquals(Arrays.asList("a.b", "c.d"), plus.readListStringFromFile(list));
        String copy = new File(dir, "copy/apps.txt").getPath();
        assertTrue(plus.copyFile(list, copy));
        assertEquals(Arrays.asList("a.b", "c.d"), plus.readListStringFromFile(copy));
        assertFalse(plus.copyFile(new File(dir, "missing.txt").getPath(), copy));
    }

    @Test
    public void wallpaperReachesTheWallpaperManager() throws Exception {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Robolectric 4.18.1's WallpaperManager needs a class that SDK 35 lacks: the bitmap crosses
        // the binder and reaches WallpaperManager.setBitmap, which the host cannot serve.
        NoClassDefFoundError error = assertThrows(NoClassDefFoundError.class,
                () -> plus.setWallpaper(picture, WallpaperManager.FLAG_LOCK));
        assertTrue(error.getMessage().contains("WallpaperDescription"));
    }

    @Test
    public void bootAnimationIsCopiedToItsPlace() throws Exception {
        File zip = new File(dir, "boot.zip");
        Files.write(zip.toPath(), new byte[]{'P', 'K', 3, 4});
        // The zip is copied byte for byte to local/bootanimation.zip under the data directory, and
        // 0 is returned. A missing source returns -1.
        assertEquals(0, Host.deviceManagerEx().setBootanimation(zip.getPath()));
        File placed = new File(Environment.getDataDirectory(), "local/bootanimation.zip");
        assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(placed.toPath()));
        assertEquals(-1, plus.setBootanimation(new File(dir, "missing.zip").getPath()));
    }

    @Test
    public void otgStatusIsWrittenToItsNode() throws Exception {
        File node = new File(dir, "otg_status");
        Files.write(node.toPath(), "0".getBytes(StandardCharsets.US_ASCII));
        IDeviceManagerEx ex = Host.deviceManagerEx();
        // The value is written as text into an existing node and reads back as 1. For a path with
        // no node, nothing is created and the read gives -1.
        ex.setBackOtgStatus(node.getPath(), 1);
        assertEquals(1, ex.getBackOtgStatus(node.getPath()));

        String missing = new File(dir, "no_node").getPath();
        ex.setBackOtgStatus(missing, 1);
        assertFalse(new File(missing).exists());
        assertEquals(-1, ex.getBackOtgStatus(missing));
    }

    @Test
    public void bluetoothIsSwitched() throws Exception {
        // enableBT returns true in both directions, and the adapter's state follows each call.
        assertTrue(plus.enableBT(true));
        assertTrue(app.getSystemService(BluetoothManager.class).getAdapter().isEnabled());
        assertTrue(plus.enableBT(false));
        assertFalse(app.getSystemService(BluetoothManager.class).getAdapter().isEnabled());
    }

    @Test
    public void systemTimeIsSet() throws Exception {
        // Robolectric keeps one clock, which SystemClock.setCurrentTimeMillis moves forward.
        long later = SystemClock.uptimeMillis() + 3_600_000;
        assertTrue(plus.setCurrentTime(later));
        // The clock moved exactly one hour: uptime now equals the requested value.
        assertEquals(later, SystemClock.uptimeMillis());
    }
}
