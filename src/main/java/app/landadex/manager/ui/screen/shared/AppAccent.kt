package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.avatarUrls
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.ui.theme.ThemeTraitsDefaults
import app.landadex.manager.util.compositeOpaqueOver
import app.landadex.manager.util.contrastingContent
import app.landadex.manager.util.isDarkBackground
import app.landadex.manager.util.isExtremeAccent
import app.landadex.manager.util.raisedOn
import app.landadex.manager.util.rememberSourceAccent

import org.koin.compose.koinInject

/**
 * Soft container fill tinted with the app's accent, or a faint onBackground wash when
 * there is no usable accent.
 */
@Composable
fun appAccentFill(color: Color?): Color =
    appAccentTint(
        color = color,
        alpha = 0.15f,
        fallback = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f)
    )

/**
 * The fill for a card that *is* the app's surface: a colour wash slightly stronger than
 * [appAccentFill]. Null when there's no usable accent, so the caller keeps the ordinary
 * card colour.
 */
@Composable
fun appAccentCardFill(color: Color?): Color? =
    usableAppAccent(color)?.copy(alpha = 0.18f)

/** Border colour for an accent-owned card, raised against the background. */
@Composable
fun appAccentBorder(color: Color?): Color {
    val colorScheme = MaterialTheme.colorScheme

    val selectedBorder = appAccentTint(
        color = color,
        alpha = 0.30f,
        fallback = colorScheme.outlineVariant
    )

    // The tinted border is passed through raisedOn against the background so the outline stays
    // visible; this also applies to the outlineVariant fallback.
    return selectedBorder.raisedOn(
        colorScheme.background,
        colorScheme.onBackground,
        2.5f
    )
}

// ── Accent rail ─────────────────────────────────────────────────────────────

/** Width of the thin accent rail a banner card anchors with. */
val AccentRailWidth = 2.dp

/**
 * The slim vertical rail a banner carries down its leading edge. Uses the current
 * [LocalAccent], or the theme's primary colour when no accent is provided. The caller
 * sets the height to match the content beside it.
 */
@Composable
fun AccentRail(modifier: Modifier = Modifier) {
    // LocalAccent already holds a usable accent, so only the primary fallback needs no check; the
    // 0.30 alpha keeps the rail a faint line.
    val accent = LocalAccent.current ?: MaterialTheme.colorScheme.primary
    Box(
        modifier
            .width(AccentRailWidth)
            .background(accent.copy(alpha = 0.30f), CircleShape)
    )
}

// ── Selection semantics ─────────────────────────────────────────────────────

/** Drops accents too extreme to tint a control with. */
fun readableAccent(color: Color?): Color? =
    color?.takeUnless { it.isExtremeAccent() }

/** The app's brand accent when it may tint a control, otherwise [fallback]. */
@Composable
fun appAccentTint(color: Color?, alpha: Float, fallback: Color): Color =
    usableAppAccent(color)?.copy(alpha = alpha) ?: fallback

/**
 * The app's accent adjusted to the current theme, or null when there is no accent or the
 * adjusted colour is too extreme to be readable.
 */
@Composable
fun usableAppAccent(color: Color?): Color? =
    readableAccent(color?.let { ThemeTraitsDefaults.accentColor(it) })

/**
 * The content colour for a container filled with [color]: onBackground over a translucent
 * fill, a contrasting colour over a solid one.
 */
@Composable
fun appAccentContent(color: Color): Color =
    if (color.alpha < 1f) MaterialTheme.colorScheme.onBackground
    else color.contrastingContent()

// ── The source's identity ───────────────────────────────────────────────────

/**
 * An app's brand colour, read from the bundle's metadata. Null when no metadata is known
 * for [packageName]; callers render that as the monochrome state.
 */
@Composable
fun rememberAppColor(packageName: String?): Color? {
    val metadata = rememberAppMetadata()
    // A null package, an unknown package, or metadata without icon colours all give null; the
    // first icon colour is the app's brand colour.
    return packageName?.let { metadata[it]?.gradientColors?.firstOrNull() }
}

/** The latest app metadata published by the bundle repository, keyed by package name. */
@Composable
fun rememberAppMetadata(): Map<String, BundleAppMetadata> {
    val repository: PatchBundleRepository = koinInject()
    // Collection pauses while the lifecycle is below STARTED, and the last value stays in use
    // until it resumes.
    val metadata by repository.allAppMetadata.collectAsStateWithLifecycle()
    return metadata
}

/**
 * All the live sources, keyed by uid, so screens can look a source up by its uid.
 * Collect once near the top of a screen and look up downward.
 */
@Composable
fun rememberSourcesByUid(): Map<Int, PatchBundleSource> {
    val repository: PatchBundleRepository = koinInject()
    val sources by repository.sources.collectAsStateWithLifecycle()
    // Keyed on the list so the map is rebuilt only when the sources change; with duplicate uids,
    // associateBy keeps the last source.
    return remember(sources) { sources.associateBy { it.uid } }
}

/**
 * Accent colour for one bundle. The default bundle (uid 0) is manager-backed; other
 * bundles take their colour from their repository's avatar, trying the primary URL and
 * then the fallback. Null until a colour is available.
 */
@Composable
fun rememberBundleAccent(source: PatchBundleSource): Color? {
    // The avatar URLs are passed even for the manager-backed uid 0 bundle; rememberSourceAccent
    // decides which input to use.
    val avatarUrls = source.avatarUrls
    return rememberSourceAccent(
        isManager = source.uid == 0,
        avatarUrl = avatarUrls.primary,
        localAvatarUrl = avatarUrls.fallback
    )
}

/**
 * Installs the usable form of [color] as [LocalAccent] for [content]. Pass `null` to clear
 * an enclosing accent.
 */
@Composable
fun ProvideAccent(color: Color?, content: @Composable () -> Unit) {
    // Readers of LocalAccent get the theme-adjusted, readable colour or null, never the raw
    // [color]; a null here hides any accent installed further up.
    CompositionLocalProvider(LocalAccent provides usableAppAccent(color), content = content)
}

/**
 * Installs both an accent and the card background it rests on: [surface] composited
 * opaquely over the theme background.
 */
@Composable
fun ProvideCardAccent(color: Color?, surface: Color, content: @Composable () -> Unit) {
    // The surface is composited over the theme background, so LocalCardBackground is always
    // opaque, even for a translucent wash such as appAccentCardFill's alpha-0.18 colour.
    CompositionLocalProvider(
        LocalAccent provides usableAppAccent(color),
        LocalCardBackground provides
            surface.compositeOpaqueOver(MaterialTheme.colorScheme.background),
        content = content
    )
}

/**
 * Monochrome wash for containers and outlines when there is no usable accent —
 * a faint [content] tint, slightly lighter when [content] is itself dark.
 */
@Composable
fun neutralVeil(content: Color = MaterialTheme.colorScheme.onBackground): Color =
    content.copy(alpha = if (content.isDarkBackground()) 0.08f else 0.10f)

/**
 * A badge tinted with a source's accent. It reads [LocalAccent] by default, so a plain call
 * picks up whatever [ProvideAccent] last installed above it. A neutral badge, or any badge
 * with an accent, uses the accent tint (or the neutral veil) with onBackground content; a
 * status [tone] without an accent uses the tone's own colours.
 */
@Composable
fun AppAccentBadge(
    label: String,
    modifier: Modifier = Modifier,
    accent: Color? = LocalAccent.current,
    vector: ImageVector? = null,
    tone: SemanticTone = SemanticTone.Neutral,
    onClick: (() -> Unit)? = null
) {
    // A status tone keeps its own colours only when there is no accent and the tone is not
    // Neutral; any accent overrides the tone.
    val usesAccentTint = accent != null || tone == SemanticTone.Neutral
    StatusBadge(
        text = label,
        modifier = modifier,
        icon = vector,
        tone = tone,
        containerColor = if (usesAccentTint) {
            // The accent is passed through usableAppAccent again here, so an accent that is
            // non-null but fails that check gets the neutral veil, never the tone's own container.
            appAccentTint(accent, 0.18f, neutralVeil())
        } else tone.container,
        contentColor = if (usesAccentTint) {
            MaterialTheme.colorScheme.onBackground
        } else tone.content,
        onClick = onClick
    )
}
