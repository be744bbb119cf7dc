/*
 * Shows a dialog that lists installed apps, narrowed by a user/system filter and a search query,
 * and passes the tapped app to onSelect. The filter and the search field's query feed one
 * remembered list, which drives both the item count in the header subtitle and the cards in the
 * body. While isLoading is true, the filter button and scrolling are disabled and ten shimmer
 * placeholders replace the cards. The Cancel button and any dismiss request both call onDismiss.
 * The open flag for the filter menu is kept here and is set by the header's filter action.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.CardHeadingText
import app.landadex.manager.ui.screen.shared.CompactListCard
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogLazyList
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.ListDialogHeaderIcon
import app.landadex.manager.ui.screen.shared.SearchFieldBackHandler
import app.landadex.manager.ui.screen.shared.ShimmerCompactListCard
import app.landadex.manager.ui.screen.shared.SortModeMenu
import app.landadex.manager.ui.screen.shared.SortModeOption
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.compactCardSpacing
import app.landadex.manager.ui.screen.shared.rememberSearchFieldState
import app.landadex.manager.ui.viewmodel.InstalledAppPickerItem
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Filter_list

/**
 * Runs inside a DialogHostScope and passes that scope to ListDialog as its dialogState, so it can
 * only be called where such a scope is available.
 */
@Composable
fun DialogHostScope.InstalledAppPickerDialog(
    installedApps: List<InstalledAppPickerItem>,
    isLoading: Boolean,
    onDismiss: () -> Unit,
    onSelect: (InstalledAppPickerItem) -> Unit
) {
    val listState = rememberSearchFieldState()
    // Starts as UserOnly, so system apps stay hidden until another filter is picked; the mark on
    // the filter button is shown for any value other than this one.
    var filter by remember { mutableStateOf(AppFilter.UserOnly) }
    val query = listState.query

    // Recomputed only when the app list, the query or the filter changes. The filter is applied
    // first, then the query: for example, a query of "cam" keeps an app labelled "Camera" and also
    // any app whose package name contains "cam", ignoring case. A blank query, including one that
    // is only spaces, keeps the whole filtered list.
    val filteredApps = remember(installedApps, query, filter) {
        val filterFiltered = when (filter) {
            AppFilter.UserOnly -> installedApps.filter { !it.isSystemApp }
            AppFilter.SystemOnly -> installedApps.filter { it.isSystemApp }
            AppFilter.All -> installedApps
        }
        if (query.isBlank()) {
            filterFiltered
        } else {
            filterFiltered.filter {
                it.label.contains(query, ignoreCase = true) ||
                        it.packageName.contains(query, ignoreCase = true)
            }
        }
    }

    // Built on every composition because the titles come from string resources; the order of this
    // list is the order of the menu entries.
    val filterOptions = listOf(
        SortModeOption(
            AppFilter.All,
            stringResource(R.string.home_category_all_apps)
        ),
        SortModeOption(
            AppFilter.UserOnly,
            stringResource(R.string.home_installed_app_picker_filter_user)
        ),
        SortModeOption(
            AppFilter.SystemOnly,
            stringResource(R.string.home_installed_app_picker_filter_system)
        )
    )
    // Each AppFilter value needs an entry in filterOptions, or first throws
    // NoSuchElementException.
    val activeFilterTitle = filterOptions.first { it.value == filter }.title
    var showFilterMenu by remember { mutableStateOf(false) }
    val accentColor = MaterialTheme.colorScheme.primary

    ListDialog(
        dialogState = this,
        onDismissRequest = onDismiss,
        header = {
            ListDialogHeader(
                icon = {
                    ListDialogHeaderIcon(
                        imageVector = MaterialSymbols.Rounded.Apps,
                        accent = accentColor,
                        modifier = it
                    )
                },
                title = stringResource(R.string.home_installed_app_picker_title),
                subtitle = listOf(
                    pluralStringResource(
                        R.plurals.home_category_app_count,
                        filteredApps.size,
                        filteredApps.size.toString()
                    ),
                    activeFilterTitle
                ).joinToString("\n"),
                state = listState,
                searchText = stringResource(R.string.home_search_apps),
                accent = accentColor,
                actions = {
                    Box {
                        // Shown as checked while the menu is open. The state description lets
                        // accessibility services announce the active filter, which the icon alone
                        // does not show.
                        TitleAction(
                            icon = MaterialSymbols.Rounded.Filter_list,
                            contentDescription = stringResource(R.string.filter),
                            onClick = { showFilterMenu = true },
                            modifier = Modifier.semantics {
                                stateDescription = activeFilterTitle
                            },
                            style = TitleActionStyle.Toggle,
                            checked = showFilterMenu,
                            showMark = filter != AppFilter.UserOnly,
                            enabled = !isLoading
                        )
                        // Anchored in the same Box as the button so the menu opens next to it; a
                        // selection only changes filter, which in turn recomputes filteredApps.
                        SortModeMenu(
                            expanded = showFilterMenu,
                            onDismiss = { showFilterMenu = false },
                            selected = filter,
                            options = filterOptions,
                            onSelect = {
                                filter = it
                            }
                        )
                    }
                }
            )
        },
        bottomBar = {
            AppDialogOutlinedButton(
                text = stringResource(android.R.string.cancel),
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) {
        SearchFieldBackHandler(listState)
        DialogLazyList(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(compactCardSpacing),
            userScrollEnabled = !isLoading
        ) {
            // The ten placeholders have no keys and stand in for cards until loading ends.
            if (isLoading) {
                items(10) {
                    InstalledAppPickerCardSkeleton()
                }
            } else {
                // The keyed empty-state row is added in place of any cards; the items call below
                // then adds nothing, because the list is empty.
                if (filteredApps.isEmpty()) {
                    item(key = "empty_state") {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.home_installed_no_apps),
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }

                // Keys are package names, so animateItem can follow each card as the filter or
                // query changes. Package names must be unique within the list, because a lazy list
                // throws on duplicate keys.
                items(filteredApps, key = { it.packageName }) { item ->
                    CompactListCard(
                        modifier = Modifier.animateItem(),
                        onClick = { onSelect(item) }
                    ) {
                        AppIcon(
                            packageInfo = item.packageInfo,
                            contentDescription = null,
                            modifier = Modifier.size(compactCardIconSize)
                        )
                        CardHeadingText(
                            title = item.label,
                            caption = "${item.packageName}\nv${item.info.version}",
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
    }
}

/** The size of an app's icon in a compact card. */
private val compactCardIconSize = 40.dp

/** Which installed apps the picker lists. */
private enum class AppFilter { All, UserOnly, SystemOnly }

/** A card's placeholder while the installed apps load. */
@Composable
private fun InstalledAppPickerCardSkeleton() {
    // Two shimmer rows stand in for the title and caption text of a real card.
    ShimmerCompactListCard(rows = 2)
}
