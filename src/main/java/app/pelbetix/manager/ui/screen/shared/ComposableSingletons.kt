/*
 * Holds prebuilt composable lambda wrappers for several dialogs and setting rows. Each wrapper is
 * a ComposableLambdaImpl around one preset instance of two dispatcher classes. A caller reads a
 * field such as ColorPickerDialogKt.lambda_1, Compose invokes the wrapped instance with its
 * composer and change flags, and invoke routes by classId to one private content function. Bodies
 * with two arguments go through ColorPickerDialogLambda1, and bodies that also receive an
 * AnimatedVisibilityScope or RowScope go through HeaderCreatorDialogLambda1. The instances keep no
 * state beyond classId, so the same dispatcher class can back fields in different dialog groups.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.IconKt
import androidx.compose.ui.Modifier
import androidx.datastore.preferences.protobuf.Utf8.SafeProcessor
import androidx.room.Room
import androidx.sqlite.SQLite
import app.landadex.manager.R
import brut.util.BrutIO
import com.google.common.collect.Lists
import io.ktor.util.TextKt

/**
 * The nested objects group wrappers by the screen that reads them, but a field may point at a
 * dispatcher named after another screen: AdaptiveIconCreatorDialogKt.lambda_3, for example, uses
 * ColorPickerDialogLambda1.instance1.
 */
object ComposableSingletons {

    /**
     * lambda_1 wraps the header folder-explanation badge (classId 0). lambda_2 and lambda_3 wrap
     * instances 3 and 4, which draw the same reset-transform icon-and-label row.
     */
    object HeaderCreatorDialogKt {
        @JvmField
        val lambda_1 = ComposableLambdaImpl(635544147, HeaderCreatorDialogLambda1.instance0, false)

        @JvmField
        val lambda_2 = ComposableLambdaImpl(-1553795649, HeaderCreatorDialogLambda1.instance3, false)

        @JvmField
        val lambda_3 = ComposableLambdaImpl(1047249576, HeaderCreatorDialogLambda1.instance4, false)
    }

    /**
     * lambda_1 shows the adaptive-icon folder explanation badge and lambda_2 the reset-transform
     * row. lambda_3 uses the ColorPickerDialogLambda1 body that emits nothing.
     */
    object AdaptiveIconCreatorDialogKt {
        @JvmField
        val lambda_1 = ComposableLambdaImpl(-1711351209, HeaderCreatorDialogLambda1.instance1, false)

        @JvmField
        val lambda_2 = ComposableLambdaImpl(-127767613, HeaderCreatorDialogLambda1.instance2, false)

        @JvmField
        val lambda_3 = ComposableLambdaImpl(-1957856436, ColorPickerDialogLambda1.instance1, false)
    }

    /**
     * lambda_1 draws the hex_color label, lambda_2 the faded #RRGGBB hint, and lambda_3 the empty
     * body of classId 3.
     */
    object ColorPickerDialogKt {
        @JvmField
        val lambda_1 = ComposableLambdaImpl(1118414296, ColorPickerDialogLambda1.instance0, false)

        @JvmField
        val lambda_2 = ComposableLambdaImpl(607402137, ColorPickerDialogLambda1.instance2, false)

        @JvmField
        val lambda_3 = ComposableLambdaImpl(855015584, ColorPickerDialogLambda1.instance3, false)
    }

    /**
     * lambda_1 and lambda_3 make the same LandadexIcon__UE9MAk call with Room.getChevronRight();
     * lambda_2 emits nothing.
     */
    object LandadexSettingComponentsKt {
        @JvmField
        val lambda_1 = ComposableLambdaImpl(1811287009, ColorPickerDialogLambda1.instance4, false)

        @JvmField
        val lambda_2 = ComposableLambdaImpl(2126599676, ColorPickerDialogLambda1.instance5, false)

        @JvmField
        val lambda_3 = ComposableLambdaImpl(1287068012, ColorPickerDialogLambda1.instance6, false)
    }

    // Several composable lambda bodies share this class; classId selects which one runs.
    class ColorPickerDialogLambda1(private val classId: Int) : Function2<Any?, Any?, Any> {

        /**
         * Compose passes the composer as p1 and the change flags as p2, and both are cast, so
         * wrong argument types end in a ClassCastException. Example: instance4 has classId 4 and
         * runs content4. Any classId outside 0 to 5, including 6, falls into else and runs
         * content6.
         */
        override fun invoke(p1: Any?, p2: Any?): Any {
            when (classId) {
                0 -> {
                    return content0(p1 as ComposerImpl, (p2 as Number).toInt())
                }

                1 -> {
                    return content1(p1 as ComposerImpl, (p2 as Number).toInt())
                }

                2 -> {
                    return content2(p1 as ComposerImpl, (p2 as Number).toInt())
                }

                3 -> {
                    return content3(p1 as ComposerImpl, (p2 as Number).toInt())
                }

                4 -> {
                    return content4(p1 as ComposerImpl, (p2 as Number).toInt())
                }

                5 -> {
                    return content5(p1 as ComposerImpl, (p2 as Number).toInt())
                }

                else -> {
                    return content6(p1 as ComposerImpl, (p2 as Number).toInt())
                }
            }
        }

        private fun content0(composer: ComposerImpl, i: Int) {
            // The text is emitted unless the flags' low two bits equal 2 and the composer reports
            // skipping. For example, i = 2 with skipping true goes to skipToGroupEnd, while i = 1
            // gives 1 and 3 = 1, so the label is drawn.
            if ((i and 3) != 2 || !composer.skipping) {
                // The label colour is read with consume from LocalDialogSecondaryTextColor, so it
                // follows whatever value the enclosing dialog provides for that local.
                androidx.compose.material3.TextKt.Text_Nvy7gAk(
                    TextKt.stringResource(R.string.hex_color, composer),
                    null,
                    (composer.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    0,
                    0,
                    262138
                )
            } else {
                // Skipping keeps this group's output from the previous composition, as the flag
                // test reports unchanged inputs.
                composer.skipToGroupEnd()
            }
        }

        private fun content1(composer: ComposerImpl, i: Int) {
            // Emits nothing either way; the only work is the skip check, so the slot this lambda
            // fills stays empty.
            if ((i and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        }

        private fun content2(composer: ComposerImpl, i: Int) {
            if ((i and 3) != 2 || !composer.skipping) {
                // Uses the same check as content0, but the literal placeholder is tinted with a
                // copy of the secondary text colour made with 0.6f, so the hint is styled apart
                // from the hex_color label.
                androidx.compose.material3.TextKt.Text_Nvy7gAk(
                    "#RRGGBB",
                    null,
                    Color.`copy_wmQWz5c$default`(
                        0.6f,
                        (composer.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value
                    ),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    6,
                    0,
                    262138
                )
            } else {
                composer.skipToGroupEnd()
            }
        }

        private fun content3(composer: ComposerImpl, i: Int) {
            // Empty body like content1; ColorPickerDialogKt.lambda_3 uses it.
            if ((i and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        }

        private fun content4(composer: ComposerImpl, i: Int) {
            if ((i and 3) != 2 || !composer.skipping) {
                // Draws the icon from Room.getChevronRight() through SQLite.LandadexIcon__UE9MAk.
                // content6 makes the identical call, so the two stay alike only if both are edited
                // together.
                SQLite.LandadexIcon__UE9MAk(
                    Room.getChevronRight(),
                    null,
                    0.0f,
                    0L,
                    composer,
                    0,
                    30
                )
            } else {
                composer.skipToGroupEnd()
            }
        }

        /**
         * Empty body like content1, used by LandadexSettingComponentsKt.lambda_2.
         */
        private fun content5(composer: ComposerImpl, i: Int) {
            if ((i and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        }

        /**
         * This body also runs for any classId outside 0 to 5, because invoke sends the else branch
         * here.
         */
        private fun content6(composer: ComposerImpl, i: Int) {
            if ((i and 3) != 2 || !composer.skipping) {
                SQLite.LandadexIcon__UE9MAk(
                    Room.getChevronRight(),
                    null,
                    0.0f,
                    0L,
                    composer,
                    0,
                    30
                )
            } else {
                composer.skipToGroupEnd()
            }
        }

        /**
         * One instance per classId, created once with the companion. The wrapper fields above
         * reference these, so the dispatcher objects are shared rather than rebuilt.
         */
        companion object {
            val instance0 = ColorPickerDialogLambda1(0)
            val instance1 = ColorPickerDialogLambda1(1)
            val instance2 = ColorPickerDialogLambda1(2)
            val instance3 = ColorPickerDialogLambda1(3)
            val instance4 = ColorPickerDialogLambda1(4)
            val instance5 = ColorPickerDialogLambda1(5)
            val instance6 = ColorPickerDialogLambda1(6)
        }
    }

    // Several composable lambda bodies share this class; classId selects which one runs.
    class HeaderCreatorDialogLambda1(private val classId: Int) : Function3<Any?, Any?, Any?, Any> {

        /**
         * p1 is cast to AnimatedVisibilityScope for classIds 0 and 1 and to RowScope for the rest,
         * so each instance works only where Compose supplies that receiver. p2 is the composer and
         * p3 the change flags.
         */
        override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
            when (classId) {
                0 -> {
                    return content0(p1 as AnimatedVisibilityScope, p2 as ComposerImpl, (p3 as Number).toInt())
                }

                1 -> {
                    return content1(p1 as AnimatedVisibilityScope, p2 as ComposerImpl, (p3 as Number).toInt())
                }

                2 -> {
                    return content2(p1 as RowScope, p2 as ComposerImpl, (p3 as Number).toInt())
                }

                3 -> {
                    return content3(p1 as RowScope, p2 as ComposerImpl, (p3 as Number).toInt())
                }

                else -> {
                    return content4(p1 as RowScope, p2 as ComposerImpl, (p3 as Number).toInt())
                }
            }
        }

        private fun content0(animatedVisibilityScope: AnimatedVisibilityScope, composer: ComposerImpl, i: Int) {
            // Unlike the other bodies there is no skip check here, so InfoBadge is called on every
            // invocation. It shows R.string.header_creator_folder_explanation with
            // InfoBadgeStyle.Primary and the icon from Lists.getInfo().
            SafeProcessor.InfoBadge(
                TextKt.stringResource(R.string.header_creator_folder_explanation, composer),
                InfoBadgeStyle.Primary,
                Lists.getInfo(),
                false,
                false,
                null,
                composer,
                48,
                56
            )
        }

        private fun content1(animatedVisibilityScope: AnimatedVisibilityScope, composer: ComposerImpl, i: Int) {
            // Same badge as content0, but with R.string.adaptive_icon_folder_explanation; it is
            // also emitted without a skip check.
            SafeProcessor.InfoBadge(
                TextKt.stringResource(R.string.adaptive_icon_folder_explanation, composer),
                InfoBadgeStyle.Primary,
                Lists.getInfo(),
                false,
                false,
                null,
                composer,
                48,
                56
            )
        }

        private fun content2(rowScope: RowScope, composer: ComposerImpl, i: Int) {
            // This body tests the flags against mask 17 and value 16. Example: i = 16 with
            // skipping true skips, while i = 17 gives 17 and 17 = 17, not 16, so the row is drawn.
            if ((i and 17) != 16 || !composer.skipping) {
                // The row is an icon of size 18, a Spacer of width 8, then the reset-transform
                // label. The order matters because a Row places children in call order.
                IconKt.Icon_ww6aTOc(
                    BrutIO.getRestartAlt(),
                    null,
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18),
                    0L,
                    composer,
                    432,
                    8
                )
                SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier.Companion, 8))
                androidx.compose.material3.TextKt.Text_Nvy7gAk(
                    TextKt.stringResource(R.string.adaptive_icon_reset_transform, composer),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    0,
                    0,
                    262142
                )
            } else {
                composer.skipToGroupEnd()
            }
        }

        private fun content3(rowScope: RowScope, composer: ComposerImpl, i: Int) {
            // Identical to content2; HeaderCreatorDialogKt.lambda_2 uses it.
            if ((i and 17) != 16 || !composer.skipping) {
                IconKt.Icon_ww6aTOc(
                    BrutIO.getRestartAlt(),
                    null,
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18),
                    0L,
                    composer,
                    432,
                    8
                )
                SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier.Companion, 8))
                androidx.compose.material3.TextKt.Text_Nvy7gAk(
                    TextKt.stringResource(R.string.adaptive_icon_reset_transform, composer),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    0,
                    0,
                    262142
                )
            } else {
                composer.skipToGroupEnd()
            }
        }

        private fun content4(rowScope: RowScope, composer: ComposerImpl, i: Int) {
            // Identical to content2 and content3; HeaderCreatorDialogKt.lambda_3 uses it. Changing
            // the reset row therefore means editing three copies.
            if ((i and 17) != 16 || !composer.skipping) {
                IconKt.Icon_ww6aTOc(
                    BrutIO.getRestartAlt(),
                    null,
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18),
                    0L,
                    composer,
                    432,
                    8
                )
                SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier.Companion, 8))
                androidx.compose.material3.TextKt.Text_Nvy7gAk(
                    TextKt.stringResource(R.string.adaptive_icon_reset_transform, composer),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    0,
                    0,
                    262142
                )
            } else {
                composer.skipToGroupEnd()
            }
        }

        /**
         * Instances 2, 3 and 4 run the same row body but are distinct objects, each wrapped by a
         * different field.
         */
        companion object {
            val instance0 = HeaderCreatorDialogLambda1(0)
            val instance1 = HeaderCreatorDialogLambda1(1)
            val instance2 = HeaderCreatorDialogLambda1(2)
            val instance3 = HeaderCreatorDialogLambda1(3)
            val instance4 = HeaderCreatorDialogLambda1(4)
        }
    }
}
