/*
 * Builds the home screen's top bar by handing HeaderBar a wordmark title, a trailing action row
 * and an optional search field. Whether reorder is non-null decides the layout: in reorder mode a
 * hint appears under the logo, the trailing row becomes ReorderHeaderActions and no search field
 * is passed. Otherwise a snoozed-alerts bell fades in and out with the snoozed count, a list
 * options button shows when showFilter is set, and the other-apps action follows. A private
 * modifier swings the bell once when AnimatedVisibility brings it in.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.HeaderBar
import app.landadex.manager.ui.screen.shared.ListOptionsButton
import app.landadex.manager.ui.screen.shared.ListReorder
import app.landadex.manager.ui.screen.shared.ReorderHeaderActions
import app.landadex.manager.ui.screen.shared.LandadexWordmark
import app.landadex.manager.ui.screen.shared.PageSubtitle
import app.landadex.manager.ui.screen.shared.SearchFieldState
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.LocalAccent
import app.landadex.manager.ui.screen.shared.rememberLatest
import app.landadex.manager.util.contrastingContent
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.File_open
import com.composables.icons.materialsymbols.rounded.Notifications

/**
 * Height of the Landadex wordmark shown as the header title.
 */
private val WordmarkHeight = 26.dp

/**
 * The header: wordmark title, the search field (hidden in reorder mode), and the trailing actions.
 *
 * The trailing row, left to right: the snoozed-alerts bell (only when something is snoozed), the list options
 * button, and the other apps action.
 *
 * @param reorder When non-null, the home list is in reorder mode: the trailing row swaps to [ReorderHeaderActions].
 */
@Composable
fun HomeHeader(
    ui: HomeAppListUi,
    searchState: SearchFieldState,
    alerts: HomeAlerts,
    showFilter: Boolean,
    showSort: Boolean,
    onListOptions: () -> Unit,
    onOtherAppsClick: () -> Unit,
    reorder: ListReorder? = null,
    onboardingState: OnboardingState? = null,
) {
    val appName = stringResource(R.string.app_name)
    // The search field is passed as null while reordering, so HeaderBar gets no field to show in
    // that mode.
    HeaderBar(
        title = {
            Column(modifier = Modifier.fillMaxWidth()) {
                LandadexWordmark(
                    modifier = Modifier
                        .height(WordmarkHeight)
                        .semantics {
                            heading()
                            // The wordmark is announced as the app name and marked as a heading,
                            // so screen readers get a title even though it is drawn rather than
                            // written as text.
                            contentDescription = appName
                        },
                )
                // Reorder hint under the logo while reorder mode is active.
                if (reorder != null) {
                    PageSubtitle(stringResource(R.string.reorder_list_hint))
                }
            }
        },
        modifier = Modifier.fillMaxWidth(),
        actions = {
            if (reorder != null) {
                ReorderHeaderActions(reorder)
            } else {
                // This count alone decides the bell's visibility: a count of 0 starts its exit
                // animation, and any positive count shows it.
                val snoozedCount = alerts.snoozedCount
                AnimatedVisibility(
                    visible = snoozedCount > 0,
                    enter = Animations.headerActionEnter,
                    exit = Animations.headerActionExit,
                ) {
                    // Keeps the last positive count so the badge doesn't show 0 while exiting.
                    val displayCount = rememberLatest(snoozedCount.takeIf { it > 0 }) ?: 0
                    // With no accent provided, the badge falls back to the theme's primary colour;
                    // contrastingContent picks a readable colour for the number on top of it.
                    val accent = LocalAccent.current ?: MaterialTheme.colorScheme.primary
                    BadgedBox(
                        badge = {
                            Badge(
                                containerColor = accent,
                                contentColor = accent.contrastingContent(),
                            ) {
                                // The number's own semantics are cleared so it is not read out
                                // separately; the bell's plural description below already includes
                                // the count.
                                Text(displayCount.toString(), Modifier.clearAndSetSemantics { })
                            }
                        },
                        modifier = Modifier.ringOnArrival(this),
                    ) {
                        // Tapping the bell calls restoreSnoozed on alerts. Its description uses
                        // the same displayCount as the badge, so both stay in step while the bell
                        // animates out.
                        TitleAction(
                            icon = MaterialSymbols.Rounded.Notifications,
                            contentDescription = pluralStringResource(
                                R.plurals.home_alerts_snoozed_count,
                                displayCount,
                                displayCount.toString(),
                            ),
                            onClick = alerts::restoreSnoozed,
                            style = TitleActionStyle.Neutral,
                        )
                    }
                }
                // Sort and filter options for the list.
                if (showFilter) {
                    // The sort label is always the button's title. The filter label is passed only
                    // when the filter is active, and null otherwise. The active flag comes from
                    // showSort.
                    ListOptionsButton(
                        titleRes = ui.sortMode.labelRes,
                        stateDescriptionRes = ui.filterMode.labelRes.takeIf { ui.filterMode.isActive },
                        active = showSort,
                        onClick = onListOptions,
                    )
                }
                // This action is registered as the OTHER_APPS target of the onboarding tour
                // through onboardingState.
                TitleAction(
                    icon = MaterialSymbols.Rounded.File_open,
                    contentDescription = stringResource(R.string.home_other_apps_action),
                    onClick = onOtherAppsClick,
                    style = TitleActionStyle.Accent,
                    modifier = Modifier.tourTarget(TourTarget.OTHER_APPS, onboardingState),
                )
            }
        },
        searchFieldState = searchState.takeIf { reorder == null },
        searchPlaceholder = stringResource(R.string.home_search_apps),
    )
}

// Swings the element once when it enters; no swing if it was already visible on first composition.
@Composable
private fun Modifier.ringOnArrival(scope: AnimatedVisibilityScope): Modifier {
    // The check runs once, with no key. Content that starts in PreEnter is entering, so it swings.
    // Content already Visible on first composition stays still.
    val arriving = remember { scope.transition.currentState == EnterExitState.PreEnter }
    val ring = remember { Animatable(0f) }
    // Keyed on a value that never changes, so the swing runs at most once for each time the bell's
    // content is composed.
    LaunchedEffect(arriving) {
        if (!arriving) return@LaunchedEffect
        // The animation starts and ends at 0 degrees, so the whole swing comes from the keyframes
        // in between.
        ring.animateTo(
            0f,
            keyframes {
                durationMillis = 600
                // After a 180 ms delay the swing plays over 600 ms, so it settles about 780 ms
                // after the bell starts to appear.
                delayMillis = 180
                // Each peak is smaller than the last and alternates in sign (18, -14, 9, -5, 2
                // degrees at 90 to 480 ms), then eases back to 0 at 600 ms.
                18f at 90
                -14f at 190
                9f at 290
                -5f at 390
                2f at 480
            },
        )
    }
    // The rotation is read inside the graphicsLayer block, so each frame updates the layer without
    // recomposing the bell.
    return graphicsLayer { rotationZ = ring.value }
}
