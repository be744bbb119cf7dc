/*
 * Builds shared page chrome: a title header and a scaffold that pins a header and a bottom bar
 * over scrolling content. PinnedHeaderPage fills the top, bottom and content slots of
 * FloatingBarsLayout. The content slot receives the measured header and bottom-bar heights and
 * combines them with a width-based gutter into PageInsets for the caller's content. One haze state
 * links the pieces: the content area is its source, while the header band and the bottom bar
 * (through LocalBackdropHaze) read it. SubpageScaffold puts PageHeader and a scrolling column into
 * PinnedHeaderPage.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Arrow_back
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

/**
 * Subtitle line under a page title, limited to one line and passed through the marquee modifier
 * instead of wrapping.
 */
@Composable
fun PageSubtitle(
    subtitle: String,
) {
    Text(
        text = subtitle,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
        maxLines = 1,
        modifier = Modifier.marquee(),
    )
}

/**
 * Page title header with an optional subtitle, back action, search field
 * and trailing actions.
 */
@Composable
fun PageHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    searchState: SearchFieldState? = null,
    searchPlaceholder: String? = null,
    centered: Boolean = true,
    actions: (@Composable RowScope.() -> Unit)? = null,
) {
    // Arguments after the title column are positional, so they must stay in HeaderBar's parameter
    // order: modifier, back slot, actions, search state, placeholder, centered.
    HeaderBar(
        {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title is limited to one line and marked as a heading in semantics so
                // accessibility services can find it.
                Text(
                    text = title,
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    modifier = Modifier
                        .semantics { heading() }
                        .marquee(),
                )
                // The subtitle is composed only when it is non-null, so the column then holds just
                // the title.
                subtitle?.let { PageSubtitle(it) }
            }
        },
        modifier.fillMaxWidth(),
        onBack?.let {
            // The back slot is null when onBack is null, so HeaderBar gets no navigation action;
            // otherwise the button calls onBack.
            @Composable {
                TitleAction(
                    icon = MaterialSymbols.Rounded.Arrow_back.autoMirrored,
                    contentDescription = stringResource(R.string.back),
                    style = TitleActionStyle.Neutral,
                    onClick = it,
                )
            }
        },
        actions,
        searchState,
        searchPlaceholder,
        centered,
    )
}

/**
 * Pins a header and an optional bottom bar over content and passes that content the insets it
 * needs to avoid them. onHeaderHeight is called from a SideEffect after each composition of the
 * content slot.
 */
@Composable
fun PinnedHeaderPage(
    header: @Composable ColumnScope.() -> Unit,
    scrollable: ScrollableState,
    modifier: Modifier = Modifier,
    bottomBar: @Composable () -> Unit = {},
    onHeaderHeight: (Dp) -> Unit = {},
    bottomBerth: FloatingBarsRegion? = null,
    content: @Composable BoxScope.(PageInsets) -> Unit,
) {
    // This haze state is shared by the header band, the bottom bar and the content area, so all
    // three use the same instance.
    val hazeState = rememberHazeState()
    // The window-size padding is used both for the header's sides and as the base for the content
    // gutter.
    val hPad = rememberWindowSize().getContentPadding()

    FloatingBarsLayout(
        modifier = modifier.fillMaxSize(),
        top = {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The visibility check is a lambda, so HeaderBand reads the scroll state whenever
                // it calls it, not once here.
                HeaderBand(
                    appAccentFill(null),
                    HeaderBandShape,
                    { scrollable.hiddenAtStart() },
                    hazeState,
                )
                // The header sits below the status bar and is centred at the top, with large top,
                // medium bottom and hPad side padding.
                Column(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .contentColumn()
                        .padding(
                            start = hPad,
                            top = Defaults.spaceLarge,
                            end = hPad,
                            bottom = Defaults.spaceMedium,
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    header()
                }
            }
        },
        bottom = {
            CompositionLocalProvider(LocalBackdropHaze provides hazeState) {
                // Placed inside the provider, so anything in bottomBar that reads
                // LocalBackdropHaze gets the page's haze state.
                Box(
                    modifier = Modifier.contentColumn(),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    bottomBar()
                }
            }
        },
        region = bottomBerth,
        content = { headerHeight, bottomBarHeight ->
            SideEffect { onHeaderHeight(headerHeight) }
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .hazeSource(hazeState),
            ) {
                // The gutter is computed from the width actually available to the content,
                // together with hPad.
                val gutter = centeredGutter(maxWidth, hPad)
                // Keyed on all three inputs, so a new PageInsets is built only when one changes.
                // For example, a header going from 64dp to 80dp produces a new instance.
                val insets = remember(headerHeight, bottomBarHeight, gutter) {
                    PageInsets(headerHeight, bottomBarHeight, gutter)
                }
                content(insets)
            }
        },
    )
}

/**
 * Full-screen subpage scaffold with a pinned header and a vertically
 * scrolling body.
 */
@Composable
fun SubpageScaffold(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // One scroll state drives the fade, the scrolling, the scrollbar, the scroll-to-top button and
    // the header band.
    val scrollState = rememberScrollState()
    // The navigation-bar inset is added to the bottom padding, the scrollbar and the button
    // because this page supplies no bottom bar.
    val navigationInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // The padding comes after verticalScroll, so it scrolls with the content. The top starts below
    // the pinned header plus medium spacing.
    PinnedHeaderPage(
        header = { PageHeader(title = title, onBack = onBack) },
        scrollable = scrollState,
        modifier = modifier,
    ) { insets ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScrollFade(scrollState)
                .verticalScroll(scrollState)
                .padding(
                    start = insets.horizontal,
                    end = insets.horizontal,
                    top = insets.top + Defaults.spaceMedium,
                    bottom = Defaults.spaceLarge + navigationInset,
                ),
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
            horizontalAlignment = Alignment.Start,
        ) {
            // Caller content is spaced by spaceLarge between its children.
            content()
        }
        // The scrollbar is padded using the page insets and the navigation inset.
        ListScrollbar(
            scrollState,
            Modifier.padding(insets.scrollbarPadding(navigationInset)),
        )
        // Uses the same scroll state as the column and is lifted by the navigation inset.
        ScrollToTopButton(
            scrollState = scrollState,
            bottomInset = navigationInset,
        )
    }
}
