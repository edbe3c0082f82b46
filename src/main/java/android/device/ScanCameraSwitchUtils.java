/*
 * Hands the scanner over to the camera and back through the system "scan" service. A lazily
 * looked-up service proxy is shared by both public methods. openCameraAndCloseScanner asks the
 * service to release the scanner (argument 1) and sets a flag when it returns 1.
 * closeCameraAndOpenScanner then restores the scanner (argument 0) only if that flag is set, and
 * clears it, so the two calls are meant to be paired.
 */
package android.device;

import android.os.IScanService;
import android.os.ServiceManager;
import android.util.Log;

/**
 * <p>
 * <strong>Introduction:</strong> camera switch scan.
 * </p>
 */
public class ScanCameraSwitchUtils {
    private static final String TAG = "ScanCameraSwitchUtils";
    private static final boolean DEBUG = false;
    /**
     * Volatile so the double-checked lookup in getInstance publishes the proxy to other threads.
     */
    private volatile static IScanService mScanManager = null;
    /**
     * Gates the restore in closeCameraAndOpenScanner; it is set only when the release call
     * returned 1.
     */
    private static boolean mScanPowerState = false;

    /**
     * <p>
     * <strong>Introduction:</strong> Get instance object.
     * <p>
     */
    private static IScanService getInstance() {
        if (mScanManager == null) {
            synchronized (ScanCameraSwitchUtils.class) {
                // Checked again under the lock so that only one thread performs the lookup and
                // resets the flag.
                if (mScanManager == null) {
                    mScanManager = IScanService.Stub.asInterface(ServiceManager
                                                        .getService("scan"));
                    mScanPowerState = false;
                }
            }
        }
        return mScanManager;
    }

    /**
     * <p>
     * <strong>Introduction:</strong> close scan and open camera.
     * <p>
     */
    public static void openCameraAndCloseScanner() {
        try {
            if (mScanManager == null) {
                getInstance();
            }
            // The lookup can still leave this null, for example when no "scan" service is
            // registered.
            if (mScanManager != null) {
                int ret = mScanManager.releaseScannerByCamera(1); // 0 open, 1 close
                Log.i(TAG,"close scan Camera_Scan start cameraInitVersion ret:" + ret);
                if (ret == 1) // ret is 1 indicate got scanner power on
                    mScanPowerState = true;
            } else {
                Log.i(TAG,"openCameraAndCloseScanner Exception scan Service:" + mScanManager);
            } 
        } catch (Exception e) {
            Log.i(TAG,"openCameraAndCloseScanner Exception");
            System.out.print("Camera wait the scanner close exception...");
        }
    }

    /**
     * <p>
     * <strong>Introduction:</strong> close camera and open scan.
     * <p>
     */
    public static void closeCameraAndOpenScanner() {
        if (mScanManager == null) {
            getInstance();
        }
        if (mScanManager != null && mScanPowerState) {
            try {
                int ret = mScanManager.releaseScannerByCamera(0); // 0 open, 1 close
                Log.i(TAG,"open scan Camera_Scan end release " + ret);
                mScanPowerState = false;
            } catch (Exception e) {
                Log.i(TAG,"closeCameraAndOpenScanner Exception");
                System.out.print("Camera wait the scanner close exception");
                // Cleared on failure too, so a later call does not retry the restore.
                mScanPowerState = false;
            }
        } else {
            Log.i(TAG,"closeCameraAndOpenScanner Exception scan Service:" + mScanManager + ",State:" + mScanPowerState);
        }
    }
}
