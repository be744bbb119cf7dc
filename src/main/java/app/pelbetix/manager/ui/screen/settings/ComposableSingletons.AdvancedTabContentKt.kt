/*
 * Holds three composable lambda singletons for the advanced settings tab, and each emits one
 * outlined icon. Each lambda first checks whether Compose may skip it. Otherwise it reads a static
 * vector cache, builds the ImageVector from path commands when that cache is null, stores the
 * result back and hands the vector to SQLite.LandadexIcon__UE9MAk. The caches are fields on other
 * objects, so whichever caller fills one first decides the instance that every later run reuses.
 * The build steps run only while the cache reads null.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.animation.PathBuilders
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.EmptyPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit._science
import androidx.room.Room
import androidx.sqlite.SQLite
import app.pelbetix.manager.util._psychology
import okhttp3.Headers

/**
 * Each field is created once when the object initializes, so every caller shares one lambda
 * instance instead of allocating one per composition.
 */
object `ComposableSingletons$AdvancedTabContentKt` {
    @JvmField
    val lambda_1 = ComposableLambdaImpl(-1966641544, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            // This branch runs only when the low two bits of changed equal 2 and the composer
            // reports skipping. For example, changed = 6 gives 6 and 3 = 2, so the group ends
            // without rebuilding or re-emitting and the output from the last run stays. A value
            // such as changed = 1 falls to the else branch.
            impl.skipToGroupEnd()
        } else {
            // The shared cache is read first so the path commands below run only while _science is
            // still null. Once the assignment at the end of this block has run, later runs go
            // straight to the icon call.
            var vector = _science
            if (vector == null) {
                // The default size is 24 by 24 dp over a 24 by 24 viewport, so every coordinate
                // below is in viewport units and maps one to one onto dp at the default size.
                val builder = ImageVector.Builder("Outlined.Science", 24.0F, 24.0F, 24.0F, 24.0F, autoMirror = false)
                val list = EmptyPath
                val color = SolidColor(Color.Black)
                // Headers.Builder(1) serves as the path builder here. The move, line and curve
                // calls on it accumulate the commands that are later passed on as
                // builder1.namesAndValues.
                val builder1 = Headers.Builder(1)
                // Absolute and relative commands mix, so each relative step is added to the
                // current point. From (13, 11.33) the line goes to (18, 18), across to (6, 18),
                // then by (+5, -6.67) to (11, 11.33), up to (11, 6) and right by 2 to (13, 6).
                builder1.moveTo(13.0F, 11.33F)
                builder1.lineTo(18.0F, 18.0F)
                builder1.horizontalLineTo(6.0F)
                builder1.lineToRelative(5.0F, -6.67F)
                builder1.verticalLineTo(6.0F)
                builder1.horizontalLineToRelative(2.0F)
                // This second moveTo starts a new subpath instead of connecting from (13, 6). The
                // close at the end joins only this subpath back to its start at (15.96, 4).
                builder1.moveTo(15.96F, 4.0F)
                builder1.horizontalLineTo(8.04F)
                builder1.curveTo(7.62F, 4.0F, 7.39F, 4.48F, 7.65F, 4.81F)
                builder1.lineTo(9.0F, 6.5F)
                builder1.verticalLineToRelative(4.17F)
                builder1.lineTo(3.2F, 18.4F)
                builder1.curveTo(2.71F, 19.06F, 3.18F, 20.0F, 4.0F, 20.0F)
                builder1.horizontalLineToRelative(16.0F)
                // The control points and end of a relative curve are offsets from the current
                // point. Here that point is (20, 20), reached by the horizontal step above, so
                // this curve ends at (20.8, 18.4).
                builder1.curveToRelative(0.82F, 0.0F, 1.29F, -0.94F, 0.8F, -1.6F)
                builder1.lineTo(15.0F, 10.67F)
                builder1.verticalLineTo(6.5F)
                builder1.lineToRelative(1.35F, -1.69F)
                builder1.curveTo(16.61F, 4.48F, 16.38F, 4.0F, 15.96F, 4.0F)
                builder1.lineTo(15.96F, 4.0F)
                builder1.close()
                // All the accumulated commands go in as one path filled with the black SolidColor.
                builder.addPath_oIyEayM(builder1.namesAndValues, color, 1.0F, 2, 1.0F)
                // build() turns the builder into the ImageVector. Storing it in _science right
                // after means later runs take the cached branch.
                vector = builder.build()
                _science = vector
            }
            // The same vector goes to SQLite.LandadexIcon__UE9MAk whether it was just built or
            // read from the cache, and the composer travels with it so the call belongs to the
            // current group.
            SQLite.LandadexIcon__UE9MAk(vector, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    /**
     * lambda_2 follows the same skip, cache and emit steps. Its cache is _psychology, and its
     * vector, named Outlined.Psychology, is built from two separate paths.
     */
    @JvmField
    val lambda_2 = ComposableLambdaImpl(-2111052817, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // _psychology is read from the util package. If another caller has already filled it,
            // none of the path code below runs.
            var vector = _psychology
            if (vector == null) {
                val builder = ImageVector.Builder("Outlined.Psychology", 24.0F, 24.0F, 24.0F, 24.0F, autoMirror = false)
                val list = EmptyPath
                // The color is held in l so that each of the two paths below gets its own
                // SolidColor with the same black value.
                val l = Color.Black
                val color = SolidColor(l)
                val builder1 = Headers.Builder(1)
                // This first subpath is traced mostly with relative steps. From (15.82, 7.22),
                // lineToRelative(-1, 0.4) reaches (14.82, 7.62), and the next curve moves by
                // (-0.67, -0.39) to end at (14.15, 7.23).
                builder1.moveTo(15.82F, 7.22F)
                builder1.lineToRelative(-1.0F, 0.4F)
                builder1.curveToRelative(-0.21F, -0.16F, -0.43F, -0.29F, -0.67F, -0.39F)
                builder1.lineTo(14.0F, 6.17F)
                builder1.curveTo(13.98F, 6.07F, 13.9F, 6.0F, 13.8F, 6.0F)
                builder1.horizontalLineToRelative(-1.6F)
                builder1.curveToRelative(-0.1F, 0.0F, -0.18F, 0.07F, -0.19F, 0.17F)
                builder1.lineToRelative(-0.15F, 1.06F)
                builder1.curveToRelative(-0.24F, 0.1F, -0.47F, 0.23F, -0.67F, 0.39F)
                builder1.lineToRelative(-1.0F, -0.4F)
                builder1.curveToRelative(-0.09F, -0.03F, -0.2F, 0.0F, -0.24F, 0.09F)
                builder1.lineToRelative(-0.8F, 1.38F)
                builder1.curveToRelative(-0.05F, 0.09F, -0.03F, 0.2F, 0.05F, 0.26F)
                builder1.lineToRelative(0.85F, 0.66F)
                builder1.curveTo(10.02F, 9.73F, 10.0F, 9.87F, 10.0F, 10.0F)
                builder1.curveToRelative(0.0F, 0.13F, 0.01F, 0.26F, 0.03F, 0.39F)
                builder1.lineToRelative(-0.84F, 0.66F)
                builder1.curveToRelative(-0.08F, 0.06F, -0.1F, 0.17F, -0.05F, 0.25F)
                builder1.lineToRelative(0.8F, 1.39F)
                builder1.curveToRelative(0.05F, 0.09F, 0.15F, 0.12F, 0.25F, 0.09F)
                builder1.lineToRelative(0.99F, -0.4F)
                builder1.curveToRelative(0.21F, 0.16F, 0.43F, 0.29F, 0.68F, 0.39F)
                builder1.lineTo(12.0F, 13.83F)
                builder1.curveToRelative(0.02F, 0.1F, 0.1F, 0.17F, 0.2F, 0.17F)
                builder1.horizontalLineToRelative(1.6F)
                builder1.curveToRelative(0.1F, 0.0F, 0.18F, -0.07F, 0.2F, -0.17F)
                builder1.lineToRelative(0.15F, -1.06F)
                builder1.curveToRelative(0.24F, -0.1F, 0.47F, -0.23F, 0.67F, -0.39F)
                builder1.lineToRelative(0.99F, 0.4F)
                builder1.curveToRelative(0.09F, 0.04F, 0.2F, 0.0F, 0.24F, -0.09F)
                builder1.lineToRelative(0.8F, -1.39F)
                builder1.curveToRelative(0.05F, -0.09F, 0.03F, -0.19F, -0.05F, -0.25F)
                builder1.lineToRelative(-0.83F, -0.66F)
                builder1.curveTo(15.99F, 10.26F, 16.0F, 10.13F, 16.0F, 10.0F)
                builder1.curveToRelative(0.0F, -0.14F, -0.01F, -0.27F, -0.03F, -0.39F)
                builder1.lineToRelative(0.85F, -0.66F)
                builder1.curveToRelative(0.08F, -0.06F, 0.1F, -0.17F, 0.05F, -0.26F)
                builder1.lineToRelative(-0.8F, -1.38F)
                builder1.curveTo(16.02F, 7.22F, 15.91F, 7.19F, 15.82F, 7.22F)
                builder1.close()
                // A new subpath begins inside the same path data and is also closed. Because both
                // subpaths go through one addPath call, they are filled together as a single path.
                builder1.moveTo(13.0F, 11.43F)
                builder1.curveToRelative(-0.79F, 0.0F, -1.43F, -0.64F, -1.43F, -1.43F)
                // reflectiveCurveTo mirrors the previous curve's second control point about the
                // current point to get its own first control point, which keeps the join smooth
                // without that point being written out.
                builder1.reflectiveCurveTo(12.21F, 8.57F, 13.0F, 8.57F)
                builder1.reflectiveCurveToRelative(1.43F, 0.64F, 1.43F, 1.43F)
                builder1.reflectiveCurveTo(13.79F, 11.43F, 13.0F, 11.43F)
                builder1.close()
                // The first path is added before builder2 starts, so it sits beneath the second
                // path in the finished vector.
                builder.addPath_oIyEayM(builder1.namesAndValues, color, 1.0F, 2, 1.0F)
                val color1 = SolidColor(l)
                // The second path starts at (19.94, 9.06). The absolute curveTo at the end of its
                // outer outline returns to that same point before close.
                val builder2 = PathBuilders.startPath(19.94F, 9.06F)
                builder2.curveToRelative(-0.43F, -3.27F, -3.23F, -5.86F, -6.53F, -6.05F)
                builder2.curveTo(13.27F, 3.0F, 13.14F, 3.0F, 13.0F, 3.0F)
                builder2.curveTo(9.47F, 3.0F, 6.57F, 5.61F, 6.08F, 9.0F)
                builder2.lineToRelative(-1.93F, 3.48F)
                builder2.curveTo(3.74F, 13.14F, 4.22F, 14.0F, 5.0F, 14.0F)
                builder2.horizontalLineToRelative(1.0F)
                builder2.verticalLineToRelative(2.0F)
                builder2.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F)
                builder2.horizontalLineToRelative(1.0F)
                builder2.verticalLineToRelative(3.0F)
                builder2.horizontalLineToRelative(7.0F)
                builder2.verticalLineToRelative(-4.68F)
                builder2.curveTo(18.62F, 15.07F, 20.35F, 12.24F, 19.94F, 9.06F)
                builder2.close()
                // The inner outline is its own subpath. Its last curveTo ends at (14.89, 14.63),
                // the point this moveTo sets, before close.
                builder2.moveTo(14.89F, 14.63F)
                builder2.lineTo(14.0F, 15.05F)
                builder2.verticalLineTo(19.0F)
                builder2.horizontalLineToRelative(-3.0F)
                builder2.verticalLineToRelative(-3.0F)
                builder2.horizontalLineTo(8.0F)
                builder2.verticalLineToRelative(-4.0F)
                builder2.horizontalLineTo(6.7F)
                builder2.lineToRelative(1.33F, -2.33F)
                builder2.curveTo(8.21F, 7.06F, 10.35F, 5.0F, 13.0F, 5.0F)
                builder2.curveToRelative(2.76F, 0.0F, 5.0F, 2.24F, 5.0F, 5.0F)
                builder2.curveTo(18.0F, 12.09F, 16.71F, 13.88F, 14.89F, 14.63F)
                builder2.close()
                builder.addPath_oIyEayM(builder2.namesAndValues, color1, 1.0F, 2, 1.0F)
                // The vector is built and cached only after both paths are added, so a partly
                // built vector never reaches _psychology.
                vector = builder.build()
                _psychology = vector
            }
            SQLite.LandadexIcon__UE9MAk(vector, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    /**
     * lambda_3 repeats the pattern with a single path named Outlined.LayersClear, cached in
     * Room._layersClear.
     */
    @JvmField
    val lambda_3 = ComposableLambdaImpl(1183620554, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            var vector = Room._layersClear
            if (vector == null) {
                val builder = ImageVector.Builder("Outlined.LayersClear", 24.0F, 24.0F, 24.0F, 24.0F, autoMirror = false)
                val list = EmptyPath
                val color = SolidColor(Color.Black)
                val builder1 = Headers.Builder(1)
                // From (12, 4.53) the outline runs to (17.74, 9), then by (-1.89, 1.47) to (15.85,
                // 10.47) and by (1.43, 1.42) to (17.28, 11.89). After that, lineTo(21, 9) and a
                // relative step of (-9, -7) bring it to (12, 2).
                builder1.moveTo(12.0F, 4.53F)
                builder1.lineTo(17.74F, 9.0F)
                builder1.lineToRelative(-1.89F, 1.47F)
                builder1.lineToRelative(1.43F, 1.42F)
                builder1.lineTo(21.0F, 9.0F)
                builder1.lineToRelative(-9.0F, -7.0F)
                // PathBuilders.lineToRelativeTwiceAndClose takes builder1 and four offsets. Each
                // subpath after one of its uses begins with its own moveTo.
                PathBuilders.lineToRelativeTwiceAndClose(builder1, -2.59F, 2.02F, 1.42F, 1.42F)
                builder1.moveTo(21.0F, 14.07F)
                builder1.lineToRelative(-1.63F, -1.27F)
                PathBuilders.lineToRelativeTwiceAndClose(builder1, -0.67F, 0.52F, 1.43F, 1.43F)
                // This subpath runs between (3.41, 0.86) and (20.73, 21) and ends with an explicit
                // lineTo back to (3.41, 0.86) before close.
                builder1.moveTo(3.41F, 0.86F)
                builder1.lineTo(2.0F, 2.27F)
                builder1.lineToRelative(4.22F, 4.22F)
                builder1.lineTo(3.0F, 9.0F)
                builder1.lineToRelative(9.0F, 7.0F)
                builder1.lineToRelative(2.1F, -1.63F)
                builder1.lineToRelative(1.42F, 1.42F)
                builder1.lineToRelative(-3.53F, 2.75F)
                builder1.lineToRelative(-7.37F, -5.73F)
                builder1.lineTo(3.0F, 14.07F)
                builder1.lineToRelative(9.0F, 7.0F)
                builder1.lineToRelative(4.95F, -3.85F)
                builder1.lineTo(20.73F, 21.0F)
                builder1.lineToRelative(1.41F, -1.41F)
                builder1.lineTo(3.41F, 0.86F)
                builder1.close()
                builder1.moveTo(12.0F, 13.47F)
                builder1.lineTo(6.26F, 9.0F)
                builder1.lineToRelative(1.39F, -1.08F)
                // The last subpath ends through the helper rather than a direct close call. Its
                // commands go into the same single addPath as all the other subpaths.
                PathBuilders.lineToRelativeTwiceAndClose(builder1, 5.02F, 5.02F, -0.67F, 0.53F)
                builder.addPath_oIyEayM(builder1.namesAndValues, color, 1.0F, 2, 1.0F)
                vector = builder.build()
                // Writing to Room._layersClear makes the vector visible to any code that reads
                // that field, not just to this lambda.
                Room._layersClear = vector
            }
            SQLite.LandadexIcon__UE9MAk(vector, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)
}
