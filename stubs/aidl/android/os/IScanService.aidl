// Stand-in for the interface of the device's system "scan" service: the camera asks it to release
// the scanner's power (1) and to take it back (0).
package android.os;

interface IScanService {
    int releaseScannerByCamera(int flag);
}
