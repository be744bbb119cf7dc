package app.landadex.manager.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipFile;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;

public abstract class ArchiveUtilsKt {
    /**
     * The four-byte local file header signature that every zip file starts with.
     */
    public static final byte[] ZIP_HEADER = {80, 75, 3, 4};

    /**
     * Reports only whether the first four bytes match; it does not check the rest of the archive.
     */
    public static final boolean hasZipHeader(File file) {
        try {
            FileInputStream stream = new FileInputStream(file);
            try {
                byte[] header = new byte[ZIP_HEADER.length];
                // A single read may return fewer bytes, so a file shorter than four bytes counts
                // as having no header.
                boolean z = stream.read(header) == header.length && Arrays.equals(header, ZIP_HEADER);
                CloseableKt.closeFinally(stream, null);
                return z;
            } catch (Throwable th2) {
                CloseableKt.closeFinally(stream, th2);
                throw th2;
            }
        } catch (Throwable th3) {
            // Any failure, including a missing or unreadable file, yields false instead of
            // throwing.
            return false;
        }
    }

    public static final boolean isCompleteZip(File file) {
        Object result;
        // The cheap header check runs first, so files that are plainly not zips never reach
        // ZipFile.
        if (hasZipHeader(file)) {
            try {
                Result.Companion companion = Result.Companion;
                // Opening with ZipFile reads the central directory at the end, so a truncated file
                // fails here even with a valid header.
                new ZipFile(file).close();
                result = Result.constructor_impl(Unit.INSTANCE);
            } catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
                result = Result.constructor_impl(ResultKt.createFailure(th));
            }
            if (!Result.isFailure_impl(result)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * On failure this deletes the file and throws an IOException with the label and the size seen
     * before deleting.
     */
    public static final void requireCompleteZip(File file, String label) {
        Object lengthResult;
        Object obj;
        if (!isCompleteZip(file)) {
            try {
                Result.Companion companion = Result.Companion;
                lengthResult = Result.constructor_impl(file.length());
            } catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
                lengthResult = Result.constructor_impl(ResultKt.createFailure(th));
            }
            if (Result.isFailure_impl(lengthResult)) {
                // If the length cannot be read, the message reports size 0.
                obj = 0L;
            } else {
                obj = lengthResult;
            }
            // The size is taken before the delete, because File.length returns 0 once the file is
            // gone.
            long size = ((Number) obj).longValue();
            try {
                Result.Companion companion3 = Result.Companion;
                // A failed or refused delete is ignored, so the IOException below is still thrown.
                Result.constructor_impl(file.delete());
            } catch (Throwable th2) {
                Result.Companion companion4 = Result.Companion;
                Result.constructor_impl(ResultKt.createFailure(th2));
            }
            // Thrown unchecked, so callers receive the IOException without a throws clause here.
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
