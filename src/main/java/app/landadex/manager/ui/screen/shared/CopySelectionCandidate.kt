package app.landadex.manager.ui.screen.shared

/**
 * A saved selection the patches of a source can be copied from: the stored selection of
 * [packageName] for source [bundleUid], or the part of the named set [sourceSetUid] for that
 * source. [applicableCount] of its [totalPatches] patches exist in the source being edited.
 */
data class CopySelectionCandidate(
    val bundleUid: Int,
    val bundleName: String,
    val packageName: String,
    val appName: String,
    val totalPatches: Int,
    val applicableCount: Int,
    val isSameSource: Boolean,
    val isSamePackage: Boolean,
    val sourceSetUid: Int? = null,
    val sourceSetName: String? = null,
)
