/*
 * Renders a single patch entry of a lazy list in one of two layouts. Expand flags for its versions
 * and options sections are held in saveable state. Each flag's current value, plus a callback
 * object built from that flag, is handed to the chosen layout. The callback object is rebuilt only
 * when the flag holder changes.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.text.android.selection.GraphemeClusterSegmentFinderApi29

import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.patcher.patch.PatchInfo
import app.pelbetix.manager.ui.component.bundle.BundlePatchesDialogExpandOptions
import app.pelbetix.manager.ui.component.patches.OptionFieldsWithOptionEditor

// classId 0 renders the home dialog's card, any other value the bundle dialog's patch item
@Composable
fun LazyItemScope.homePatchItemContent(
    items: List<PatchInfo>,
    index: Int,
    src: PatchBundleSource,
    classId: Int
) {
    // Throws if index falls outside items.
    val patch = items[index]
    when (classId) {
        0 -> {
            // Keying on the bundle uid, the patch name and a section label keeps each patch's
            // versions and options flags separate, even across bundles.
            val showVersions = rememberSaveable(src.uid, patch.name, "versions", init = ExpandOptionsDefault.otherInstance)
            val showOptions = rememberSaveable(src.uid, patch.name, "options", init = ExpandOptionsDefault.instance)
            PatchItemCard(
                patch = patch,
                showVersions = showVersions.value,
                versions = remember(showVersions) { OptionFieldsWithOptionEditor(showVersions, 8) },
                showOptions = showOptions.value,
                options = remember(showOptions) { OptionFieldsWithOptionEditor(showOptions, 9) },
                null
            )
        }

        else -> {
            // Uses the same keys as the home branch, but the initial values come from
            // BundlePatchesDialogExpandOptions, and OptionFieldsWithOptionEditor receives 6 and 7
            // instead of 8 and 9.
            val showVersions = rememberSaveable(src.uid, patch.name, "versions", init = BundlePatchesDialogExpandOptions.otherInstance)
            val showOptions = rememberSaveable(src.uid, patch.name, "options", init = BundlePatchesDialogExpandOptions.instance)
            GraphemeClusterSegmentFinderApi29.PatchItem(
                patch,
                showVersions.value,
                remember(showVersions) { OptionFieldsWithOptionEditor(showVersions, 6) },
                showOptions.value,
                remember(showOptions) { OptionFieldsWithOptionEditor(showOptions, 7) },
                false,
                currentComposer as ComposerImpl,
                0,
                32
            )
        }
    }
}
