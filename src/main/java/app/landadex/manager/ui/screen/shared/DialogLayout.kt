package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

/**
 * Layout for full-window dialogs: a top slot and a bottom slot laid out as floating bars, with
 * the content underneath them acting as the haze source for the bars.
 * The bottom edge is the dialog's buttons-only [footer], the [bottomBar] sliding in and out,
 * or — when both are absent — a bare nav-bar inset.
 *
 * @param background optional top slot, provided with the layout's haze state; null reserves
 * only the status-bar inset.
 * @param footer the buttons-only dialog bar (confirm/cancel, etc.); null leaves it out.
 * @param bottomBar optional bottom bar; while present the [footer] is folded away and this bar
 * slides in as a [dialogBarColumn].
 * @param keepFooter when true, the [footer] stays folded away even without a [bottomBar].
 * @param compactFooter lay out the bottom bars with the compact [dialogBarColumn] rule.
 * @param fillWidth let the content fill only the width instead of the whole area.
 * @param contentModifier modifier applied to the box around the content.
 */
@Composable
fun DialogLayout(
    background: (@Composable () -> Unit)?,
    footer: (@Composable () -> Unit)?,
    modifier: Modifier = Modifier,
    bottomBar: (@Composable () -> Unit)? = null,
    keepFooter: Boolean = false,
    compactFooter: Boolean = false,
    fillWidth: Boolean = false,
    contentModifier: Modifier = Modifier,
    content: @Composable BoxScope.(topBarHeight: Dp, bottomBarHeight: Dp) -> Unit
) {
    // A single haze state is shared: the content is its only source, and both bars read it through
    // LocalBackdropHaze, so they blur what scrolls beneath them.
    val hazeState = rememberHazeState()

    // Padding the whole box by the keyboard shrinks the area from below, so the bottom bars rise
    // above the keyboard instead of being covered.
    Box(
        modifier = modifier
            .fillMaxSize()
            // Only the keyboard's bottom inset is consumed here; the bars and the content apply
            // the remaining insets themselves.
            .windowInsetsPadding(WindowInsets.ime.only(WindowInsetsSides.Bottom)),
        contentAlignment = Alignment.Center
    ) {
        FloatingBarsLayout(
            top = {
                if (background != null) {
                    // Only a provided top slot gets the haze state. The fallback spacer draws
                    // nothing, so it needs none.
                    CompositionLocalProvider(LocalBackdropHaze provides hazeState) { background() }
                } else {
                    // No top slot: still reserve the status-bar inset so the content doesn't
                    // slide up under it.
                    Spacer(Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.systemBars))
                }
            },
            bottom = {
                // The footer and the bottomBar are swapped, not stacked: one or the other shows
                // at a time in the same row.
                CompositionLocalProvider(LocalBackdropHaze provides hazeState) {
                    // Latest bottom bar, kept so it can still render while animating out.
                    @Suppress("UNCHECKED_CAST")
                    val barSnap = rememberLatest(bottomBar) as (@Composable () -> Unit)?
                    // The footer folds away whenever a bottom bar is present or keepFooter is set.
                    // Both sit bottom-centred in the same box, so letting both show would overlap
                    // them.
                    val footerShown = bottomBar == null && !keepFooter
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomCenter) {
                        // With a footer, no nav-bar spacer is added even while it is folded,
                        // because DialogFooter pads for the navigation bar itself. With a bottom
                        // bar and no footer, nothing here reserves the inset.
                        if (footer != null) {
                            FoldingVisibility(footerShown) {
                                DialogFooter(footer, compactFooter)
                            }
                        } else if (bottomBar == null) {
                            // No footer and no bottom bar: keep the nav-bar inset clear so the
                            // content can't scroll under it.
                            Spacer(
                                Modifier
                                    .fillMaxWidth()
                                    .windowInsetsBottomHeight(
                                        // The keyboard's part is already consumed by the outer box.
                                        WindowInsets.navigationBars.exclude(WindowInsets.ime)
                                    )
                            )
                        }
                        // Visibility follows bottomBar, but the body draws barSnap, so when
                        // bottomBar turns null the exit slide still shows the last bar instead of
                        // an empty box.
                        AnimatedVisibility(
                            visible = bottomBar != null,
                            modifier = dialogBarColumn(Modifier, compactFooter),
                            enter = Animations.springSlideUpEnter,
                            exit = Animations.springSlideDownExit
                        ) {
                            Box(contentAlignment = Alignment.BottomCenter) {
                                // barSnap is null only if no bar has ever been given; then the
                                // slot draws nothing.
                                barSnap?.invoke()
                            }
                        }
                    }
                }
            },
            reportContentHeight = fillWidth,
            content = { contentWidth, contentHeight ->
                // Content sits under the bars and is their haze source. Only the side insets are
                // applied here; the top/bottom are left to the bars and the IME edge is handled above.
                Box(
                    modifier = Modifier
                        .then(if (fillWidth) Modifier.fillMaxWidth() else Modifier.fillMaxSize())
                        .hazeSource(state = hazeState)
                        .then(contentModifier)
                        .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal)),
                    contentAlignment = Alignment.TopCenter
                ) {
                    content(contentWidth, contentHeight)
                }
            }
        )
    }
}

/**
 * The dialog's buttons-only footer ([DialogLayout]'s bottom edge when no bottom bar is shown),
 * laid out as a [dialogBarColumn] inset by dialogInset.
 */
@Composable
fun DialogFooter(buttons: @Composable () -> Unit, compact: Boolean) {
        // Excluding the IME avoids padding twice. For example, with a 48dp nav bar and a 300dp
        // keyboard, the outer box already pads 300dp, and max(48 - 300, 0) leaves 0 here. With the
        // keyboard closed, the full 48dp applies.
        Box(
            modifier = Modifier
                // Clear the navigation bar (minus the part the keyboard already covers) and the
                // side system-bar insets.
                .fillMaxWidth()
                .windowInsetsPadding(
                    WindowInsets.navigationBars.exclude(WindowInsets.ime).only(WindowInsetsSides.Bottom)
                        .union(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal)),
                )
                .padding(vertical = Defaults.spaceLarge),
            contentAlignment = Alignment.Center,
        ) {
            // dialogInset is padded inside the column width, so the buttons stay narrower than the
            // column rather than widening it.
            Box(
                modifier = dialogBarColumn(Modifier, compact)
                    .padding(horizontal = DialogInset),
            ) {
                buttons()
            }
        }
}

/**
 * Column rule for the dialog's bottom bars: [compact] limits the column to the split-content
 * width, aligns it to the end and takes half of the available width, while the default uses the
 * regular content column.
 */
internal fun dialogBarColumn(modifier: Modifier, compact: Boolean): Modifier =
    if (compact) modifier.contentColumn(maxWidth = Defaults.splitContentMaxWidth).wrapContentWidth(Alignment.End).fillMaxWidth(0.5f)
    else modifier.contentColumn()
