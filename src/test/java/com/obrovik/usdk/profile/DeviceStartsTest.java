/*
 * Robolectric tests for the scanner settings service, the camera and scanner switch, the license
 * key store, the two injector binder interfaces and the generated layout binding. Each scanner
 * test first closes the scanner, so what it asserts depends only on its own steps. The settings
 * test sends broadcasts through a helper that runs the main looper, so the service's receiver has
 * acted before each assertion. The injector test records every call in one list and checks the
 * whole sequence at the end.
 */
package com.obrovik.usdk.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.device.LicenseKeystore;
import android.device.ScanCameraSwitchUtils;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrovik.injector.aidl.IIMEInjectCallback;
import com.obrovik.injector.aidl.IKeyEventNotification;
import com.obrovik.usdk.profile.databinding.LayoutBinding;
import com.obrovik.usdkplus.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceStartsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ScanManager scanner = new ScanManager();

    /**
     * Sends one settings broadcast. keyInt selects the setting, and valueInt or valueStr is added
     * only when given, so two nulls send a key with no value. Idling the main looper delivers the
     * broadcast before this returns; without it the assertions would run before the receiver.
     */
    private void broadcast(int key, Integer value, String text) {
        Intent intent = new Intent("com.android.broadcast.uscanner.settings").putExtra("keyInt", key);
        if (value != null) {
            intent.putExtra("valueInt", value);
        }
        if (text != null) {
            intent.putExtra("valueStr", text);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanSettingsBroadcastDrivesTheScanner() {
        scanner.closeScanner();
        // Creating and starting the service puts it in the foreground with notification id 1 on
        // channel my_channel and starts it listening for the settings broadcast.
        ServiceController<BCSetScanService> service = Robolectric.buildService(BCSetScanService.class,
                new Intent(app, BCSetScanService.class)).create().startCommand(0, 1);
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("my_channel", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
        // Negative keys are scanner commands. -10 opens the scanner, -11 turns decoding on or off,
        // and -12 sets the output mode. -13 maps 0 to PULSE and 1 to CONTINUOUS. -14 is inverted:
        // 0 locks the trigger and 1 unlocks it.
        broadcast(-10, 1, null);
        assertTrue(scanner.getScannerState());
        broadcast(-11, 1, null);
        assertTrue(scanner.isDecoding());
        broadcast(-11, 0, null);
        assertFalse(scanner.isDecoding());
        broadcast(-12, 2, null);
        assertEquals(2, scanner.getOutputMode());
        broadcast(-13, 0, null);
        assertEquals(Triggering.PULSE, scanner.getTriggerMode());
        broadcast(-13, 1, null);
        assertEquals(Triggering.CONTINUOUS, scanner.getTriggerMode());
        broadcast(-14, 0, null);
        assertTrue(scanner.getTriggerLockState());
        broadcast(-14, 1, null);
        assertFalse(scanner.getTriggerLockState());
        // Other keys are parameter ids: an int is stored under 200 and a string under 201, and
        // they are read back through getParameterInts and getParameterString.
        broadcast(200, 7, null);
        broadcast(201, null, "GS1");
        assertArrayEquals(new int[]{7}, scanner.getParameterInts(new int[]{200}));
        assertArrayEquals(new String[]{"GS1"}, scanner.getParameterString(new int[]{201}));

        // A key with neither value changes nothing, so 200 still reads 7.
        broadcast(200, null, null);
        assertArrayEquals(new int[]{7}, scanner.getParameterInts(new int[]{200}));

        // Once the service is destroyed it no longer hears the broadcast, so -10 with 0 leaves the
        // scanner open.
        service.destroy();
        broadcast(-10, 0, null);
        assertTrue(scanner.getScannerState());
    }

    @Test
    public void cameraTakesTheScannerAndGivesItBack() {
        // With the scanner closed and no earlier camera switch, closeCameraAndOpenScanner leaves
        // it closed.
        scanner.closeScanner();
        ScanCameraSwitchUtils.closeCameraAndOpenScanner();
        assertFalse(scanner.getScannerState());

        // An open scanner is closed when the camera is taken and reopened when the camera is given
        // back.
        scanner.openScanner();
        ScanCameraSwitchUtils.openCameraAndCloseScanner();
        assertFalse(scanner.getScannerState());
        ScanCameraSwitchUtils.closeCameraAndOpenScanner();
        assertTrue(scanner.getScannerState());
    }

    @Test
    public void keyStoreReadsBackWhatWasWritten() {
        // 4 bytes written at offset 4096 read back unchanged. A negative offset gives a negative
        // result, and so does Integer.MAX_VALUE, where one more byte passes the largest int.
        // initStore and releaseStore bracket the calls and return 0.
        assertEquals(0, LicenseKeystore.initStore());
        assertEquals(4, LicenseKeystore.writeStore(4096, new byte[]{9, 8, 7, 6}, 4));
        byte[] read = new byte[4];
        assertEquals(4, LicenseKeystore.readStore(4096, read));
        assertArrayEquals(new byte[]{9, 8, 7, 6}, read);
        assertTrue(LicenseKeystore.readStore(-1, read) < 0);
        assertTrue(LicenseKeystore.writeStore(Integer.MAX_VALUE, new byte[]{7}, 1) < 0);
        assertEquals(0, LicenseKeystore.releaseStore());
    }

    @Test
    public void injectorCallsCrossTheBinder() throws Exception {
        List<String> heard = new ArrayList<>();
        // The callback returns true for editor action 6 only and true for every menu action.
        // commitText returns the text's length: 5 for hello, 2 for hi. Each call is recorded in
        // heard.
        IIMEInjectCallback.Stub callback = new IIMEInjectCallback.Stub() {
            @Override
            public boolean performEditorAction(int actionCode) {
                heard.add("editor " + actionCode);
                return actionCode == 6;
            }

            @Override
            public boolean performContextMenuAction(int id) {
                heard.add("menu " + id);
                return true;
            }

            @Override
            public void dispatchDownUpKeyEvents(int keyEventCode) {
                heard.add("keys " + keyEventCode);
            }

            @Override
            public int commitText(String text, Bundle imageData) {
                heard.add("text " + text + " " + (imageData == null ? null : imageData.getString("uri")));
                return text.length();
            }
        };
        // The notification stub is used through asInterface over the binder that Host.remote
        // returns. It keeps the registered callback, so dispatchWindowFocusChanged can report
        // whether one is set.
        IKeyEventNotification notification = IKeyEventNotification.Stub.asInterface(Host.remote(
                new IKeyEventNotification.Stub() {
                    private IIMEInjectCallback mCallback;

                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        heard.add("down " + keyCode + " " + event.getAction());
                        return true;
                    }

                    @Override
                    public boolean onKeyUp(int keyCode, KeyEvent event) {
                        heard.add("up " + keyCode + " " + event.getAction());
                        return false;
                    }

                    @Override
                    public void registerCallback(IIMEInjectCallback cb) {
                        mCallback = cb;
                    }

                    @Override
                    public void unregisterCallback() {
                        mCallback = null;
                    }

                    @Override
                    public void dispatchWindowFocusChanged(boolean hasFocus, boolean inTouchMode) {
                        heard.add("focus " + hasFocus + " " + inTouchMode + " " + (mCallback != null));
                    }
                }));
        // The event's action travels with it: the down entry records 0 and the up entry 1. The
        // stub's return values come back as true and false.
        assertTrue(notification.onKeyDown(66, new KeyEvent(KeyEvent.ACTION_DOWN, 66)));
        assertFalse(notification.onKeyUp(66, new KeyEvent(KeyEvent.ACTION_UP, 66)));
        // Focus is reported once with a callback registered and once after unregistering, so the
        // last word of the two entries is true, then false.
        notification.registerCallback(callback);
        notification.dispatchWindowFocusChanged(true, false);
        notification.unregisterCallback();
        notification.dispatchWindowFocusChanged(false, true);

        // The same callback is wrapped through Host.remote, so its calls and the Bundle argument
        // pass through the interface. A null Bundle arrives as null, as the entry text hi null
        // shows.
        IIMEInjectCallback remote = IIMEInjectCallback.Stub.asInterface(Host.remote(callback));
        assertTrue(remote.performEditorAction(6));
        assertFalse(remote.performEditorAction(2));
        assertTrue(remote.performContextMenuAction(16908319));
        remote.dispatchDownUpKeyEvents(67);
        Bundle image = new Bundle();
        image.putString("uri", "content://img/1");
        assertEquals(5, remote.commitText("hello", image));
        assertEquals(2, remote.commitText("hi", null));
        // One list checks both the content and the order of every call on both interfaces.
        assertEquals(List.of("down 66 0", "up 66 1", "focus true false true", "focus false true false",
                "editor 6", "editor 2", "menu 16908319", "keys 67", "text hello content://img/1", "text hi null"), heard);
    }

    @Test
    public void layoutBindingFindsBothButtons() {
        // Inflating without a parent gives btn and btn2 fields with the layout's ids. With
        // attachToParent true, the root becomes the parent's first child.
        LayoutInflater inflater = LayoutInflater.from(app);
        LayoutBinding binding = LayoutBinding.inflate(inflater);
        assertEquals(R.id.btn, binding.btn.getId());
        assertEquals(R.id.btn2, binding.btn2.getId());
        FrameLayout parent = new FrameLayout(app);
        LayoutBinding attached = LayoutBinding.inflate(inflater, parent, true);
        assertEquals(attached.getRoot(), parent.getChildAt(0));

        // bind on a view without R.id.btn throws NullPointerException naming the missing id by its
        // full resource name.
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> LayoutBinding.bind(new LinearLayout(app)));
        assertEquals("Missing required view with ID: com.obrovik.usdk.profile:id/btn", missing.getMessage());
    }
}
