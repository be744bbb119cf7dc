/*
 * Comparator that orders ApkItemData by descending file size.
 */
package app.landadex.manager.ui.screen.settings.system;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ApkSortMode$special$$inlined$compareByDescending$1 implements Comparator {
    public ApkSortMode$special$$inlined$compareByDescending$1() {
    }

    @Override
    public final int compare(Object left, Object right) {
        // The arguments are swapped. For left 5 and right 9 it compares 9 with 5, which is
        // positive, so 9 sorts first.
        return ComparisonsKt.compareValues(((ApkItemData)right).getFileSize(), ((ApkItemData)left).getFileSize());
    }
}
