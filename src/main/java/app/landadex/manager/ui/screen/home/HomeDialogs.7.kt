package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.JsonPatchBundle
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.ui.model.SourceScope
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.screen.shared.MarkedIcon
import app.landadex.manager.ui.screen.shared.RemoteImage
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItemCard
import app.landadex.manager.ui.screen.shared.iconMarkOverhang
import app.landadex.manager.ui.screen.sources.bareLink
import app.landadex.manager.ui.screen.sources.remoteLinkIcon
import app.landadex.manager.ui.screen.sources.remoteLinkTitle
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.SourceUrl
import coil.request.ImageRequest
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Check

/** Bundle/source avatar, falling back to the source icon. */
@Composable
private fun sourceIconContent(
    sourceIcon: ImageVector,
    avatarUrl: String?,
    placeholderUrl: String?
) {
    // With both URLs, the owner avatar already in Coil's memory cache under placeholderUrl shows
    // while the bundle avatar loads. If the load fails, the plain source icon is drawn instead.
    if (avatarUrl != null && placeholderUrl != null) {
        // Show the cached placeholder image while the avatar loads.
        val context = LocalContext.current
        RemoteImage(
            request = ImageRequest.Builder(context)
                .data(avatarUrl)
                .placeholderMemoryCacheKey(placeholderUrl)
                .allowHardware(false)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .size(SourceIconSize)
                .clip(CircleShape),
            isAdaptiveIcon = false,
            fallback = fallback@{ _, _ ->
                Icon(
                    imageVector = sourceIcon,
                    contentDescription = null,
                    modifier = Modifier.size(SourceIconSize),
                    tint = MaterialTheme.colorScheme.outline
                )
            }
        )
    } else if (avatarUrl != null) {
        // With no placeholder, nothing is shown until the avatar arrives, and a failed load falls
        // back to the source icon.
        RemoteImage(
            request = ImageRequest.Builder(LocalContext.current)
                .data(avatarUrl)
                .allowHardware(false)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .size(SourceIconSize)
                .clip(CircleShape),
            isAdaptiveIcon = false,
            fallback = fallback@{ _, _ ->
                Icon(
                    imageVector = sourceIcon,
                    contentDescription = null,
                    modifier = Modifier.size(SourceIconSize),
                    tint = MaterialTheme.colorScheme.outline
                )
            }
        )
    } else {
        // With no avatar URL, no request is made.
        Icon(
            imageVector = sourceIcon,
            contentDescription = null,
            modifier = Modifier.size(SourceIconSize),
            tint = MaterialTheme.colorScheme.outline
        )
    }
}

/**
 * Used both for the avatar and as the MarkedIcon size, so the badge lines up with the circle.
 */
internal val SourceIconSize = 112.dp

// Icon size for the scope rows.
internal val SourceRowIconSize = 40.dp

/**
 * Source icon with a badge mark.
 */
@Composable
internal fun SourceIcon(
    sourceIcon: ImageVector,
    badgeIcon: ImageVector,
    badgeTint: Color,
    avatarUrl: String? = null,
    placeholderUrl: String? = null
) {
    // Bottom padding leaves room for the mark, which overhangs the icon by iconMarkOverhang.
    MarkedIcon(
        icon = badgeIcon,
        tint = badgeTint,
        size = SourceIconSize,
        modifier = Modifier.padding(bottom = iconMarkOverhang)
    ) {
        sourceIconContent(sourceIcon, avatarUrl, placeholderUrl)
    }
}

/**
 * Add-source dialog for a deep link.
 */
@Composable
fun DeepLinkAddSourceDialog(
    scope: DialogHostScope,
    remoteLink: String,
    title: String?,
    sourceScope: SourceScope,
    packageName: String?,
    colors: List<Color>?,
    alreadyAdded: Boolean,
    leftOut: Boolean,
    onConfirm: (prerelease: Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    // Only an app-scoped link counts as "app added". For Whole or Universal, alreadyAdded changes
    // the badge and subtitle but not the button or back action.
    val appAdded = sourceScope is SourceScope.App && alreadyAdded
    val sourceTitle = remoteLinkTitle(remoteLink)
    // Normalized bundle URL; null when the link can't be normalized.
    val normalized = remember(remoteLink) {
        // Any exception from normalization becomes null. That hides the prerelease option and
        // drops the bundle avatar.
        runCatching { SourceUrl.normalizeBundleUrl(remoteLink) }.getOrNull()
    }
    // When this is null, the owner avatar is loaded directly and no placeholder is passed.
    val bundleAvatar = normalized?.let { PatchBundleSource.bundleAvatarUrl(it) }
    // For a source title "owner/repo" this gives "repo". A title with no '/' is used whole.
    val displayTitle = title ?: sourceTitle.substringAfter('/')
    // If bareLink gives "github.com/owner/repo" and the title is "owner/repo", this reads
    // "github.com/owner".
    val subtitle = bareLink(remoteLink).substringBefore('/') + "/" + sourceTitle.substringBefore('/')
    // An app already added turns the confirm button into bringing that app back.
    val buttonText = stringResource(if (appAdded) R.string.deep_link_add_source_app_back else R.string.deep_link_add_source_message)
    // The badge shows a check once added, otherwise the remote link icon a second time.
    val icon: @Composable () -> Unit = {
        val remoteIcon = remoteLinkIcon(remoteLink)
        SourceIcon(
            remoteIcon,
            badgeIcon = if (alreadyAdded) MaterialSymbols.Rounded.Check else remoteLinkIcon(remoteLink),
            badgeTint = if (alreadyAdded) SemanticTone.Success.accent else MaterialTheme.colorScheme.inverseSurface,
            avatarUrl = bundleAvatar ?: PatchBundleSource.ownerAvatarUrl(remoteLink),
            placeholderUrl = PatchBundleSource.ownerAvatarUrl(remoteLink).takeIf { bundleAvatar != null }
        )
    }
    // The Whole scope has no summary row under the dialog.
    val extra: (@Composable () -> Unit)? = when (sourceScope) {
        SourceScope.Whole -> null
        is SourceScope.App -> {
            {
                DeepLinkScopeRow(
                    icon = {
                        AppIcon(
                            packageName = sourceScope.packageName,
                            modifier = Modifier.size(SourceRowIconSize),
                            colors = colors ?: AppCardColorDefaults.defaultGradientColors
                        )
                    },
                    title = packageName ?: sourceScope.packageName,
                    subtitle = stringResource(
                        when {
                            // alreadyAdded is tested first, so leftOut only matters for a source
                            // that is already added.
                            !alreadyAdded -> R.string.deep_link_add_source_only_app
                            leftOut -> R.string.sources_apps_left_out
                            else -> R.string.sources_apps_brought
                        }
                    )
                )
            }
        }
        SourceScope.Universal -> {
            {
                DeepLinkScopeRow(
                    icon = {
                        Icon(
                            imageVector = MaterialSymbols.Rounded.Apps,
                            contentDescription = null,
                            modifier = Modifier.size(SourceRowIconSize),
                            tint = MaterialTheme.colorScheme.outline
                        )
                    },
                    title = stringResource(R.string.expert_mode_universal_patches),
                    subtitle = stringResource(if (alreadyAdded) R.string.sources_apps_brought else R.string.deep_link_add_source_only_universal)
                )
            }
        }
    }
    // Prerelease is only offered for new sources. The back action is hidden when the confirm
    // button already brings the app back.
    AddSourceConfirmDialog(
        scope = scope,
        title = displayTitle,
        subtitle = subtitle,
        buttonText = buttonText,
        icon = icon,
        extra = extra,
        isWhole = sourceScope == SourceScope.Whole,
        // Gate on the normalized URL, not the raw link.
        showPrerelease = !alreadyAdded && normalized != null &&
                JsonPatchBundle.supportsPrerelease(normalized),
        showBack = !appAdded,
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/** Settings-style row for the deep-link dialog's scope summary. */
@Composable
private fun DeepLinkScopeRow(
    icon: @Composable () -> Unit,
    title: String,
    subtitle: String
) {
    // onClick is null, so the card only shows the summary and does not act on taps.
    SettingsGroup {
        SettingsItemCard(onClick = null) {
            IconTextRow(
                modifier = Modifier.padding(Defaults.spaceLarge),
                icon = icon,
                title = title,
                subtitle = subtitle
            )
        }
    }
}
