/*
 * Routes key-store calls by Android API level: on levels 22 and 27 the native LicenseKeystore
 * methods run, while other levels read and write through UFSMaster's reserved-data calls and skip
 * init and release, returning 0.
 */
package android.device;

import android.os.Build;

public class LicenseKeystore {
    static {
        // The library loads only on these two levels, so each public method repeats this test
        // before calling a native method.
        if (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 27) {
            System.loadLibrary("LicenseKeystore");
        }
    }

    private static native int init();

    private static native int release();

    private static native int readKey(int offset, byte[] data);

    private static native int writeKey(int offset, byte[] data, int length);

    public static int initStore() {
        if (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 27) {
            return init();
        }
        return 0;
    }

    public static int releaseStore() {
        if (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 27) {
            return release();
        }
        return 0;
    }

    public static int readStore(int offset, byte[] readBuf) {
        if (Build.VERSION.SDK_INT != 22 && Build.VERSION.SDK_INT != 27) {
            // The full buffer length is the byte count here, so readBuf must be non-null.
            return UFSMaster.ReadRsvData(readBuf, offset, readBuf.length);
        }
        return readKey(offset, readBuf);
    }

    public static int writeStore(int offset, byte[] writeBuf, int byteCount) {
        if (Build.VERSION.SDK_INT != 22 && Build.VERSION.SDK_INT != 27) {
            return UFSMaster.WriteRsvData(writeBuf, offset, byteCount);
        }
        return writeKey(offset, writeBuf, byteCount);
    }
}
