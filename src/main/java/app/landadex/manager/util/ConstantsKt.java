package app.landadex.manager.util;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class ConstantsKt {
    /**
     * Stored as a Kotlin Duration's packed long, not as milliseconds, so read it through Duration
     * APIs.
     */
    public static final long BATCH_UNINSTALL_TIMEOUT = DurationKt.toDuration(2, DurationUnit.MINUTES);

    /**
     * Getters return these shared arrays themselves, so writing to one changes it for every
     * caller.
     */
    public static final String[] KEYSTORE_MIME_TYPES = {"application/x-pkcs12", "application/x-java-keystore", "application/vnd.landadex.keystore"};

    /**
     * Entries are lower case with no leading dot, so lookups must lowercase the extension first.
     */
    public static final Set<String> APK_EXTENSIONS = SetsKt.setOf(new String[]{"apk", "apks", "xapk", "apkm"});

    public static final String[] APK_FILE_MIME_TYPES = {"application/octet-stream", "application/vnd.android.package-archive", "application/*"};

    public static final String[] MPP_FILE_MIME_TYPES = {"application/octet-stream", "application/vnd.ms-project", "*/*"};

    public static final long getBATCH_UNINSTALL_TIMEOUT() {
        return BATCH_UNINSTALL_TIMEOUT;
    }

    public static final String[] getKEYSTORE_MIME_TYPES() {
        return KEYSTORE_MIME_TYPES;
    }

    public static final Set<String> getAPK_EXTENSIONS() {
        return APK_EXTENSIONS;
    }

    public static final String[] getAPK_FILE_MIME_TYPES() {
        return APK_FILE_MIME_TYPES;
    }

    public static final String[] getMPP_FILE_MIME_TYPES() {
        return MPP_FILE_MIME_TYPES;
    }
}
