/*
 * Builds the appearance tab of the settings screen, a padded column holding one selector of theme
 * choices, each with an icon, a fixed key and a localized label. Four outlined icons are drawn
 * from path commands the first time they are needed and kept in file-level variables, so later
 * compositions reuse the same ImageVector. The class is itself a composable function: invoke
 * builds the item list, works out the selected key from its constructor flags, and passes both,
 * plus a remembered selection callback, to SelectorSection.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.ui.screen.settings.appearance.SelectorItem
import app.pelbetix.manager.ui.screen.settings.appearance.SelectorSection
import app.pelbetix.manager.ui.theme.Theme
import app.pelbetix.manager.ui.viewmodel.ThemeSettingsViewModel
import brut.util.AaptManager
import kotlinx.coroutines.CoroutineScope

/**
 * Starts as null; invoke fills it with the built vector the first time it finds null and reuses it
 * after that.
 */
private var cachedPhoneAndroid: ImageVector? = null

/**
 * Draws a phone: a rounded body spanning x 5..19 and y 1..23, then a screen rectangle (x 7..17, y
 * 4..18) and a slot (x 10..14, y 20..21). Both inner shapes wind opposite to the body, so the
 * default nonzero fill cuts them out.
 */
private fun buildPhoneAndroidIcon(): ImageVector {
    // The viewport matches the 24dp default size, so one path unit is one dp when the icon is
    // drawn at that size.
    val builder = ImageVector.Builder("Outlined.PhoneAndroid", 24.dp, 24.dp, 24f, 24f)
    val path = PathBuilder()
    path.moveTo(16f, 1f)
    path.lineTo(8f, 1f)
    path.curveTo(6.34f, 1f, 5f, 2.34f, 5f, 4f)
    path.verticalLineToRelative(16f)
    path.curveToRelative(0f, 1.66f, 1.34f, 3f, 3f, 3f)
    path.horizontalLineToRelative(8f)
    path.curveToRelative(1.66f, 0f, 3f, -1.34f, 3f, -3f)
    path.lineTo(19f, 4f)
    path.curveToRelative(0f, -1.66f, -1.34f, -3f, -3f, -3f)
    path.close()
    path.moveTo(17f, 18f)
    path.lineTo(7f, 18f)
    path.lineTo(7f, 4f)
    path.horizontalLineToRelative(10f)
    path.verticalLineToRelative(14f)
    path.close()
    path.moveTo(14f, 21f)
    path.horizontalLineToRelative(-4f)
    path.verticalLineToRelative(-1f)
    path.horizontalLineToRelative(4f)
    path.verticalLineToRelative(1f)
    path.close()
    // No stroke brush is passed, so the shape is drawn only by its black fill.
    builder.addPath(
        pathData = path.nodes,
        fill = SolidColor(Color.Black),
        strokeLineWidth = 1f,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f
    )
    return builder.build()
}

private var cachedLightMode: ImageVector? = null

/**
 * Draws a sun: a ring between radius 3 and radius 5 around (12,12), plus eight rounded rays. The
 * inner circle winds the opposite way to the outer one, which leaves the centre hollow.
 */
private fun buildLightModeIcon(): ImageVector {
    val builder = ImageVector.Builder("Outlined.LightMode", 24.dp, 24.dp, 24f, 24f)
    val path = PathBuilder()
    path.moveTo(12f, 9f)
    path.curveToRelative(1.65f, 0f, 3f, 1.35f, 3f, 3f)
    // Each reflective curve mirrors the previous control point, so four quarter arcs close the
    // circle back at (12,9).
    path.reflectiveCurveToRelative(-1.35f, 3f, -3f, 3f)
    path.reflectiveCurveToRelative(-3f, -1.35f, -3f, -3f)
    path.reflectiveCurveTo(10.35f, 9f, 12f, 9f)
    path.moveTo(12f, 7f)
    path.curveToRelative(-2.76f, 0f, -5f, 2.24f, -5f, 5f)
    path.reflectiveCurveToRelative(2.24f, 5f, 5f, 5f)
    path.reflectiveCurveToRelative(5f, -2.24f, 5f, -5f)
    path.reflectiveCurveTo(14.76f, 7f, 12f, 7f)
    path.lineTo(12f, 7f)
    path.close()
    // Left ray: a capsule spanning x 1..5 and y 11..13. The block after it repeats the shape at x
    // 19..23.
    path.moveTo(2f, 13f)
    path.lineToRelative(2f, 0f)
    path.curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f)
    path.reflectiveCurveToRelative(-0.45f, -1f, -1f, -1f)
    path.lineToRelative(-2f, 0f)
    path.curveToRelative(-0.55f, 0f, -1f, 0.45f, -1f, 1f)
    path.reflectiveCurveTo(1.45f, 13f, 2f, 13f)
    path.close()
    path.moveTo(20f, 13f)
    path.lineToRelative(2f, 0f)
    path.curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f)
    path.reflectiveCurveToRelative(-0.45f, -1f, -1f, -1f)
    path.lineToRelative(-2f, 0f)
    path.curveToRelative(-0.55f, 0f, -1f, 0.45f, -1f, 1f)
    path.reflectiveCurveTo(19.45f, 13f, 20f, 13f)
    path.close()
    // Top ray: a vertical capsule spanning x 11..13 and y 1..5. The block after it repeats the
    // shape at y 19..23.
    path.moveTo(11f, 2f)
    path.verticalLineToRelative(2f)
    path.curveToRelative(0f, 0.55f, 0.45f, 1f, 1f, 1f)
    path.reflectiveCurveToRelative(1f, -0.45f, 1f, -1f)
    path.verticalLineTo(2f)
    path.curveToRelative(0f, -0.55f, -0.45f, -1f, -1f, -1f)
    path.reflectiveCurveTo(11f, 1.45f, 11f, 2f)
    path.close()
    path.moveTo(11f, 20f)
    path.verticalLineToRelative(2f)
    path.curveToRelative(0f, 0.55f, 0.45f, 1f, 1f, 1f)
    path.reflectiveCurveToRelative(1f, -0.45f, 1f, -1f)
    path.verticalLineToRelative(-2f)
    path.curveToRelative(0f, -0.55f, -0.45f, -1f, -1f, -1f)
    path.curveTo(11.45f, 19f, 11f, 19.45f, 11f, 20f)
    path.close()
    // The four remaining rays are diagonal capsules about 1.41 units wide, each drawn between two
    // rounded ends that sit 1.06 units apart on both axes.
    path.moveTo(5.99f, 4.58f)
    path.curveToRelative(-0.39f, -0.39f, -1.03f, -0.39f, -1.41f, 0f)
    path.curveToRelative(-0.39f, 0.39f, -0.39f, 1.03f, 0f, 1.41f)
    path.lineToRelative(1.06f, 1.06f)
    path.curveToRelative(0.39f, 0.39f, 1.03f, 0.39f, 1.41f, 0f)
    path.reflectiveCurveToRelative(0.39f, -1.03f, 0f, -1.41f)
    path.lineTo(5.99f, 4.58f)
    path.close()
    path.moveTo(18.36f, 16.95f)
    path.curveToRelative(-0.39f, -0.39f, -1.03f, -0.39f, -1.41f, 0f)
    path.curveToRelative(-0.39f, 0.39f, -0.39f, 1.03f, 0f, 1.41f)
    path.lineToRelative(1.06f, 1.06f)
    path.curveToRelative(0.39f, 0.39f, 1.03f, 0.39f, 1.41f, 0f)
    path.curveToRelative(0.39f, -0.39f, 0.39f, -1.03f, 0f, -1.41f)
    path.lineTo(18.36f, 16.95f)
    path.close()
    path.moveTo(19.42f, 5.99f)
    path.curveToRelative(0.39f, -0.39f, 0.39f, -1.03f, 0f, -1.41f)
    path.curveToRelative(-0.39f, -0.39f, -1.03f, -0.39f, -1.41f, 0f)
    path.lineToRelative(-1.06f, 1.06f)
    path.curveToRelative(-0.39f, 0.39f, -0.39f, 1.03f, 0f, 1.41f)
    path.reflectiveCurveToRelative(1.03f, 0.39f, 1.41f, 0f)
    path.lineTo(19.42f, 5.99f)
    path.close()
    path.moveTo(7.05f, 18.36f)
    path.curveToRelative(0.39f, -0.39f, 0.39f, -1.03f, 0f, -1.41f)
    path.curveToRelative(-0.39f, -0.39f, -1.03f, -0.39f, -1.41f, 0f)
    path.lineToRelative(-1.06f, 1.06f)
    path.curveToRelative(-0.39f, 0.39f, -0.39f, 1.03f, 0f, 1.41f)
    path.reflectiveCurveToRelative(1.03f, 0.39f, 1.41f, 0f)
    path.lineTo(7.05f, 18.36f)
    path.close()
    builder.addPath(
        pathData = path.nodes,
        fill = SolidColor(Color.Black),
        strokeLineWidth = 1f,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f
    )
    return builder.build()
}

private var cachedDarkMode: ImageVector? = null

/**
 * Draws an outlined moon. The first subpath traces the inner crescent contour, and the second
 * traces a radius-9 circle around (12,12) with a bite taken near the top right. The filled outline
 * is the area between the two contours.
 */
private fun buildDarkModeIcon(): ImageVector {
    val builder = ImageVector.Builder("Outlined.DarkMode", 24.dp, 24.dp, 24f, 24f)
    val path = PathBuilder()
    path.moveTo(9.37f, 5.51f)
    path.curveTo(9.19f, 6.15f, 9.1f, 6.82f, 9.1f, 7.5f)
    path.curveToRelative(0f, 4.08f, 3.32f, 7.4f, 7.4f, 7.4f)
    path.curveToRelative(0.68f, 0f, 1.35f, -0.09f, 1.99f, -0.27f)
    path.curveTo(17.45f, 17.19f, 14.93f, 19f, 12f, 19f)
    path.curveToRelative(-3.86f, 0f, -7f, -3.14f, -7f, -7f)
    path.curveTo(5f, 9.07f, 6.81f, 6.55f, 9.37f, 5.51f)
    path.close()
    path.moveTo(12f, 3f)
    path.curveToRelative(-4.97f, 0f, -9f, 4.03f, -9f, 9f)
    path.reflectiveCurveToRelative(4.03f, 9f, 9f, 9f)
    path.reflectiveCurveToRelative(9f, -4.03f, 9f, -9f)
    path.curveToRelative(0f, -0.46f, -0.04f, -0.92f, -0.1f, -1.36f)
    path.curveToRelative(-0.98f, 1.37f, -2.58f, 2.26f, -4.4f, 2.26f)
    path.curveToRelative(-2.98f, 0f, -5.4f, -2.42f, -5.4f, -5.4f)
    path.curveToRelative(0f, -1.81f, 0.89f, -3.42f, 2.26f, -4.4f)
    path.curveTo(12.92f, 3.04f, 12.46f, 3f, 12f, 3f)
    path.lineTo(12f, 3f)
    path.close()
    builder.addPath(
        pathData = path.nodes,
        fill = SolidColor(Color.Black),
        strokeLineWidth = 1f,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f
    )
    return builder.build()
}

private var cachedContrast: ImageVector? = null

/**
 * Draws a radius-10 circle around (12,12) with its right half hollowed out. The inner half-disc
 * starts at x 13 and winds opposite to the circle, which leaves a one-unit rim on the right and a
 * solid left half.
 */
private fun buildContrastIcon(): ImageVector {
    val builder = ImageVector.Builder("Outlined.Contrast", 24.dp, 24.dp, 24f, 24f)
    val path = PathBuilder()
    path.moveTo(12f, 22f)
    path.curveToRelative(5.52f, 0f, 10f, -4.48f, 10f, -10f)
    path.reflectiveCurveTo(17.52f, 2f, 12f, 2f)
    path.reflectiveCurveTo(2f, 6.48f, 2f, 12f)
    path.reflectiveCurveTo(6.48f, 22f, 12f, 22f)
    path.close()
    path.moveTo(13f, 4.07f)
    path.curveToRelative(3.94f, 0.49f, 7f, 3.85f, 7f, 7.93f)
    path.reflectiveCurveToRelative(-3.05f, 7.44f, -7f, 7.93f)
    path.verticalLineTo(4.07f)
    path.close()
    builder.addPath(
        pathData = path.nodes,
        fill = SolidColor(Color.Black),
        strokeLineWidth = 1f,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f
    )
    return builder.build()
}

/**
 * Implements the composable function type, so an instance can be passed wherever a composable
 * lambda is expected. Its flags are fixed when it is constructed, so a changed theme state only
 * shows through a new instance.
 */
class AppearanceTabContentLambda(
    private val dynamicColor: Boolean,
    private val supportsDynamicColor: Boolean,
    private val pureBlackTheme: Boolean,
    private val theme: Theme,
    private val scope: CoroutineScope,
    private val themeViewModel: ThemeSettingsViewModel,
) : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The list is rebuilt on every recomposition. Items reach SelectorSection in the order
            // they are added here.
            val items = mutableListOf<SelectorItem>()
            // The also block stores the new vector before it is used, so the path commands run
            // only on the first composition that finds the cache empty.
            val phoneIcon = cachedPhoneAndroid ?: buildPhoneAndroidIcon().also { cachedPhoneAndroid = it }
            // The key strings must match the values produced for selectedThemeKey below, because
            // the selected item is found by key.
            items += SelectorItem(phoneIcon, "SYSTEM", stringResource(R.string.settings_appearance_system))

            val lightIcon = cachedLightMode ?: buildLightModeIcon().also { cachedLightMode = it }
            items += SelectorItem(lightIcon, "LIGHT", stringResource(R.string.settings_appearance_light))

            val darkIcon = cachedDarkMode ?: buildDarkModeIcon().also { cachedDarkMode = it }
            items += SelectorItem(darkIcon, "DARK", stringResource(R.string.settings_appearance_dark))

            val blackIcon = cachedContrast ?: buildContrastIcon().also { cachedContrast = it }
            items += SelectorItem(blackIcon, "BLACK", stringResource(R.string.settings_appearance_black))

            // The DYNAMIC item is added only when supportsDynamicColor is true, which is the same
            // condition the first branch below requires.
            if (supportsDynamicColor) {
                items += SelectorItem(AaptManager.getAutoAwesome(), "DYNAMIC", stringResource(R.string.settings_appearance_dynamic))
            }

            // Dynamic colour wins over pure black, which wins over the base theme
            val selectedThemeKey = when {
                // Because this branch also checks supportsDynamicColor, the key never names an
                // item that is missing from the list. Example: with dynamicColor true,
                // supportsDynamicColor false, pureBlackTheme false and theme LIGHT, the result is
                // "LIGHT".
                dynamicColor && supportsDynamicColor -> "DYNAMIC"
                pureBlackTheme -> "BLACK"
                theme == Theme.LIGHT -> "LIGHT"
                theme == Theme.DARK -> "DARK"
                else -> "SYSTEM"
            }

            // Keyed on scope and themeViewModel, so the same callback instance is reused across
            // recompositions and rebuilt only when one of those two changes.
            val onThemeSelected = remember(scope, themeViewModel) {
                appearanceTabContentCallback(scope, themeViewModel)
            }

            // Receives the items, the key derived above and the callback, with null passed as the
            // fourth positional argument.
            SelectorSection(
                items = items,
                selectedKey = selectedThemeKey,
                onKeySelected = onThemeSelected,
                null
            )
        }
    }
}
