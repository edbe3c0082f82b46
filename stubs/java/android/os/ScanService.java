/*
 * Stand-in for the device's system "scan" service (a system server part, not in the SDK). It owns
 * the scanner's power: when the camera asks for the scanner (flag 1) it powers a running scanner off
 * and answers 1, or 0 when the scanner was off; when the camera gives it back (flag 0) it powers the
 * scanner on again. The host registers it under the name "scan".
 */
package android.os;

import android.device.ScanManager;

public class ScanService extends IScanService.Stub {
    public static final String NAME = "scan";
    private final ScanManager mScanner = new ScanManager();

    @Override
    public int releaseScannerByCamera(int flag) {
        if (flag == 1) {
            if (!mScanner.getScannerState()) {
                return 0;
            }
            mScanner.closeScanner();
            return 1;
        }
        return mScanner.openScanner() ? 1 : 0;
    }
}
