/*
 * Stand-in for the device's reserved flash area (device SDK class, not served by any registry). The
 * area is a file: the system property "ufsmaster.file" names it, by default ufs-rsv.bin in the
 * temporary folder. Reads and writes return the byte count, or a negative value on error.
 */
package android.device;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class UFSMaster {
    /** The size of the reserved area in bytes. */
    public static final int SIZE = 64 * 1024;

    private static File store() {
        return new File(System.getProperty("ufsmaster.file",
                new File(System.getProperty("java.io.tmpdir"), "ufs-rsv.bin").getPath()));
    }

    private static boolean outOfRange(byte[] data, int offset, int length) {
        return data == null || offset < 0 || length < 0 || length > data.length || offset > SIZE - length;
    }

    public static int ReadRsvData(byte[] data, int offset, int length) {
        return access(data, offset, length, false);
    }

    public static int WriteRsvData(byte[] data, int offset, int length) {
        return access(data, offset, length, true);
    }

    private static synchronized int access(byte[] data, int offset, int length, boolean write) {
        if (outOfRange(data, offset, length)) {
            return -1;
        }
        File store = store();
        store.getAbsoluteFile().getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(store, "rw")) {
            file.setLength(SIZE);
            file.seek(offset);
            if (write) {
                file.write(data, 0, length);
            } else {
                file.readFully(data, 0, length);
            }
            return length;
        } catch (IOException e) {
            return -2;
        }
    }
}
