/*
 * Builds the settings screen as one scrolling column under a pinned header whose search field
 * drives filtering. The search query is wrapped in a SettingsSearch and provided through
 * LocalSettingsSearch, so the nested section and item composables can read it. The general,
 * patching, updates, files and about groups always render in that order. While a query is active,
 * each searchable subpage's content is also composed inline, and an empty state appears when no
 * item is shown. Navigation happens only through SettingsNavigation callbacks. Expert mode is
 * turned on only after a confirmation dialog, but it is turned off immediately.
 */
package app.landadex.manager.ui.screen.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

import app.landadex.manager.R
import app.landadex.manager.ui.screen.home.OnboardingState
import app.landadex.manager.ui.screen.home.TourTarget
import app.landadex.manager.ui.screen.home.tourTarget
import app.landadex.manager.ui.screen.settings.advanced.UpdatesItems
import app.landadex.manager.ui.screen.settings.system.AboutGroup
import app.landadex.manager.ui.screen.settings.system.FilesSection
import app.landadex.manager.ui.screen.settings.system.InstallerItem
import app.landadex.manager.ui.screen.settings.system.PatchSelectionsItem
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.ListScrollbar
import app.landadex.manager.ui.screen.shared.LocalSettingsSearch
import app.landadex.manager.ui.screen.shared.PageHeader
import app.landadex.manager.ui.screen.shared.PinnedHeaderPage
import app.landadex.manager.ui.screen.shared.ProvideBringIntoViewInsets
import app.landadex.manager.ui.screen.shared.ScrollToTopButton
import app.landadex.manager.ui.screen.shared.SearchFieldBackHandler
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSearch
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.screen.shared.rememberSearchFieldState
import app.landadex.manager.ui.screen.shared.verticalScrollFade
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.SettingsViewModel

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Auto_fix_high
import com.composables.icons.materialsymbols.rounded.Psychology
import com.composables.icons.materialsymbols.rounded.Settings_suggest
import com.composables.icons.materialsymbols.rounded.System_update

/**
 * Settings landing page with a searchable pinned header. Top-level controls
 * are shown directly; most preferences live behind subpage rows.
 */
@Composable
fun SettingsPage(
    homeModel: HomeViewModel,
    navigation: SettingsNavigation,
    bottomPadding: Dp,
    modifier: Modifier = Modifier,
    onboardingState: OnboardingState? = null,
    onTabHeaderHeightChanged: (Dp) -> Unit = {},
    vm: SettingsViewModel = koinViewModel(),
) {
    // One scroll state is shared by the header, the fade, the column, the scrollbar and the
    // scroll-to-top button, so all of them track the same position.
    val scrollState = rememberScrollState()
    val searchState = rememberSearchFieldState()
    // The lambda reads searchState.query on each call instead of capturing a snapshot, so the
    // remembered SettingsSearch stays current while being rebuilt only if searchState itself
    // changes.
    val search = remember(searchState) { SettingsSearch { searchState.query } }
    val searchLabel = stringResource(R.string.settings_search)

    // Back clears an active search.
    SearchFieldBackHandler(searchState)

    // The header's measured height is forwarded through onTabHeaderHeightChanged, and the content
    // lambda receives insets that account for the pinned header.
    PinnedHeaderPage(
        header = {
            PageHeader(
                title = stringResource(R.string.settings),
                searchState = searchState,
                searchPlaceholder = searchLabel,
            )
        },
        scrollable = scrollState,
        modifier = modifier,
        onHeaderHeight = onTabHeaderHeightChanged,
    ) { insets ->
        CompositionLocalProvider(LocalSettingsSearch provides search) {
            // Gives descendants the header's top inset and the caller's bottom padding as the
            // edges used when bringing content into view.
            ProvideBringIntoViewInsets(topInset = insets.top, bottomInset = bottomPadding) {
                // Modifiers before verticalScroll act on the viewport, so the fade stays fixed
                // while content scrolls, and the padding after it sits inside the scrolled
                // content. For example, top padding is the header inset plus spaceMedium, so the
                // first section starts just below the pinned header.
                SettingsColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScrollFade(scrollState)
                        .verticalScroll(scrollState)
                        .padding(
                            start = insets.horizontal,
                            top = insets.top + Defaults.spaceMedium,
                            end = insets.horizontal,
                            bottom = bottomPadding + Defaults.spaceLarge,
                        )
                ) {
                    val openSubpage = navigation.openSubpage
                    // The call order here is the on-screen order of the top-level groups.
                    GeneralSection(openSubpage, onboardingState)
                    PatchingSection(vm, navigation, onboardingState)
                    UpdatesSection(vm, homeModel)
                    FilesSection(vm, onboardingState, navigation.openSubpage)
                    AboutGroup(navigation.openSubpage)

                    // Subpage contents are composed only during a search, so they cost nothing and
                    // cannot match anything otherwise.
                    if (search.isActive) {
                        SubpageMatches(homeModel, vm, navigation)
                    }

                    // Shown only when a query is active and the search reports zero shown items,
                    // with fade transitions as results appear or vanish.
                    AnimatedVisibility(
                        visible = search.isActive && search.shown == 0,
                        enter = Animations.fadeIn,
                        exit = Animations.fadeOut,
                    ) {
                        // fillsHeight lets the message occupy the remaining column height instead
                        // of collapsing to its content.
                        EmptyState(
                            title = stringResource(R.string.settings_search_empty),
                            icon = MaterialSymbols.Rounded.Settings_suggest,
                            fillsHeight = true,
                        )
                    }
                }
            }
        }

        // The scrollbar and scroll-to-top button sit in the page content beside the column, using
        // the same scroll state and bottom padding.
        ListScrollbar(
            scrollState = scrollState,
            modifier = Modifier.padding(insets.scrollbarPadding(bottomPadding)),
        )
        ScrollToTopButton(
            scrollState = scrollState,
            bottomInset = bottomPadding,
        )
    }
}

/**
 * Patching section: the expert mode switch, then per-app patch selections in
 * expert mode or the Patch Options subpage otherwise, followed by the
 * installer and patcher rows.
 */
@Composable
fun PatchingSection(
    vm: SettingsViewModel,
    navigation: SettingsNavigation,
    onboardingState: OnboardingState?,
) {
    // Koin supplies the snackbar-style message sink used to confirm that expert mode was enabled.
    val userMessages = koinInject<UserMessages>()
    // Reading the preference as Compose state makes toggling it recompose the switch and swap the
    // rows below it.
    val expertMode by vm.prefs.useExpertMode.getAsState()

    // This flag alone controls the confirmation dialog, and both the confirm and dismiss paths
    // reset it to false.
    var enableExpertModeDialog by remember { mutableStateOf(false) }
    DialogHost(visible = enableExpertModeDialog) {
        ConfirmDialog(
            scope = this,
            title = stringResource(R.string.settings_advanced_expert_mode_dialog_title),
            message = stringResource(R.string.settings_advanced_expert_mode_dialog_message),
            confirmText = stringResource(R.string.enable),
            onConfirm = remember(vm, userMessages) {
                {
                    // Order on confirm: persist expert mode, close the dialog, then show a long
                    // notice about what changed for patch options.
                    vm.setExpertMode(true)
                    enableExpertModeDialog = false
                    userMessages.show(R.string.settings_advanced_patch_options_expert_mode_notice, long = true)
                }
            },
            onDismiss = remember { { enableExpertModeDialog = false } },
        )
    }

    SettingsSection(
        title = stringResource(R.string.settings_section_patching),
        icon = MaterialSymbols.Rounded.Auto_fix_high,
    ) {
        SettingsGroup {
            SettingsSwitchItem(
                icon = MaterialSymbols.Rounded.Psychology,
                title = stringResource(R.string.settings_advanced_expert_mode),
                description = stringResource(R.string.settings_advanced_expert_mode_description),
                checked = expertMode,
                onCheckedChange = remember(expertMode, vm) {
                    {
                        // Turning on goes through the dialog and leaves the switch unchanged until
                        // confirmed; turning off calls setExpertMode(false) directly.
                        if (!expertMode) {
                            enableExpertModeDialog = true
                        } else {
                            vm.setExpertMode(false)
                        }
                    }
                },
                modifier = Modifier.tourTarget(TourTarget.EXPERT_MODE, onboardingState),
            )
            // These two folding rows use opposite conditions, so exactly one appears. Expert mode
            // shows per-app patch selections; otherwise the Patch Options subpage row is shown.
            FoldingVisibility(visible = expertMode) {
                PatchSelectionsItem(navigation.openPatchSelections)
            }
            FoldingVisibility(visible = !expertMode) {
                SubpageItem(SettingsSubpage.PATCH_OPTIONS, navigation.openSubpage)
            }
            // The installer row is present in both modes and opens the INSTALLER subpage; it also
            // serves as an onboarding tour anchor.
            InstallerItem(
                vm = vm,
                onClick = remember(navigation) { { navigation.openSubpage(SettingsSubpage.INSTALLER) } },
                modifier = Modifier.tourTarget(TourTarget.INSTALLER, onboardingState),
            )
            // The patcher subpage row always ends the patching group.
            SubpageItem(SettingsSubpage.PATCHER, navigation.openSubpage)
        }
    }
}

/**
 * Shows the appearance and notifications drill-in rows, with the appearance row tagged as a tour
 * target when an onboarding state is passed.
 */
@Composable
fun GeneralSection(
    openSubpage: (SettingsSubpage) -> Unit,
    onboardingState: OnboardingState?,
) {
    SettingsSection(
        title = stringResource(R.string.settings_section_general),
        icon = MaterialSymbols.Rounded.Settings_suggest,
    ) {
        SettingsGroup {
            SubpageItem(
                subpage = SettingsSubpage.APPEARANCE,
                onClick = openSubpage,
                modifier = Modifier.tourTarget(TourTarget.APPEARANCE, onboardingState),
            )
            SubpageItem(SettingsSubpage.NOTIFICATIONS, openSubpage)
        }
    }
}

/**
 * Renders the update settings items, and when they report a change as applied, asks the home model
 * to run an update check.
 */
@Composable
fun UpdatesSection(
    vm: SettingsViewModel,
    homeModel: HomeViewModel,
) {
    SettingsSection(
        title = stringResource(R.string.settings_section_updates),
        icon = MaterialSymbols.Rounded.System_update,
    ) {
        SettingsGroup {
            // onApplied is remembered per homeModel so UpdatesItems receives a stable callback
            // across recompositions.
            UpdatesItems(
                model = vm,
                onApplied = remember(homeModel) { { homeModel.triggerUpdateCheck() } },
            )
        }
    }
}

/** A single drill-in row that opens [subpage]; [modifier] can carry a tour anchor. */
@Composable
fun SubpageItem(
    subpage: SettingsSubpage,
    onClick: (SettingsSubpage) -> Unit,
    modifier: Modifier = Modifier,
    description: String = stringResource(subpage.summaryRes),
) {
    // The click lambda is keyed on both onClick and subpage, so it rebinds if either changes while
    // staying stable otherwise. The default description is read from the subpage's summary
    // resource, and callers can override it.
    SettingsItem(
        onClick = remember(onClick, subpage) { { onClick(subpage) } },
        title = stringResource(subpage.titleRes),
        description = description,
        icon = subpage.icon,
        modifier = modifier,
    )
}

/**
 * While searching, renders each searchable subpage's contents inline under a
 * section header that opens the full page, so subpage options are matched too.
 * Patch Options is skipped in expert mode.
 */
@Composable
fun SubpageMatches(
    homeModel: HomeViewModel,
    vm: SettingsViewModel,
    navigation: SettingsNavigation,
) {
    val expertMode by vm.prefs.useExpertMode.getAsState()
    // Subpages appear in enum declaration order, keeping only searchable ones. PATCH_OPTIONS is
    // dropped in expert mode, mirroring PatchingSection where that row is hidden; for example,
    // with expert mode on, a query cannot surface Patch Options content.
    SettingsSubpage.entries.filter { sub ->
        sub.searchable && !(sub == SettingsSubpage.PATCH_OPTIONS && expertMode)
    }.forEach { subpage ->
        SettingsSection(
            title = stringResource(subpage.titleRes),
            icon = subpage.icon,
            onClick = remember(navigation, subpage) { { navigation.openSubpage(subpage) } },
        ) {
            // The subpage's full content is rendered under a header that opens the subpage when
            // clicked, so a match found here leads to its page.
            SettingsSubpageContent(subpage, homeModel, navigation)
        }
    }
}
