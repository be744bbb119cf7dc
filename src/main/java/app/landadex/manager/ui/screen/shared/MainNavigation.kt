/*
 * Builds the main screen's navigation around a horizontal pager whose indices are used directly as
 * indexes into MainPage.entries. MainPagerScaffold builds one list of nav items from those
 * entries. In landscape it shows them in a sidebar beside the pager; otherwise it shows them in a
 * floating pill bar over the pager, and the bar hides while the pager is locked. Every nav tap and
 * the back handler go through turnTo on one coroutine scope, so the pager state alone decides
 * which page is current. Back from any page other than APPS returns to APPS.
 */
package app.landadex.manager.ui.screen.shared

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sign

/**
 * Scrolls to [page]. For distant pages it first jumps to the neighbouring page,
 * so only the last step is animated.
 */
suspend fun PagerState.turnTo(page: MainPage) {
    // A negative diff means the target lies to the left. For example, from page 0 to ordinal 3 the
    // diff is 3, so the pager jumps to page 2 and then animates to 3. From page 3 to ordinal 0 the
    // sign is -1, so it jumps to page 1 and then animates to 0.
    val diff = page.ordinal - currentPage
    // When the target is the same page or an adjacent one, there is no jump and the animation runs
    // on its own.
    if (abs(diff) > 1) {
        scrollToPage(page.ordinal - diff.sign)
    }
    animateScrollToPage(page.ordinal)
}

@Composable
fun MainPagerScaffold(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    isPagerLocked: () -> Boolean = { false },
    pagerEnabled: Boolean = true,
    settingsIcon: ImageVector = MainPage.SETTINGS.icon,
    settingsDescription: String? = null,
    onItemBoundsChanged: ((MainPage, Rect) -> Unit)? = null,
    bottomContent: @Composable BoxScope.() -> Unit = {},
    pageContent: @Composable (MainPage, Dp) -> Unit
) {
    val scope = rememberCoroutineScope()
    // Reads the pager index when called, not when the scaffold composes, so the sidebar, pill bar
    // and back handler each get the latest page.
    val currentPage: () -> MainPage = { MainPage.entries[pagerState.currentPage] }

    // turnTo suspends but click and back callbacks do not, so navigation is launched on the
    // remembered scope instead.
    val jumpTo: (MainPage) -> Unit = { target ->
        scope.launch { pagerState.turnTo(target) }
    }

    ReturnToAppsOnBack(
        currentPage = currentPage,
        onBack = { jumpTo(MainPage.APPS) }
    )

    // stringResource is composable, so the list is rebuilt on each recomposition. Only the
    // SETTINGS item takes the override icon and description; every other item gets its own icon
    // and a null description.
    val navItems = MainPage.entries.map { page ->
        val icon = if (page == MainPage.SETTINGS) settingsIcon else page.icon
        val label = stringResource(page.titleRes)
        val desc = if (page == MainPage.SETTINGS) settingsDescription else null
        // The bounds callback is attached only when one is supplied. It reports each item's window
        // coordinates every time the item is positioned.
        val itemModifier = if (onItemBoundsChanged != null) {
            Modifier.onGloballyPositioned { coords ->
                onItemBoundsChanged(page, coords.boundsInWindow())
            }
        } else Modifier
        MainNavItem(page, icon, label, desc, itemModifier)
    }

    // Both layouts share this pager slot. Landscape passes the sidebar's focus requester and zero
    // bottom padding; portrait passes no requester and the padding that FloatingBarsLayout
    // provides.
    val pagerSlot: @Composable (Modifier, FocusRequester?, Dp) -> Unit = { slotModifier, pagerFocus, bottomPadding ->
        val pageFocusModifier = rememberPagerPageFocus(pagerFocus)

        Box(modifier = slotModifier) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = pagerEnabled && !isPagerLocked(),
                key = { MainPage.entries[it] }
            ) { page ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .then(pageFocusModifier)
                ) {
                    pageContent(MainPage.entries[page], bottomPadding)
                }
            }
            // Drawn after the pager in the same Box, so it sits on top of the pages.
            bottomContent()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        if (isLandscape()) {
            // The same requester is given to the sidebar's active button and to the pager's focus
            // handling, which lets focus move between the two.
            val sidebarFocus = remember { FocusRequester() }
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
            ) {
                MainNavigationSidebar(
                    items = navItems,
                    currentPage = currentPage,
                    onNavigate = jumpTo,
                    modifier = Modifier.statusBarsPadding(),
                    requester = sidebarFocus
                )
                VerticalDivider(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(vertical = 20.dp)
                )
                pagerSlot(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    sidebarFocus,
                    0.dp
                )
            }
            // Ends the Box content here so that landscape never reaches the floating-bar layout
            // below.
            return@Box
        }

        // The pager is marked as a haze source with this state, and the pill bar receives the same
        // state through LocalBackdropHaze, so the bar uses the pager content as its backdrop.
        val pillBarHaze = rememberHazeState()

        FloatingBarsLayout(
            modifier = Modifier.fillMaxSize(),
            content = { _, pagerBottomPadding ->
                pagerSlot(
                    Modifier
                        .fillMaxSize()
                        .hazeSource(pillBarHaze),
                    null,
                    pagerBottomPadding
                )
            },
            bottom = {
                AnimatedVisibility(
                    visible = !isPagerLocked(),
                    enter = Animations.fadeIn,
                    exit = Animations.fadeOut
                ) {
                    // Read inside the visible content, so the selected pill follows the pager
                    // whenever this content recomposes.
                    val activePage = currentPage()
                    CompositionLocalProvider(LocalBackdropHaze provides pillBarHaze) {
                        FloatingPillBar(
                            items = navItems.map { item ->
                                FloatingPillItem(
                                    icon = item.icon,
                                    label = item.label,
                                    onClick = { jumpTo(item.page) },
                                    selected = item.page == activePage,
                                    contentDescription = item.contentDescription,
                                    modifier = item.modifier
                                )
                            }
                        )
                    }
                }
            },
        )
    }
}

@Composable
private fun ReturnToAppsOnBack(
    currentPage: () -> MainPage,
    onBack: () -> Unit,
) {
    // Enabled only away from APPS, so on APPS the back press is left to other handlers.
    BackHandler(
        enabled = currentPage() != MainPage.APPS,
        onBack = onBack
    )
}

@Composable
fun MainNavigationSidebar(
    items: List<MainNavItem>,
    currentPage: () -> MainPage,
    onNavigate: (MainPage) -> Unit,
    requester: FocusRequester,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .width(220.dp)
            .fillMaxHeight()
            .padding(horizontal = Defaults.spaceMedium, vertical = Defaults.spaceExtraLarge),
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        // Only the active page's button gets the focus requester, so requesting focus always
        // targets the selected item.
        val activePage = currentPage()
        items.forEach { item ->
            GlassButton(
                label = item.label,
                selected = item.page == activePage,
                onClick = { onNavigate(item.page) },
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (item.page == activePage) Modifier.focusRequester(requester) else Modifier)
                    .then(item.modifier),
                icon = item.icon,
                contentDescription = item.contentDescription,
                horizontalLayout = true,
                alignStart = true
            )
        }
    }
}
