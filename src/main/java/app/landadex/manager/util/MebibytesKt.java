package app.landadex.manager.util;

public abstract class MebibytesKt {
    public static final long bytesToMebibytes(long bytes) {
        // Zero or negative gives 0; the division rounds down, so 1,572,864 bytes gives 1.
        return bytes <= 0 ? 0L : bytes / ((long) 1048576);
    }
}
