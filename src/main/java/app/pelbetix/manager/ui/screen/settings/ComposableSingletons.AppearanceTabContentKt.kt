/*
 * Holds two composable lambda singletons for the appearance tab. Each emits one icon through
 * SQLite.LandadexIcon__UE9MAk after the usual check that lets Compose skip an unchanged group. The
 * first lazily builds an Outlined.ScreenRotation vector and caches it in
 * Dimension._screenRotation, so its path commands run only while that field is null. The second
 * builds nothing and passes Room.chevronRight as it stands.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.animation.PathBuilders
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.EmptyPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.room.Room
import androidx.sqlite.SQLite
import coil.size.Dimension

object `ComposableSingletons$AppearanceTabContentKt` {
    @JvmField
    val lambda_1 = ComposableLambdaImpl(-1743200392, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            // Skipping keeps the previously emitted icon. For changed = 2 with a skipping
            // composer, the cache read and the icon call below are not reached.
            impl.skipToGroupEnd()
        } else {
            // Dimension._screenRotation doubles as the cache, and a null value means the vector
            // has not been built yet.
            var vector = Dimension._screenRotation
            if (vector == null) {
                val builder = ImageVector.Builder("Outlined.ScreenRotation", 24.0F, 24.0F, 24.0F, 24.0F, autoMirror = false)
                val list = EmptyPath
                val color = SolidColor(Color.Black)
                // From (16.48, 2.52) the relative curve ends at (22.45, 11). The horizontal step
                // then reaches (23.95, 11), and curveTo lands at (12, 0).
                val builder1 = PathBuilders.startPath(16.48F, 2.52F)
                builder1.curveToRelative(3.27F, 1.55F, 5.61F, 4.72F, 5.97F, 8.48F)
                builder1.horizontalLineToRelative(1.5F)
                builder1.curveTo(23.44F, 4.84F, 18.29F, 0.0F, 12.0F, 0.0F)
                builder1.lineToRelative(-0.66F, 0.03F)
                PathBuilders.lineToRelativeTwiceAndClose(builder1, 3.81F, 3.81F, 1.33F, -1.32F)
                builder1.moveTo(10.23F, 1.75F)
                builder1.curveToRelative(-0.59F, -0.59F, -1.54F, -0.59F, -2.12F, 0.0F)
                builder1.lineTo(1.75F, 8.11F)
                builder1.curveToRelative(-0.59F, 0.59F, -0.59F, 1.54F, 0.0F, 2.12F)
                builder1.lineToRelative(12.02F, 12.02F)
                builder1.curveToRelative(0.59F, 0.59F, 1.54F, 0.59F, 2.12F, 0.0F)
                builder1.lineToRelative(6.36F, -6.36F)
                builder1.curveToRelative(0.59F, -0.59F, 0.59F, -1.54F, 0.0F, -2.12F)
                builder1.lineTo(10.23F, 1.75F)
                builder1.close()
                // Each subpath starts with moveTo and finishes with close or the helper, and all
                // of them share the one addPath call below.
                builder1.moveTo(14.83F, 21.19F)
                builder1.lineTo(2.81F, 9.17F)
                builder1.lineToRelative(6.36F, -6.36F)
                PathBuilders.lineToRelativeTwiceAndClose(builder1, 12.02F, 12.02F, -6.36F, 6.36F)
                // This outline mirrors the first subpath through the viewport centre (12, 12). Its
                // start (7.52, 21.48) mirrors (16.48, 2.52), and its curveTo ends at (12, 24), the
                // mirror of (12, 0).
                builder1.moveTo(7.52F, 21.48F)
                builder1.curveTo(4.25F, 19.94F, 1.91F, 16.76F, 1.55F, 13.0F)
                builder1.lineTo(0.05F, 13.0F)
                builder1.curveTo(0.56F, 19.16F, 5.71F, 24.0F, 12.0F, 24.0F)
                builder1.lineToRelative(0.66F, -0.03F)
                PathBuilders.lineToRelativeTwiceAndClose(builder1, -3.81F, -3.81F, -1.33F, 1.32F)
                builder.addPath_oIyEayM(builder1.namesAndValues, color, 1.0F, 2, 1.0F)
                vector = builder.build()
                // The vector is stored only after build(), so any reader of this field gets a
                // finished vector.
                Dimension._screenRotation = vector
            }
            SQLite.LandadexIcon__UE9MAk(vector, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_2 = ComposableLambdaImpl(1544208278, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // Room.chevronRight is read and passed on directly, and nothing is built or cached in
            // this lambda.
            SQLite.LandadexIcon__UE9MAk(Room.chevronRight, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)
}
