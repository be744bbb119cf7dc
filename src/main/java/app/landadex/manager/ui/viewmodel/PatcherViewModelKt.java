/*
 * Defines a fixed list of three log line prefixes, in this order.
 */
package app.landadex.manager.ui.viewmodel;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class PatcherViewModelKt {

    public static final List<String> SummarisedLogPrefixes =
            CollectionsKt.listOf("Build:", "Device:", "Source:");
}
