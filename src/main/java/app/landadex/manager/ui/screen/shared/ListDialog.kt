@file:OptIn(ExperimentalLayoutApi::class)

package app.landadex.manager.ui.screen.shared

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.flow.filter

/**
 * Per-pane insets. The two panes of a split dialog carry independent bottoms, so each pane provides
 * its own instead of reading the dialog's.
 */
val LocalDialogBarInsets = compositionLocalOf { PaddingValues(0.dp) }
val LocalDialogScrollbarInsets = compositionLocalOf { PaddingValues(0.dp) }

/**
 * The content column's width, provided to the header so it can match the column instead of the
 * screen.
 */
val LocalDialogColumnWidth = compositionLocalOf { Defaults.contentMaxWidth }

/** Lays out the [ListDialog] sheet from the shared skeleton. */
@Composable
fun ListDialogLayout(
    header: (@Composable () -> Unit)?,
    title: (@Composable () -> Unit)?,
    bottomBar: (@Composable () -> Unit)?,
    imeVisible: Boolean,
    sidePane: (@Composable ColumnScope.() -> Unit)?,
    mainPane: @Composable ColumnScope.() -> Unit,
) {
    // Remembered so the header, the panes and the unfold effect share one instance across
    // recompositions, and the effect is not restarted.
    val collapse = remember { DialogHeaderCollapse() }
    val backdrop = remember { HeaderBackdrop() }

    // Without a header there is nothing to unfold, so no effect is launched.
    if (header != null) {
        // Unfold the header whenever the list is back at its start.
        LaunchedEffect(collapse, backdrop) {
            // snapshotFlow emits only when atStart changes, and the filter keeps the true values,
            // so unfold runs once each time the list returns to its start. It does not run on
            // every frame spent there.
            snapshotFlow { backdrop.atStart }.filter { it }.collect { collapse.unfold() }
        }
    }

    val split = sidePane != null

    // A split dialog gets the wider column.
    val columnWidth = if (split) Defaults.splitContentMaxWidth else Defaults.contentMaxWidth

    // The header keeps its unfolded height and sees the collapse state, the backdrop and the column
    // width.
    val sheetContent: (@Composable () -> Unit)? = if (header != null) {
        {
            // Without this, the space the header takes up would shrink as it collapses.
            Box(modifier = Modifier.holdsUnfoldedHeight(collapse), contentAlignment = Alignment.TopStart) {
                CompositionLocalProvider(
                    LocalDialogHeaderCollapse provides collapse,
                    LocalHeaderBackdrop provides backdrop,
                    LocalDialogColumnWidth provides columnWidth,
                    content = header,
                )
            }
        }
    } else {
        // With no header, DialogLayout gets no apex header.
        null
    }

    // Drags over the dialog drive the header collapse.
    val collapsing = Modifier.drivesHeaderCollapse(collapse)

    // The header (when given) and the pinned title stack in the layout's top slot; the keyboard is
    // handled by DialogLayout itself.
    DialogLayout(
        background = if (sheetContent == null && title == null) null else {
            { Column { sheetContent?.invoke(); title?.invoke() } }
        },
        footer = null,
        bottomBar = bottomBar,
        compactFooter = split,
        modifier = collapsing,
    ) { barTop, barBottom ->
        // With a header the pane content starts a little further down.
        val paneTop = if (header != null) barTop + Defaults.spaceMedium else barTop
        // Unlike paneTop, the scrollbar is always offset by spaceMedium, with or without a header.
        val scrollbarTop = barTop + Defaults.spaceMedium
        // The system bars minus the keyboard, floored at zero. For example, a 48dp navigation bar
        // gives 48dp with the keyboard hidden, and 0dp under a 300dp keyboard.
        val bottomInset = WindowInsets.systemBars.exclude(WindowInsets.ime).asPaddingValues().calculateBottomPadding()
        // With a bottom bar, the scrollbar stops at the bar. Without one, it stops spaceMedium
        // above the system bars.
        val mainBottom = if (bottomBar != null) barBottom else Defaults.spaceMedium + bottomInset
        // The panes receive the same backdrop instance that the header and the unfold effect above
        // use.
        CompositionLocalProvider(LocalHeaderBackdrop provides backdrop) {
            if (sidePane == null) {
                DialogPane(
                    barInsets = PaddingValues(top = paneTop, bottom = barBottom),
                    scrollbarInsets = PaddingValues(top = scrollbarTop, bottom = mainBottom),
                    modifier = Modifier.contentColumn().fillMaxHeight(),
                    content = mainPane,
                )
            } else {
                // Side by side: the main pane sits over the system bars only, the side pane carries
                // the bottom bar's insets.
                Row(modifier = Modifier.contentColumn(columnWidth).fillMaxHeight()) {
                    // The scrollbar bottom matches mainBottom's no-bar case, since this pane never
                    // sits over the bottom bar.
                    DialogPane(
                        barInsets = PaddingValues(top = paneTop, bottom = bottomInset),
                        scrollbarInsets = PaddingValues(top = scrollbarTop, bottom = bottomInset + Defaults.spaceMedium),
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        content = mainPane,
                    )
                    // The side pane takes the same insets a single main pane would.
                    DialogPane(
                        barInsets = PaddingValues(top = paneTop, bottom = barBottom),
                        scrollbarInsets = PaddingValues(top = scrollbarTop, bottom = mainBottom),
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        content = sidePane,
                    )
                }
            }
        }
    }
}

/**
 * One column of the dialog. Each pane carries its own insets: sets [LocalDialogBarInsets] and
 * [LocalDialogScrollbarInsets], and hands the bar insets to [ProvideBringIntoViewInsets].
 */
@Composable
fun DialogPane(
    barInsets: PaddingValues,
    scrollbarInsets: PaddingValues,
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // These are provided before the Column is built, so content reads this pane's insets and not
    // those of a sibling or outer pane.
    CompositionLocalProvider(
        LocalDialogBarInsets provides barInsets,
        LocalDialogScrollbarInsets provides scrollbarInsets,
    ) {
        val topPadding = barInsets.calculateTopPadding()
        // Only the top and bottom of the bar insets reach bring-into-view. The horizontal inset is
        // applied as padding instead.
        ProvideBringIntoViewInsets(topPadding, barInsets.calculateBottomPadding()) {
            Column(
                modifier = modifier.padding(horizontal = DialogInset),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = content,
            )
        }
    }
}

/**
 * A header-led bottom sheet: [header] collapses as the list is scrolled or dragged, [title] stays
 * pinned. The layout is done by [ListDialogLayout], the shell by [DialogShell].
 */
@Composable
fun ListDialog(
    dialogState: DialogHostScope,
    onDismissRequest: () -> Unit,
    header: (@Composable () -> Unit)?,
    title: (@Composable () -> Unit)? = null,
    bottomBar: (@Composable () -> Unit)? = null,
    background: Color? = null,
    fullscreen: Boolean = false,
    /**
     * Tell the layout whether the keyboard is showing. Reads `WindowInsets.isImeVisible` directly
     * (see [ListDialogLayout]); without it the layout treats the keyboard as hidden.
     */
    avoidIme: Boolean = false,
    /** Content placed before the dialog's content - see [DialogShell]. */
    beforeContent: (@Composable ColumnScope.() -> Unit)? = null,
    /** Back handling passed on to [DialogShell]. */
    onBack: (() -> Unit)? = null,
    /**
     * A second column laid beside the main pane. It widens the content column and takes the bottom
     * bar's insets, while [content] stays the main pane.
     */
    sidePane: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The shell always fills the window, so [fullscreen] needs nothing more here.
    with(dialogState) {
        DialogShell(onDismiss = onDismissRequest, color = background, dismissOnTap = false) {
            // Registered after the shell's own handler, so a given onBack takes Back first.
            if (onBack != null) BackHandler(onBack = onBack)
            // This is the same inset DialogPane pads with horizontally, so content reading the local
            // lines up with the pane.
            CompositionLocalProvider(LocalDialogHorizontalInset provides DialogInset) {
                // The keyboard is only consulted when asked to.
                val imeVisible = if (avoidIme) WindowInsets.isImeVisible else false
                // The caller's content becomes the main pane, after any beforeContent.
                ListDialogLayout(header, title, bottomBar, imeVisible, sidePane) {
                    beforeContent?.invoke(this)
                    content()
                }
            }
        }
    }
}
