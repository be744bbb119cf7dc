/*
 * Packs patch progress and slot selection states into one Pair.
 */
package app.landadex.manager.ui.viewmodel

private fun appStateSignal(patchesProgress: Long, selectionStates: Map<String, SlotSelectionState>) =
    patchesProgress to selectionStates
