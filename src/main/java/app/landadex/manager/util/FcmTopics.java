/*
 * Holds a fixed read-only list of four topic names behind a singleton, and getAll returns that
 * same list on every call.
 */
package app.landadex.manager.util;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FcmTopics {
    public static final List<String> all;
    public static final FcmTopics INSTANCE;

    static {
        INSTANCE = new FcmTopics();
        all = CollectionsKt.listOf(new String[]{"landadex_updates", "landadex_updates_dev", "landadex_patches_updates", "landadex_patches_updates_dev"});
    }

    public final List<String> getAll() {
        return all;
    }
}
