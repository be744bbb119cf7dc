package app.landadex.manager.ui.screen.settings.system;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Segment colors for the storage bar.
 */
public final class StorageColors {
    public static final long OriginalApks;
    public static final long PatchedApks;
    public static final long PatchBundles;
    public static final long Keystore;
    public static final long AppData;
    public static final long HttpCache;
    public static final long InstallerShare;
    public static final long PatcherWorkspace;
    public static final long Temporary;
    /**
     * All colors are static fields, so the getters return the same value through this single
     * instance.
     */
    public static final StorageColors INSTANCE = new StorageColors();

    static {
        // Each literal is a packed 32-bit ARGB color held in a long. A literal that exceeds 32
        // bits changes the color value.
        OriginalApks = ColorKt.Color(4282549748L);
        PatchedApks = ColorKt.Color(4289415100L);
        PatchBundles = ColorKt.Color(4284922730L);
        Keystore = ColorKt.Color(4294947584L);
        AppData = ColorKt.Color(4284246976L);
        HttpCache = ColorKt.Color(4294930499L);
        InstallerShare = ColorKt.Color(4293874512L);
        PatcherWorkspace = ColorKt.Color(4280731354L);
        Temporary = ColorKt.Color(4286091420L);
    }

    private StorageColors() {
    }

    /**
     * Getters return the packed color as a raw long, which is how Java sees a Compose Color.
     */
    public final long getOriginalApks_0d7_KjU() {
        return OriginalApks;
    }

    public final long getPatchedApks_0d7_KjU() {
        return PatchedApks;
    }

    public final long getPatchBundles_0d7_KjU() {
        return PatchBundles;
    }

    public final long getKeystore_0d7_KjU() {
        return Keystore;
    }

    public final long getAppData_0d7_KjU() {
        return AppData;
    }

    public final long getHttpCache_0d7_KjU() {
        return HttpCache;
    }

    public final long getInstallerShare_0d7_KjU() {
        return InstallerShare;
    }

    public final long getPatcherWorkspace_0d7_KjU() {
        return PatcherWorkspace;
    }

    public final long getTemporary_0d7_KjU() {
        return Temporary;
    }
}
