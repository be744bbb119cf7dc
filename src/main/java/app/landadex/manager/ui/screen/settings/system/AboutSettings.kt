/*
 * Builds the About parts of the settings screen with Compose. AboutGroup is a compact section with
 * two rows. One shows the app name and version and opens an about dialog. The other hands
 * SettingsSubpage.ABOUT to the caller's callback. AboutSettings is that subpage. It lists rows for
 * the changelog, licenses, debug log export, an optional onboarding restart and mini games. Dialog
 * visibility lives in local boolean state that a row's click sets to true and the dialog's dismiss
 * callback resets. The debug log row passes a file name from ImportExportViewModel to a document
 * saver, whose save goes back to the same view model.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import app.landadex.manager.BuildConfig
import app.landadex.manager.R
import app.landadex.manager.ui.screen.home.ManagerChangelogDialog
import app.landadex.manager.ui.screen.settings.SubpageItem
import app.landadex.manager.ui.screen.settings.SettingsSubpage
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.screen.shared.rememberLandadexLogoBitmap
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.util.isolateLtr
import app.landadex.manager.util.rememberDocumentSaver
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Article
import com.composables.icons.materialsymbols.rounded.Bug_report
import com.composables.icons.materialsymbols.rounded.Gavel
import com.composables.icons.materialsymbols.rounded.Help
import com.composables.icons.materialsymbols.rounded.Info
import com.composables.icons.materialsymbols.rounded.Lightbulb
import com.composables.icons.materialsymbols.rounded.Sports_esports

/**
 * Small rounded label whose background and text colors both come from the chosen BadgeStyle, so
 * callers pick a style rather than raw colors.
 */
@Composable
private fun InfoBadge(
    text: String,
    style: BadgeStyle
) {
    val colorScheme = MaterialTheme.colorScheme

    // Maps each style to a (background, text) pair. For example, Primary puts full-strength
    // primary text on the primary color at 15% alpha. Secondary and Tertiary put on-container text
    // over their container colors at 30% alpha. The when has no else branch, so a new BadgeStyle
    // constant needs a branch here.
    val (backgroundColor, textColor) = when (style) {
        BadgeStyle.Primary -> colorScheme.primary.copy(alpha = 0.15f) to colorScheme.primary
        BadgeStyle.Secondary -> colorScheme.secondaryContainer.copy(alpha = 0.3f) to colorScheme.onSecondaryContainer
        BadgeStyle.Tertiary -> colorScheme.tertiaryContainer.copy(alpha = 0.3f) to colorScheme.onTertiaryContainer
    }

    // Clip comes before background so the tint is cut to the rounded corners. Padding comes after
    // background so the padded area is tinted too.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(Defaults.CornerExtraSmall))
            .background(backgroundColor)
            .padding(horizontal = 6.dp, vertical = 2.dp)
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            color = textColor
        )
    }
}

/**
 * Private to this file and read only by InfoBadge's color mapping.
 */
private enum class BadgeStyle {
    Primary,
    Secondary,
    Tertiary
}

@Composable
fun AboutGroup(
    onSubpageClick: (SettingsSubpage) -> Unit
) {
    val landadexLogoBitmap = rememberLandadexLogoBitmap()
    // Uses rememberSaveable, so an open about dialog stays open across configuration changes. The
    // changelog flag in AboutSettings uses plain remember and closes on recreation.
    var showAboutDialog by rememberSaveable { mutableStateOf(false) }

    DialogHost(visible = showAboutDialog) {
        AboutDialog(onDismissRequest = { showAboutDialog = false })
    }

    SettingsSection(
        title = stringResource(R.string.settings_system_about),
        icon = MaterialSymbols.Rounded.Info
    ) {
        SettingsGroup {
            // App info
            SettingsItem(
                onClick = { showAboutDialog = true },
                title = stringResource(R.string.app_name),
                description = stringResource(R.string.version) + " " + isolateLtr(BuildConfig.VERSION_NAME),
                leadingContent = {
                    if (landadexLogoBitmap != null) {
                        // Drawn only when rememberLandadexLogoBitmap returned a bitmap; while it
                        // is null the leading slot stays empty. The tint recolors the bitmap with
                        // the theme's primary color.
                        Icon(
                            bitmap = landadexLogoBitmap,
                            contentDescription = null,
                            modifier = Modifier.size(Defaults.iconSize),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            )

            // Navigation is left to the caller: this row only reports SettingsSubpage.ABOUT
            // through onSubpageClick.
            SubpageItem(
                subpage = SettingsSubpage.ABOUT,
                onClick = onSubpageClick
            )
        }
    }
}

/**
 * The view model defaults to one resolved through Koin, and a caller can pass its own. A null
 * onRestartOnboarding hides the onboarding row instead of showing a disabled one.
 */
@Composable
fun AboutSettings(
    onOpenLicenses: () -> Unit,
    onMiniGames: () -> Unit,
    onRestartOnboarding: (() -> Unit)?,
    viewModel: ImportExportViewModel = koinViewModel()
) {
    // Plain remember, so the changelog dialog closes if the composition is recreated.
    var showChangelog by remember { mutableStateOf(false) }

    // Gives a function that takes a file name, used by the debug log row. The saved document is
    // typed text/plain and handed to viewModel.exportDebugLogs.
    val saveDebugLogs = rememberDocumentSaver(
        mimeType = "text/plain",
        onSave = viewModel::exportDebugLogs
    )

    // DialogHost shows the changelog dialog only while showChangelog is true. Dismissing sets the
    // flag back to false.
    DialogHost(visible = showChangelog) {
        ManagerChangelogDialog(onDismissRequest = { showChangelog = false })
    }

    SettingsColumn {
        // ==================== Changelog & Licenses ====================
        SettingsSection(
            title = stringResource(R.string.settings_about_section_project),
            icon = MaterialSymbols.Rounded.Info
        ) {
            SettingsGroup {
                SettingsItem(
                    onClick = { showChangelog = true },
                    icon = MaterialSymbols.Rounded.Article.autoMirrored,
                    title = stringResource(R.string.changelog),
                    description = stringResource(R.string.changelog_description)
                )

                SettingsItem(
                    onClick = onOpenLicenses,
                    icon = MaterialSymbols.Rounded.Gavel,
                    title = stringResource(R.string.opensource_licenses),
                    description = stringResource(R.string.opensource_licenses_description)
                )
            }
        }

        // ============================================================
        // Help
        // ============================================================
        SettingsSection(
            title = stringResource(R.string.settings_about_section_help),
            icon = MaterialSymbols.Rounded.Help.autoMirrored
        ) {
            SettingsGroup {
                // Each click asks the view model for a fresh debug log file name and passes it to
                // saveDebugLogs. The trailing slot holds a Primary-style InfoBadge.
                SettingsItem(
                    onClick = { saveDebugLogs(viewModel.getDebugLogFileName()) },
                    icon = MaterialSymbols.Rounded.Bug_report,
                    title = stringResource(R.string.settings_system_export_debug_logs),
                    description = stringResource(R.string.settings_system_export_debug_logs_description),
                    trailingContent = {
                        InfoBadge(text = "?", style = BadgeStyle.Primary)
                    }
                )

                // Re-show onboarding tour
                if (onRestartOnboarding != null) {
                    // Rendered only inside the null check above, so the lambda passed to onClick
                    // here is the non-null onRestartOnboarding.
                    SettingsItem(
                        onClick = onRestartOnboarding,
                        icon = MaterialSymbols.Rounded.Lightbulb,
                        title = stringResource(R.string.onboarding_restart_title),
                        description = stringResource(R.string.onboarding_restart_desc)
                    )
                }

                SettingsItem(
                    onClick = onMiniGames,
                    icon = MaterialSymbols.Rounded.Sports_esports,
                    title = stringResource(R.string.mini_games),
                    description = stringResource(R.string.mini_games_description)
                )
            }
        }
    }
}
