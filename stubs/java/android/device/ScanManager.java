/*
 * Stand-in for the barcode scanner device's manager (device SDK class, not served by any registry).
 * The device has one scanner, so every ScanManager shares its state: power, decoding, output mode,
 * trigger mode, trigger lock and the parameters set by id. Each call changes or reports that state.
 */
package android.device;

import android.device.scanner.configuration.Triggering;

import java.util.HashMap;
import java.util.Map;

public class ScanManager {
    private static boolean open;
    private static boolean decoding;
    private static int outputMode;
    private static Triggering triggerMode = Triggering.HOST;
    private static boolean triggerLocked;
    private static final Map<Integer, Object> parameters = new HashMap<>();

    public boolean getScannerState() {
        synchronized (ScanManager.class) {
            return open;
        }
    }

    public boolean openScanner() {
        synchronized (ScanManager.class) {
            open = true;
            return true;
        }
    }

    public boolean closeScanner() {
        synchronized (ScanManager.class) {
            open = false;
            decoding = false;
            return true;
        }
    }

    /** Decoding starts only on an open scanner. */
    public boolean startDecode() {
        synchronized (ScanManager.class) {
            decoding = open;
            return decoding;
        }
    }

    public boolean stopDecode() {
        synchronized (ScanManager.class) {
            decoding = false;
            return true;
        }
    }

    public boolean isDecoding() {
        synchronized (ScanManager.class) {
            return decoding;
        }
    }

    public boolean switchOutputMode(int mode) {
        synchronized (ScanManager.class) {
            outputMode = mode;
            return true;
        }
    }

    public int getOutputMode() {
        synchronized (ScanManager.class) {
            return outputMode;
        }
    }

    public void setTriggerMode(Triggering mode) {
        synchronized (ScanManager.class) {
            triggerMode = mode;
        }
    }

    public Triggering getTriggerMode() {
        synchronized (ScanManager.class) {
            return triggerMode;
        }
    }

    public boolean lockTrigger() {
        synchronized (ScanManager.class) {
            triggerLocked = true;
            return true;
        }
    }

    public boolean unlockTrigger() {
        synchronized (ScanManager.class) {
            triggerLocked = false;
            return true;
        }
    }

    public boolean getTriggerLockState() {
        synchronized (ScanManager.class) {
            return triggerLocked;
        }
    }

    /** @return the number of parameters set */
    public int setParameterInts(int[] ids, int[] values) {
        synchronized (ScanManager.class) {
            for (int i = 0; i < ids.length && i < values.length; i++) {
                parameters.put(ids[i], values[i]);
            }
            return Math.min(ids.length, values.length);
        }
    }

    /** @return the values set for the ids, -1 for an id with no int value */
    public int[] getParameterInts(int[] ids) {
        synchronized (ScanManager.class) {
            int[] values = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                Object value = parameters.get(ids[i]);
                values[i] = value instanceof Integer ? (Integer) value : -1;
            }
            return values;
        }
    }

    /** @return whether every parameter was set */
    public boolean setParameterString(int[] ids, String[] values) {
        synchronized (ScanManager.class) {
            for (int i = 0; i < ids.length && i < values.length; i++) {
                parameters.put(ids[i], values[i]);
            }
            return ids.length == values.length;
        }
    }

    /** @return the values set for the ids, null for an id with no string value */
    public String[] getParameterString(int[] ids) {
        synchronized (ScanManager.class) {
            String[] values = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                Object value = parameters.get(ids[i]);
                values[i] = value instanceof String ? (String) value : null;
            }
            return values;
        }
    }
}
