/*
 * Shows an app's link domains in a details dialog and lets the user change which of them open in
 * the app, when the current link selection access allows it. rememberAppLinksControls combines the
 * AppLinksStatus with the access queried from AppLinksManager and the pending domains reported by
 * AppLinksViewModel into one AppLinksControls value. AppLinksDialog passes that value's actions to
 * DetailsDialog and the whole value to AppLinksContent, so the buttons and the domain rows come
 * from the same snapshot. The access is queried again each time refreshKey is bumped, which
 * happens on resume, on a Shizuku permission callback and after a failed permission request. Any
 * change the user starts goes through the view model and ends by calling onChanged, which the
 * dialog wires to the caller's refresh.
 */
package app.landadex.manager.ui.screen.home

import android.content.pm.PackageInfo
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import app.landadex.manager.R
import app.landadex.manager.domain.links.AppLinksManager
import app.landadex.manager.domain.links.AppLinksStatus
import app.landadex.manager.domain.links.LinkSelectionAccess
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DetailsDialog
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogActionEmphasis
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.Footnote
import app.landadex.manager.ui.screen.shared.LocalAccent
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsDivider
import app.landadex.manager.ui.screen.shared.SurfaceCard
import app.landadex.manager.ui.screen.shared.ToggleRow
import app.landadex.manager.ui.screen.shared.appAccentBorder
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.screen.shared.cardFill
import app.landadex.manager.ui.viewmodel.AppLinksViewModel
import app.landadex.manager.util.openAppOpenByDefaultSettings
import com.composables.icons.materialsymbols.MaterialSymbols.Rounded
import com.composables.icons.materialsymbols.rounded.Check_circle
import com.composables.icons.materialsymbols.rounded.Key
import com.composables.icons.materialsymbols.rounded.Link
import com.composables.icons.materialsymbols.rounded.Link_off
import com.composables.icons.materialsymbols.rounded.Open_in_new

/**
 * Dialog listing the link domains of an app together with the actions
 * to change which of them open in the app.
 */
@Composable
internal fun AppLinksDialog(
    scope: DialogHostScope,
    title: String,
    info: PackageInfo?,
    color: Color?,
    packageName: String,
    status: AppLinksStatus,
    onResume: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Let the caller refresh its state whenever the app comes back to the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME, onEvent = onResume)

    // The controls are built once per composition and shared by the action row and the content, so
    // both use the same selection access and pending set. Passing onResume as onChanged means a
    // finished change triggers the same refresh as returning to the foreground.
    val controls = rememberAppLinksControls(packageName, status, onResume)
    scope.DetailsDialog(
        onDismiss = onDismiss,
        icon = { modifier -> AppIcon(modifier = modifier, packageInfo = info, packageName = packageName) },
        title = title,
        subtitle = stringResource(R.string.app_links_title),
        accent = color ?: MaterialTheme.colorScheme.primary,
        actions = controls.actions
    ) {
        AppLinksContent(status = status, controls = controls)
    }
}

@Composable
fun rememberAppLinksControls(
    packageName: String,
    status: AppLinksStatus,
    onChanged: () -> Unit,
    model: AppLinksViewModel = koinViewModel(),
): AppLinksControls {
    val context = LocalContext.current
    val linksManager = koinInject<AppLinksManager>()
    // Bumped whenever the selection access has to be queried again.
    var refreshKey by remember { mutableIntStateOf(0) }

    // The user may grant or revoke access outside the app, for example in Shizuku or in system
    // settings, so the access is queried again after every resume.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        refreshKey++
    }
    // Keyed on the manager, so the observer is registered once per manager instance. The handle it
    // returns is closed on dispose, which stops refreshKey updates once the controls leave
    // composition.
    DisposableEffect(linksManager) {
        val closePermissionObserver = linksManager.observeShizukuPermission {
            refreshKey++
        }
        onDispose(closePermissionObserver::close)
    }

    // produceState restarts its coroutine whenever refreshKey changes, so each bump runs
    // getSelectionAccess again. Until the first query returns, the state holds NONE.
    val selectionAccess by produceState(
        initialValue = LinkSelectionAccess.NONE,
        refreshKey
    ) {
        value = linksManager.getSelectionAccess()
    }
    val canChange = selectionAccess.canChange
    // Holds the domains of this package that have a change still in flight in the view model. It
    // is used both to switch bulk labels and to disable controls.
    val pendingDomains = model.pendingDomains(packageName)
    val bulkActions = buildList {
        // Bulk buttons appear only when the access allows changes. SELECT_ALL targets the
        // unhandled domains and DESELECT_ALL the handled ones, and a change with no targets is
        // skipped. With domains a, b and c, where only c is unhandled, SELECT_ALL targets [c] and
        // DESELECT_ALL targets [a, b], so both buttons appear.
        if (canChange) BulkLinkChange.entries.forEach { change ->
            val changedDomains = if (change.selected) {
                status.unhandledDomains
            } else {
                status.handledDomains
            }
            if (changedDomains.isNotEmpty()) {
                // The label switches to the progress text only when every targeted domain is
                // pending. After pressing select all with [c], pending holds c and the button
                // reads as in progress. Any pending domain at all disables every bulk button
                // through isEmpty.
                val changeProgress = pendingDomains.containsAll(changedDomains)
                add(
                    DialogAction(
                        text = stringResource(
                            if (changeProgress) change.progressLabel else change.label
                        ),
                        onClick = remember(
                            model,
                            packageName,
                            changedDomains,
                            change,
                            onChanged
                        ) {
                            {
                                model.setAllSelected(
                                    packageName = packageName,
                                    domains = changedDomains.toSet(),
                                    selected = change.selected,
                                    successMessage = change.successMessage,
                                    failureMessage = change.failureMessage,
                                    onChanged = onChanged
                                )
                            }
                        },
                        icon = change.icon,
                        enabled = pendingDomains.isEmpty(),
                        emphasis = if (change.selected && status.opensInBrowser) {
                            DialogActionEmphasis.Filled
                        } else {
                            DialogActionEmphasis.Outlined
                        }
                    )
                )
            }
        }
        // The Shizuku actions follow the same rule: they are filled only while links open in the
        // browser.
        val actionEmphasis = if (status.opensInBrowser) {
            DialogActionEmphasis.Filled
        } else {
            DialogActionEmphasis.Outlined
        }
        when (selectionAccess) {
            LinkSelectionAccess.SHIZUKU_PERMISSION_MISSING -> add(
                DialogAction(
                    text = stringResource(R.string.app_links_allow_shizuku),
                    onClick = remember(linksManager) {
                        {
                            // If the request call returns false, the access is queried again at
                            // once. Otherwise the refresh is left to the permission observer
                            // registered above.
                            if (!linksManager.requestShizukuPermission()) {
                                refreshKey++
                            }
                        }
                    },
                    icon = Rounded.Key,
                    emphasis = actionEmphasis
                )
            )

            LinkSelectionAccess.SHIZUKU_NOT_RUNNING -> add(
                DialogAction(
                    text = stringResource(R.string.installer_action_open_shizuku),
                    onClick = remember(linksManager) {
                        { linksManager.openShizuku() }
                    },
                    icon = Rounded.Open_in_new.autoMirrored,
                    emphasis = actionEmphasis
                )
            )

            else -> Unit
        }
        // The system settings action is added in every access state, so the user can still change
        // links when in-app changes are not possible.
        add(
            DialogAction(
                text = stringResource(R.string.app_links_open_settings),
                onClick = remember(context, packageName) {
                    { openAppOpenByDefaultSettings(context, packageName) }
                },
                icon = Rounded.Open_in_new.autoMirrored
            )
        )
    }
    // A null toggle callback tells AppLinksContent to draw read-only rows instead of switches.
    return AppLinksControls(
        bulkActions,
        if (canChange) {
            remember(
                model,
                packageName,
                onChanged
            ) {
                { domain, selected ->
                    model.setSelected(
                        packageName = packageName,
                        domain = domain,
                        selected = selected,
                        onChanged = onChanged
                    )
                }
            }
        } else {
            null
        },
        pendingDomains,
        when (selectionAccess) {
            LinkSelectionAccess.SHIZUKU_PERMISSION_MISSING -> {
                R.string.app_links_shizuku_permission_hint
            }

            LinkSelectionAccess.SHIZUKU_NOT_RUNNING -> {
                R.string.app_links_shizuku_not_running_hint
            }

            else -> null
        }
    )
}

/** Per-domain list of an app's links followed by the matching status notes. */
@Composable
internal fun AppLinksContent(
    status: AppLinksStatus,
    controls: AppLinksControls,
) {
    // The unhandled list is turned into a set once per status, so each row can check membership
    // quickly.
    val unhandledSet = remember(status) { status.unhandledDomains.toSet() }
    SurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        border = BorderStroke(1.dp, appAccentBorder(LocalAccent.current)),
        containerColor = cardFill()
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A divider goes between rows, never before the first one.
            status.domains.forEachIndexed { index, domain ->
                if (index > 0) SettingsDivider()
                // A domain counts as opening in the app whenever it is not in the unhandled set.
                val opens = domain !in unhandledSet
                if (controls.onToggleDomain != null) {
                    // A pending domain disables only its own switch. The other rows stay usable
                    // while it completes.
                    val pending = domain in controls.pendingDomains
                    ToggleRow(
                        title = domain,
                        checked = opens,
                        onCheckedChange = remember(
                            controls.onToggleDomain,
                            domain
                        ) {
                            { selected ->
                                controls.onToggleDomain(domain, selected)
                            }
                        },
                        modifier = Modifier.padding(horizontal = Defaults.spaceMedium, vertical = 0.dp),
                        enabled = !pending
                    )
                } else {
                    // This read-only row is used whenever the access does not allow changes.
                    DomainRow(domain = domain, opens = opens)
                }
            }
        }
    }
    when {
        // Only one status footnote is shown. Fully configured wins first, then the browser
        // warning, and otherwise a neutral description is shown.
        status.isFullyConfigured -> {
            Footnote(
                text = stringResource(R.string.app_links_all_verified),
                tone = SemanticTone.Success,
                icon = Rounded.Check_circle
            )
        }

        status.opensInBrowser -> Footnote(
            text = stringResource(R.string.app_links_description),
            tone = SemanticTone.Warning,
            icon = Rounded.Link_off
        )

        else -> Footnote(
            text = stringResource(R.string.app_links_description),
            icon = Rounded.Link
        )
    }
    // The access hint appears only when both a hint exists and the status reports that it needs
    // attention.
    if (controls.accessHint != null && status.needsAttention) {
        Footnote(
            text = stringResource(controls.accessHint),
            icon = Rounded.Key
        )
    }
}

/**
 * Shows the domain in the remaining width, followed by an enabled or disabled pill. The pill uses
 * success colours when the domain opens in the app and surface variant colours when it does not.
 */
@Composable
private fun DomainRow(domain: String, opens: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Defaults.spaceLarge, vertical = Defaults.spaceMedium),
        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = domain,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
        Text(
            text = stringResource(if (opens) R.string.enabled else R.string.disabled),
            modifier = Modifier
                .clip(RoundedCornerShape(Defaults.cornerMedium))
                .background(
                    if (opens) SemanticTone.Success.container
                    else MaterialTheme.colorScheme.surfaceVariant
                )
                .padding(horizontal = Defaults.spaceSmall, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall,
            color = if (opens) SemanticTone.Success.content
            else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/** Selecting or deselecting all of an app's link domains at once. */
private enum class BulkLinkChange(
    val selected: Boolean,
    val label: Int,
    val progressLabel: Int,
    val successMessage: Int,
    val failureMessage: Int,
    val icon: ImageVector,
) {
    /**
     * The constructor arguments are positional and four of them are Int resource ids. Swapping any
     * two of them still compiles but shows the wrong text.
     */
    SELECT_ALL(
        true,
        R.string.app_links_select_all,
        R.string.app_links_selecting_all,
        R.string.app_links_select_all_success,
        R.string.app_links_select_all_failed,
        Rounded.Link,
    ),
    /**
     * Uses selected = false, so it targets the handled domains and turns them off in one call.
     */
    DESELECT_ALL(
        false,
        R.string.app_links_deselect_all,
        R.string.app_links_deselecting_all,
        R.string.app_links_deselect_all_success,
        R.string.app_links_deselect_all_failed,
        Rounded.Link_off,
    )
}
