/*
 * Checks the card reader calls across one handle's life: no card, then a card, then after close.
 * Writing a line-per-track file at MAGCARD_FILE is what makes checkDev report a card.
 */
package android.device;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A plain JVM test: under Robolectric native methods of android.* classes are not bound. The build
 * points MAGCARD_FILE at the swiped card's file.
 */
public class MagCardNativeTest {
    /**
     * new File throws NullPointerException when MAGCARD_FILE is unset, so the class cannot be
     * built without it.
     */
    private final File card = new File(System.getenv("MAGCARD_FILE"));

    @After
    public void cardIsTaken() {
        card.delete();
    }

    @Test
    public void swipedCardTracksAreRead() throws Exception {
        int handle = MagCardNative.open(0);
        assertEquals(0, MagCardNative.checkDev(handle));
        // Before the file exists, checkDev gives 0 and a strip read fails with -1.
        assertEquals(-1, MagCardNative.getAllStripInfo(handle, new byte[256]));

        card.getParentFile().mkdirs();
        Files.write(card.toPath(), "%B4000123456789012^DOE/J^2712\n;4000123456789012=2712?\n\n"
                .getBytes(StandardCharsets.US_ASCII));
        assertEquals(1, MagCardNative.checkDev(handle));
        byte[] all = new byte[256];
        int length = MagCardNative.getAllStripInfo(handle, all);
        // The trailing empty line is not returned: the data ends after the second line's newline.
        assertEquals("%B4000123456789012^DOE/J^2712\n;4000123456789012=2712?\n",
                new String(all, 0, length, StandardCharsets.US_ASCII));
        byte[] track = new byte[64];
        // Track 2 is the second line without its newline. Track 3, an empty line, gives length 0,
        // and track 4 gives -1.
        length = MagCardNative.getSingleStripInfo(handle, 2, track);
        assertEquals(";4000123456789012=2712?", new String(track, 0, length, StandardCharsets.US_ASCII));
        assertEquals(0, MagCardNative.getSingleStripInfo(handle, 3, track));
        assertEquals(-1, MagCardNative.getSingleStripInfo(handle, 4, track));
        // An 8-byte buffer is shorter than the card data, so the read fails instead of truncating.
        assertEquals(-1, MagCardNative.getAllStripInfo(handle, new byte[8]));

        assertEquals(0, MagCardNative.close(handle));
        // After close the handle is invalid, so checkDev and a second close both give -1.
        assertEquals(-1, MagCardNative.checkDev(handle));
        assertEquals(-1, MagCardNative.close(handle));
    }
}
