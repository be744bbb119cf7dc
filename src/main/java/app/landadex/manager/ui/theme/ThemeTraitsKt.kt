/*
 * Shares one ThemeTraits value with every composable beneath its provider.
 */
package app.landadex.manager.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Reads without a provider get a default ThemeTraits(); changing a provided value recomposes the
 * whole subtree.
 */
val LocalThemeTraits: ProvidableCompositionLocal<ThemeTraits> = staticCompositionLocalOf { ThemeTraits() }
