/*
 * Builds the About dialog: a header with the logo and app name, a version card showing the result
 * of an update check, and a grid of link tiles. AboutDialog starts the view model's update check
 * and collects its state. It also holds three pieces of visibility state, each driving a nested
 * DialogHost for the red-pill dialog, the changelog or a people list. VersionCard counts taps on
 * itself and, after seven taps with no idle gap of 1500 ms, asks for the red-pill dialog through a
 * callback. Its update button opens the changelog. Link tiles are laid out two per row, and
 * spacers fill an odd last row.
 */
package app.landadex.manager.ui.screen.settings.system

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.BuildConfig
import app.landadex.manager.R
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.network.dto.AppUpdateCheck
import app.landadex.manager.ui.screen.home.ManagerChangelogDialog
import app.landadex.manager.ui.screen.shared.ActionPillButton
import app.landadex.manager.ui.screen.shared.ActionPillColors
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.LandadexLauncherLogo
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.StatusBadge
import app.landadex.manager.ui.screen.shared.SurfaceCard
import app.landadex.manager.ui.screen.shared.ThemedIcon
import app.landadex.manager.ui.screen.shared.cardFill
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.dialogTextColor
import app.landadex.manager.ui.screen.shared.neutralVeil
import app.landadex.manager.ui.screen.shared.rememberOpenUrl
import app.landadex.manager.ui.viewmodel.AboutLink
import app.landadex.manager.ui.viewmodel.AboutViewModel
import app.landadex.manager.ui.viewmodel.ThemeSettingsViewModel
import app.landadex.manager.util.isolateLtr
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Download
import com.composables.icons.materialsymbols.rounded.Group
import com.composables.icons.materialsymbols.rounded.Volunteer_activism
import kotlinx.coroutines.delay
import org.koin.compose.viewmodel.koinViewModel
import kotlin.time.Duration.Companion.milliseconds

/**
 * Declared as an extension on DialogHostScope, so it can only be called inside that scope. Both
 * view models default to instances resolved by Koin, and callers may pass their own.
 */
@Composable
fun DialogHostScope.AboutDialog(
    onDismissRequest: () -> Unit,
    themeViewModel: ThemeSettingsViewModel = koinViewModel(),
    viewModel: AboutViewModel = koinViewModel()
) {
    // Read as Compose state, so the red-pill dialog and the blue-pill callback below see the
    // current unlock value after each recomposition.
    val matrixBackgroundUnlocked by themeViewModel.prefs.matrixBackgroundUnlocked.getAsState()
    val updateCheck by viewModel.updateCheck.collectAsStateWithLifecycle()

    // Keyed on Unit, so the update check runs once each time the dialog enters composition. Later
    // recompositions do not repeat it.
    LaunchedEffect(Unit) { viewModel.checkForUpdate() }

    // Plain remember, unlike the two flags below, so the red-pill dialog is not restored after the
    // state is saved and recreated. The changelog and people dialogs are restored. For
    // peopleVisible, null means closed and a value chooses which list to show.
    var redPillVisible by remember { mutableStateOf(false) }
    var changelogVisible by rememberSaveable { mutableStateOf(false) }
    var peopleVisible by rememberSaveable { mutableStateOf<PeopleList?>(null) }
    val openUrl = rememberOpenUrl()

    DialogHost(redPillVisible) {
        // Choosing blue calls forgetMatrixBackground only when the background is already unlocked;
        // otherwise it does nothing.
        RedPillDialog(
            unlocked = matrixBackgroundUnlocked,
            onSelectRed = { themeViewModel.unlockMatrixBackground() },
            onSelectBlue = { if (matrixBackgroundUnlocked) themeViewModel.forgetMatrixBackground() },
            onDismiss = { redPillVisible = false },
        )
    }

    DialogHost(changelogVisible) {
        // Opened from the update button in VersionCard. The changelog dialog is told to run its
        // own update check.
        ManagerChangelogDialog(
            onDismissRequest = { changelogVisible = false },
            checkForUpdate = true,
        )
    }

    // The content lambda receives the list held in peopleVisible. Dismissing sets it back to null,
    // which closes the dialog.
    DialogHost(peopleVisible) { list ->
        PeopleDialog(
            list = list,
            onDismissRequest = { peopleVisible = null },
        )
    }

    // The Close button and any outside dismissal both go to the caller's onDismissRequest; the
    // nested dialogs only reset their own local flags.
    AppDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            AppDialogOutlinedButton(
                text = stringResource(R.string.close),
                onClick = onDismissRequest,
                modifier = Modifier.fillMaxWidth(),
            )
        },
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Defaults.SpaceLarge),
            horizontalAlignment = Alignment.Start,
        ) {
            AboutHeader()
            VersionCard(
                updateCheck = updateCheck,
                onVersionClick = { changelogVisible = true },
                onPillsFound = { redPillVisible = true },
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.about_links),
                    modifier = Modifier.padding(horizontal = Defaults.SpaceExtraSmall),
                    color = dialogSecondaryTextColor(),
                    style = MaterialTheme.typography.labelLarge,
                )
                // The donate tile stands alone above the grid and is tinted with the primary
                // colour at 12% alpha. All other tiles use the default card fill.
                AboutTile(
                    link = AboutViewModel.donateLink,
                    onClick = { openUrl(AboutViewModel.donateLink.url) },
                    containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                )
                // chunked(2) pairs the links into rows. For example, five links give rows of 2, 2
                // and 1.
                AboutViewModel.links.chunked(2).forEach { row ->
                    TileRow {
                        row.forEach { link ->
                            AboutTile(
                                link = link,
                                onClick = { openUrl(link.url) },
                                modifier = Modifier.weight(1f),
                            )
                        }
                        // For a row holding one link, one weighted Spacer is added, so that tile
                        // takes half the width instead of stretching across the row.
                        repeat(2 - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
                // These two tiles only set peopleVisible, which opens PeopleDialog above with the
                // chosen list.
                TileRow {
                    AboutTile(
                        title = stringResource(R.string.contributors),
                        icon = MaterialSymbols.Rounded.Group,
                        onClick = { peopleVisible = PeopleList.CONTRIBUTORS },
                        modifier = Modifier.weight(1f),
                    )
                    AboutTile(
                        title = stringResource(R.string.supporters),
                        icon = MaterialSymbols.Rounded.Volunteer_activism,
                        onClick = { peopleVisible = PeopleList.SUPPORTERS },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

@Composable
private fun AboutHeader() {
    val contentColor = dialogTextColor()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceLarge)
    ) {
        // Square logo tile of LogoTileSize, clipped to the large corner radius, on a veil derived
        // from the dialog's text colour.
        Box(
            modifier = Modifier
                .size(LogoTileSize)
                .clip(RoundedCornerShape(Defaults.CornerLargeIncreased))
                .background(neutralVeil(contentColor)),
            contentAlignment = Alignment.Center,
        ) {
            LandadexLauncherLogo(modifier = Modifier.fillMaxSize())
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.app_name),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = contentColor
            )
            Text(
                text = stringResource(R.string.about_component),
                style = MaterialTheme.typography.bodyMedium,
                color = dialogSecondaryTextColor()
            )
        }
    }
}

/**
 * Shows the build's version and the update-check result. It doubles as the hidden tap target for
 * the red-pill dialog.
 */
@Composable
private fun VersionCard(
    updateCheck: AppUpdateCheck,
    onVersionClick: () -> Unit,
    onPillsFound: () -> Unit,
) {
    val view = LocalView.current
    // pointerInput is keyed on Unit, so its gesture block is never restarted. Reading the callback
    // through rememberUpdatedState lets that block call the latest onPillsFound instead of the
    // first one captured.
    val currentOnPillsFound by rememberUpdatedState(onPillsFound)
    var versionTaps by remember { mutableIntStateOf(0) }
    // The effect restarts whenever versionTaps changes, which cancels the pending delay. The count
    // therefore resets only after PILL_TAP_TIMEOUT passes with no tap. For example, taps 1000 ms
    // apart keep counting, but a 1600 ms pause sets it back to zero.
    LaunchedEffect(versionTaps) {
        // The reset to zero also restarts this effect; returning here stops it from starting
        // another pointless delay.
        if (versionTaps == 0) return@LaunchedEffect
        delay(PILL_TAP_TIMEOUT)
        versionTaps = 0
    }

    SurfaceCard(
        modifier = Modifier.pointerInput(Unit) {
            // Taps 1 to 3 give no feedback. Taps 4 to 6 give a short key haptic as a hint. The 7th
            // tap gives a long-press haptic and reports the find.
            detectTapGestures { _ ->
                versionTaps += 1
                when {
                    versionTaps >= 7 -> {
                        // The count is reset before the callback, so the dialog can only be raised
                        // again after seven more taps.
                        versionTaps = 0
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        currentOnPillsFound()
                    }

                    versionTaps > 3 -> view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                }
            }
        },
        cornerRadius = Defaults.CornerLargeIncreased,
    ) {
        Column(
            modifier = Modifier.padding(Defaults.SpaceLarge),
            verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
            ) {
                Text(
                    text = stringResource(R.string.version),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                )
                // A prerelease badge is shown beside the label when PreferencesManager reports a
                // dev version.
                if (PreferencesManager.isDevVersion()) {
                    StatusBadge(
                        text = stringResource(R.string.changelog_badge_prerelease),
                        tone = SemanticTone.Warning,
                    )
                }
            }
            Text(
                text = isolateLtr(BuildConfig.VERSION_NAME),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
            )
            // Only UpToDate and Available add a section below the version. Any other
            // AppUpdateCheck state shows the version alone.
            if (updateCheck is AppUpdateCheck.UpToDate) {
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
                Text(
                    text = stringResource(R.string.about_up_to_date),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            if (updateCheck is AppUpdateCheck.Available) {
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                ) {
                    // The version shown is the one from the available asset, not the installed
                    // build's.
                    Text(
                        text = stringResource(
                            R.string.about_update_available,
                            isolateLtr(updateCheck.asset.version),
                        ),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    val updateLabel = stringResource(R.string.update)
                    // onVersionClick is invoked only from this button; tapping the card itself
                    // only counts taps. In AboutDialog it opens the changelog dialog.
                    ActionPillButton(
                        onClick = onVersionClick,
                        icon = MaterialSymbols.Rounded.Download,
                        label = updateLabel,
                        compact = true,
                        contentDescription = updateLabel,
                        colors = ActionPillColors.primary(),
                    )
                }
            }
        }
    }
}

/**
 * Lays out tiles in a full-width row with small gaps. Items are aligned to the top, so tiles of
 * different heights share a top edge.
 */
@Composable
private fun TileRow(content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
        verticalAlignment = Alignment.Top,
        content = content,
    )
}

/**
 * Resolves the link's string resource title and its icon, then delegates to the title-and-icon
 * overload below.
 */
@Composable
private fun AboutTile(
    link: AboutLink,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = cardFill(),
) {
    AboutTile(
        title = stringResource(link.title),
        icon = link.icon,
        onClick = onClick,
        modifier = modifier,
        containerColor = containerColor,
    )
}

/**
 * Clickable card with an icon and a title. Its minimum height is TallTouchTarget, and the title
 * wraps to at most two lines and is then ellipsized. The weighted title fills the remaining width,
 * so the icon keeps its size in narrow half-width tiles.
 */
@Composable
private fun AboutTile(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = cardFill(),
) {
    SurfaceCard(
        modifier = modifier,
        onClick = onClick,
        containerColor = containerColor,
    ) {
        Row(
            modifier = Modifier
                .heightIn(min = Defaults.TallTouchTarget)
                .padding(horizontal = Defaults.SpaceMedium, vertical = Defaults.SpaceSmall),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
        ) {
            ThemedIcon(icon = icon)
            Text(
                title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** Idle time after which the version tap count resets. */
private val PILL_TAP_TIMEOUT = 1500.milliseconds

/**
 * Side length of the square logo tile in the header.
 */
private val LogoTileSize = 64.dp
