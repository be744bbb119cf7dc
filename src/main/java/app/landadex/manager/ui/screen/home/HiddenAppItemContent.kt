/*
 * Draws one row of a lazy list of hidden apps, chosen by index, as a reusable composable lambda
 * object. The caller owns the item list, the shared set of selected package names and the
 * multi-select flag. The row reads these and writes the two MutableStates on long press. Each row
 * keeps its own horizontal offset, which goes to a swipe container whose left and right swipes run
 * the unhide and show-patches actions. Swipes are turned off in multi-select mode, and the offset
 * is animated back to zero when that mode starts.
 */
package app.landadex.manager.ui.screen.home

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.model.HomeAppItem

private class HiddenAppItemContent(
    private val items: List<HomeAppItem>,
    private val selectedPackages: MutableState<Set<String>>,
    private val isMultiSelectMode: MutableState<Boolean>,
    private val actionThresholdPx: Float,
    private val onUnhide: (HomeAppItem) -> Unit,
    private val onShowPatches: (HomeAppItem) -> Unit,
    private val leftConfig: SwipeActionConfig,
    private val rightConfig: SwipeActionConfig,
    private val view: View,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be inside the items list; items[index] throws otherwise.
        val item = items[index]

        // This is worked out again on every recomposition and is used as a remember key below, so
        // the tap and long-press callbacks are rebuilt when this row's selection changes.
        val isSelected = item.packageName in selectedPackages.value
        // The key is the package name, so if a different app lands at this index, its offset
        // starts at 0 and does not carry over another app's swipe position.
        val offsetX = remember(item.packageName) {
            Animatable(0f)
        }

        // Swipe gestures are disabled in multi-select mode, so the card is moved back
        LaunchedEffect(isMultiSelectMode.value) {
            // The effect restarts each time the flag changes, but it acts only when the flag turns
            // true; turning it false leaves the offset where it is.
            if (isMultiSelectMode.value) {
                offsetX.animateTo(0f, animationSpec = tween(200))
            }
        }

        SelectableAppCard(
            modifier = with(scope) {
                // animateItem is a member of LazyItemScope, which is why it is reached through
                // with(scope). Items fade in over 220 ms, fade out over 180 ms, and move with a
                // spring.
                Modifier
                    .animateItem(
                        fadeInSpec = tween(220),
                        placementSpec = spring(
                            dampingRatio = 0.8f,
                            stiffness = 400f
                        ),
                        fadeOutSpec = tween(180)
                    )
            },
            isSelected = isSelected,
            selectionMode = isMultiSelectMode.value,
        ) {
            // The action objects are remembered, so recompositions reuse the same instances until
            // the callback or the item changes.
            val onUnhide1 = remember(onUnhide, item) { UnhideAppAction(onUnhide, item) }
            val onShowPatches1 = remember(onShowPatches, item) { ShowPatchesAction(onShowPatches, item) }
            SwipeableCardContainer(
                offsetX = offsetX,
                actionThresholdPx = actionThresholdPx,
                leftAction = onUnhide1,
                rightAction = onShowPatches1,
                leftActionIndex = 0,
                rightActionIndex = 1,
                gesturesEnabled = !isMultiSelectMode.value,
                actionIndicator = { direction, progressState, shouldFireState ->
                    SwipeActionContent(
                        direction = direction,
                        progressState = progressState,
                        shouldFireState = shouldFireState,
                        leftConfig = leftConfig,
                        rightConfig = rightConfig
                    )
                }
            ) {
                // The two MutableState holders are passed by reference rather than by value, so
                // they need no remember key. Only the captured isSelected value and the item force
                // a rebuild.
                val onSelectApp = remember(isSelected, item, onUnhide) { AppSelectionAction(isMultiSelectMode, selectedPackages, isSelected, item, onUnhide) }
                val onLongPressApp = remember(view, isSelected, item) {
                    {
                        // Order: haptic, then multi-select on, then a toggle. Example: with {a}
                        // selected, a long press on a turns on the mode and leaves {} selected.
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        isMultiSelectMode.value = true
                        if (isSelected) {
                            // -= builds a new Set and assigns it to value, which is what lets
                            // Compose see the change.
                            selectedPackages.value -= item.packageName
                        } else {
                            selectedPackages.value += item.packageName
                        }
                    }
                }
                AppCardLayout(
                    modifier = Modifier.fillMaxWidth(),
                    gradientColors = item.gradientColors,
                    patchedAppsEnabled = true,
                    onApp = onSelectApp,
                    onLongPress = onLongPressApp,
                    appInfo = {
                        AppCardContent(
                            gradientColors = item.gradientColors,
                            packageName = item.packageName,
                            packageInfo = item.packageInfo,
                            displayName = item.displayName,
                            subtitle = if (!isMultiSelectMode.value) {
                                stringResource(R.string.home_app_hidden_apps_hint)
                            } else {
                                null
                            }
                        )
                    }
                )
            }
        }
    }
}
