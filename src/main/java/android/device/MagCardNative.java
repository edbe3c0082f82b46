/*
 * Declares the native magnetic-card reader calls, all backed by the magreader_jni library.
 */
package android.device;

public class MagCardNative {

    /* 打开磁条卡设备 */
    public static native int open(int type);

    /* 关闭磁条卡设备 */
    public static native int close(int handle);

    /* 检测磁条卡设备状态 */
    public static native int checkDev(int handle);

    /* 获取所有磁道的数据 */
    public static native int getAllStripInfo(int handle, byte[] stripInfo);

    /* 获取指定磁道的数据 */
    public static native int getSingleStripInfo(int handle, int channelIndex, byte[] stripInfo);

    static {
        // Runs once when the class initializes, before any native method here can run.
        System.loadLibrary("magreader_jni");
    }
}
