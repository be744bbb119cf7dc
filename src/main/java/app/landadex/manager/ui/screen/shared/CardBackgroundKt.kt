@file:JvmName("CardBackgroundKt")

package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

import app.landadex.manager.util.ensureContrast

/**
 * The background color of the enclosing opaque card, so content composed inside
 * it can distinguish itself from it. Null means no opaque card background is known.
 */
val LocalCardBackground = compositionLocalOf<Color?> { null }

/**
 * An optional accent colour override. Null when none is provided.
 */
val LocalAccent = compositionLocalOf<Color?> { null }

/**
 * [base] pushed to stand clear of the enclosing card background via [ensureContrast].
 * With no known card background ([LocalCardBackground] null) [base] is returned unchanged.
 */
@Composable
fun distinctFromCard(
    base: Color,
): Color {
    // Read during composition, so the result follows whichever card background provider encloses
    // the caller; outside any card it stays base.
    val background = LocalCardBackground.current ?: return base
    return base.ensureContrast(background, 0.15f)
}
