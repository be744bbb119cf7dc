/*
 * Comparator that orders ApkItemData by ascending file size.
 */
package app.landadex.manager.ui.screen.settings.system;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ApkSortMode$special$$inlined$compareBy$1 implements Comparator {
    public ApkSortMode$special$$inlined$compareBy$1() {
    }

    @Override
    public final int compare(Object left, Object right) {
        // With sizes 5 and 9 the result is negative, so 5 sorts before 9.
        return ComparisonsKt.compareValues(((ApkItemData)left).getFileSize(), ((ApkItemData)right).getFileSize());
    }
}
