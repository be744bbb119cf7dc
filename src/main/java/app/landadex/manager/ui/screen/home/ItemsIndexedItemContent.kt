/*
 * Draws one row of a lazy list of patch sources for an app as a checkbox-style card. Each entry of
 * items holds a source uid, a title and a pair of counts, held and reaches. From these the row
 * derives an on, off or mixed state and a subtitle. Clicking an on row works out with
 * appsToKeepFrom which apps to pass to setOffered with adding false. Clicking an off or mixed row
 * passes the full package set with adding true.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp

import app.landadex.manager.R
import app.landadex.manager.domain.repository.appsToKeepFrom
import app.landadex.manager.ui.screen.shared.ListSegment
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SelectionCheckIndicator
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.screen.shared.animatedListItem
import app.landadex.manager.ui.screen.shared.endsBlock
import app.landadex.manager.ui.screen.shared.rememberBundleAccent
import app.landadex.manager.ui.viewmodel.SourceAppsViewModel

internal class ItemsIndexedItemContent(
    private val items: kotlin.collections.List<kotlin.Triple<kotlin.Int, kotlin.String, kotlin.Pair<kotlin.Int, kotlin.Int>>>,
    private val rows: kotlin.collections.List<kotlin.Any?>,
    private val sourcesByUid: kotlin.collections.Map<kotlin.Int, app.landadex.manager.domain.bundles.PatchBundleSource>,
    private val viewModel: SourceAppsViewModel,
    private val packages: kotlin.collections.Set<kotlin.String?>,
    private val coveredBy: kotlin.collections.Map<kotlin.String?, kotlin.collections.Set<kotlin.String?>>,
    private val keptFrom: androidx.compose.runtime.State<kotlin.collections.Set<kotlin.String?>>,
    private val messages: app.landadex.manager.ui.screen.shared.UserMessages,
    private val lastSourceMessage: kotlin.String?,
) : @Composable (LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The data comes from items, but the segment position below uses rows.size as the list
        // length.
        val (uid, title, counts) = items[index]
        val (held, reaches) = counts
        val segment = ListSegment.of(index, rows.size)
        // A uid missing from sourcesByUid gives a null source, so the card gets no accent and no
        // icon.
        val source = sourcesByUid[uid]
        val accent = source?.let { rememberBundleAccent(it) }

        // Nothing held back: fully on; everything held back: off; otherwise mixed.
        val toggle = when (held) {
            // Zero is matched first, so a source with held 0 and reaches 0 counts as On, not Off.
            0 -> ToggleableState.On
            // For example, held 3 with reaches 3 gives Off, while held 1 with reaches 3 gives
            // Indeterminate.
            reaches -> ToggleableState.Off
            else -> ToggleableState.Indeterminate
        }
        // For the subtitle, a mixed row with held 1 and reaches 3 passes 2 and 3 to the mixed
        // string. A non-mixed row with reaches 2 and 5 packages passes 2 and 5 to the covers
        // string. Reaching every package shows no subtitle.
        RadioSelectionCard(
            selected = toggle == ToggleableState.On,
            onClick = remember(toggle.ordinal, uid, packages, coveredBy, keptFrom, messages, lastSourceMessage, viewModel) {
                {
                    if (toggle == ToggleableState.On) {
                        val apps = appsToKeepFrom(uid, packages, coveredBy, keptFrom.value)
                        // An empty result shows lastSourceMessage, but setOffered still runs
                        // afterwards with the empty set.
                        if (apps.isEmpty()) messages.show(lastSourceMessage)
                        viewModel.setOffered(uid, apps, adding = false)
                    } else {
                        // Off and mixed rows take the same path and offer the source for every
                        // package.
                        viewModel.setOffered(uid, packages, adding = true)
                    }
                }
            },
            role = Role.Checkbox,
            accent = accent,
            shape = segment.shape,
            modifier = Modifier
                .fillMaxWidth()
                .endsBlock(segment.endsBlock)
                .animatedListItem(lazyItemScope),
            trailingContent = { SelectionCheckIndicator(toggle, accent = accent) },
            content = {
                IconTextRow(
                    title = title,
                    subtitle =
                        when {
                            // Mixed: how many of the reached packages are still offered.
                            toggle == ToggleableState.Indeterminate ->
                                stringResource(
                                    R.string.home_app_patch_sources_mixed,
                                    (reaches - held).toString(),
                                    reaches.toString(),
                                )
                            // Partially covered: this source has patches for this many packages.
                            reaches < packages.size ->
                                stringResource(
                                    R.string.home_app_patch_sources_covers,
                                    reaches.toString(), packages.size.toString(),
                                )
                            // Full coverage: no confusing info
                            else -> null
                        },
                    modifier = Modifier.weight(1f),
                    icon = if (source != null) {
                        { BundleIcon(source, Modifier.size(40.dp)) }
                    } else null,
                )
            },
        )
    }
}
