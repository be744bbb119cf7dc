/*
 * Draws one app entry as a card that can be swiped to open its patch list or tapped to flip
 * whether the app is brought. Swiping writes the package name into the shared patchesFor state.
 * Tapping calls sourceAppsDialogBring with the inverse of brought. The subtitle joins the patch
 * count with a stays-patched note, and the trailing slot shows form-factor tags plus a badge when
 * the app is in newApps.
 */
package app.landadex.manager.ui.screen.sources

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.ui.screen.home.AppCardContent
import app.landadex.manager.ui.screen.home.AppCardLayout
import app.landadex.manager.ui.screen.home.AppCardLine
import app.landadex.manager.ui.screen.home.FormFactorTags
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.StatusBadge
import app.landadex.manager.ui.screen.shared.SwipeAction
import app.landadex.manager.ui.screen.shared.SwipeableCardContainer
import app.landadex.manager.ui.screen.shared.rememberPatchesSwipeAction
import app.landadex.manager.ui.viewmodel.SourceAppsViewModel

// Renders one swipeable app card in the source apps dialog.
class SourceAppsCardContent(
    private val packageName: String,
    private val patchesFor: MutableState<String?>,
    private val gradientColors: List<Color>,
    private val viewModel: SourceAppsViewModel,
    private val src: PatchBundleSource,
    private val brought: Boolean,
    private val patchCounts: Map<String, Int>,
    private val label: String,
    private val patchedApps: Set<String>,
    private val newApps: Set<String>,
    private val appMetadata: State<Map<String, BundleAppMetadata>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val swipeAction = rememberPatchesSwipeAction(packageName = packageName)
        // Keyed only on packageName, so the same lambda is reused across recompositions until the
        // package changes.
        val onSwipe = remember(packageName) {
            { patchesFor.value = packageName }
        }

        SwipeableCardContainer(
            endAction = SwipeAction(
                config = swipeAction,
                onTrigger = onSwipe
            )
        ) {
            // Keyed on every value it captures, so when brought changes a new lambda sends the
            // newly flipped value: a brought card sends false, an unbrought one sends true.
            val onClick = remember(viewModel, src, packageName, brought) {
                { sourceAppsDialogBring(viewModel, src, listOf(packageName), !brought) }
            }

            AppCardLayout(
                modifier = Modifier.fillMaxWidth(),
                gradientColors = gradientColors,
                onClick = onClick,
                selected = brought
            ) {
                // A package missing from patchCounts shows zero patches.
                val count = patchCounts[packageName] ?: 0
                val patchedText = pluralStringResource(R.plurals.patch_count, count, count.toString())
                val alreadyPatchedText = stringResource(R.string.sources_apps_stays_patched)
                // If the app is not brought and is in patchedApps, this is the plural count text,
                // then " · ", then the stays-patched text. Otherwise only the count text remains,
                // because takeIf yields null and listOfNotNull drops it.
                val subtitleLine = listOfNotNull(
                    patchedText,
                    alreadyPatchedText.takeIf { !brought && packageName in patchedApps }
                ).joinToString(" \u00b7 ")

                AppCardContent(
                    packageName,
                    null,
                    label,
                    AppCardLine(
                        text = subtitleLine
                    )
                ) {
                    // Reading the State's value here recomposes the tags when the metadata map
                    // changes. An app without metadata gets an empty form-factor set.
                    val metadata = appMetadata.value[packageName]
                    // FormFactorTags is called on the AppCardLayout content receiver, so that
                    // outer receiver is named explicitly from inside AppCardContent's lambda.
                    this@AppCardLayout.FormFactorTags(
                        forms = metadata?.formFactors ?: emptySet()
                    )
                    if (packageName in newApps) {
                        StatusBadge(
                            text = stringResource(R.string.sources_apps_new),
                            tone = SemanticTone.Primary
                        )
                    }
                }
            }
        }
    }
}
