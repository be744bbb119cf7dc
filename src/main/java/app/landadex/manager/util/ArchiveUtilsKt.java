/*
 * Checks whether a file is a readable zip archive and deletes it when it is not. hasZipHeader
 * compares the file's first bytes with ZIP_HEADER, isCompleteZip goes on to open the file with
 * ZipFile only if that check passes, and requireCompleteZip uses isCompleteZip to delete a failing
 * file and throw an IOException carrying the caller's label and the file's size.
 */
package app.landadex.manager.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipFile;

import kotlin.io.CloseableKt;

public abstract class ArchiveUtilsKt {
    public static final byte[] ZIP_HEADER = {80, 75, 3, 4};

    public static final boolean hasZipHeader(File file) {
        try {
            FileInputStream stream = new FileInputStream(file);
            try {
                byte[] header = new byte[ZIP_HEADER.length];
                // A short read, such as a file smaller than ZIP_HEADER, gives false, and any
                // failure to open or read is caught below and also gives false.
                boolean z = stream.read(header) == header.length && Arrays.equals(header, ZIP_HEADER);
                CloseableKt.closeFinally(stream, null);
                return z;
            } catch (Throwable th2) {
                CloseableKt.closeFinally(stream, th2);
                throw th2;
            }
        } catch (Throwable th3) {
            return false;
        }
    }

    public static final boolean isCompleteZip(File file) {
        if (hasZipHeader(file)) {
            try {
                // Opening with ZipFile reads the archive's directory, so a file whose first bytes
                // match but that is cut short fails here.
                new ZipFile(file).close();
                return true;
            } catch (Throwable th) {
                return false;
            }
        }
        return false;
    }

    public static final void requireCompleteZip(File file, String label) {
        if (!isCompleteZip(file)) {
            // The size is read before the delete so the message shows the bad file's size, and 0
            // is reported if reading it throws.
            long size;
            try {
                size = file.length();
            } catch (Throwable th) {
                size = 0L;
            }
            try {
                file.delete();
            } catch (Throwable th2) {
            }
            ArchiveUtilsKt.<RuntimeException>throwUnchecked(
                    new IOException(label + ": not a whole zip archive (size=" + size + ")"));
        }
    }

    // Lets the checked IOException escape without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable error) throws T {
        throw (T) error;
    }
}
