/*
 * Packs hidden slot keys, split slot buckets, slot labels and the sort mode into one HomePrefs
 * value by named arguments.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.manager.HomeAppSortMode

private fun homePrefs(
    hiddenSlotKeys: Set<String>,
    splitSlotBuckets: List<Set<String>>,
    slotLabels: Map<String, String>,
    sortMode: HomeAppSortMode,
) = HomePrefs(
    hiddenSlotKeys = hiddenSlotKeys,
    splitSlotBuckets = splitSlotBuckets,
    slotLabels = slotLabels,
    sortMode = sortMode,
)
